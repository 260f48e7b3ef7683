/*
 * Wraps android.util.Log with a level filter and a caller prefix. Instances are cached by name in
 * a Hashtable, and getLogUtil_LXF always asks for the same name, so it returns one shared
 * instance. Each level method sends to Log when logLevel allows it and prefixes the message with
 * the caller's thread, file, line and method found on the stack. testJava switches every method to
 * System.out. The static tag is rewritten with the caller's file name on each lookup, so all
 * instances and threads share its latest value.
 */
package com.example.h5plusplugin.util;

import android.util.Log;

import java.util.Hashtable;

/**
 * 打印log工具类
 */
public class LogUtil {
	/**
	 * A message goes to Log when this is at or below its level; VERBOSE lets every level through.
	 */
	private static int logLevel = Log.VERBOSE;
	public static String tag = "[AppName]";
	/**
	 * Above every Android level, so in Java mode each logLevel <= Log.X test fails and the else
	 * branches print instead.
	 */
	private static int logLevel_java = 999;// 让java环境中用

	private static final String LXF = "@王明@ ";
	private static Hashtable<String, LogUtil> sLoggerTable = new Hashtable<String, LogUtil>();
	private String mClassName;

	/**
	 * After this call no method reaches android.util.Log.
	 */
	public static void testJava() {// java环境中使用就可以让打印日志的时候不调用androidApi了
		logLevel = logLevel_java;
	}

	private LogUtil(String name) {
		mClassName = name;
	}

	private static LogUtil getLogUtil(String tagLXF) {
		LogUtil logUtil = sLoggerTable.get(tagLXF);
		if (null == logUtil) {
			logUtil = new LogUtil(tagLXF);
			sLoggerTable.put(tagLXF, logUtil);
		}
		return logUtil;
	}

	public static LogUtil getLogUtil_LXF() {
		return getLogUtil(LXF);
	}

	/**
	 * 获得方法名字：
	 */
	private String getFunctionName() {
		StackTraceElement[] sts = Thread.currentThread().getStackTrace();
		if (sts == null) {
			return null;
		}
		// Skips native frames, Thread frames (getStackTrace itself) and LogUtil's own frames. The
		// first frame left is the code that called the log method.
		for (StackTraceElement st : sts) {
			if (st.isNativeMethod()) {
				continue;
			}
			if (st.getClassName().equals(Thread.class.getName())) {
				continue;
			}
			if (st.getClassName().equals(this.getClass().getName())) {
				continue;
			}
			// tag 取调用处的文件名
			tag = st.getFileName();
			return this.mClassName + "[ " + Thread.currentThread().getName() + ": "
					+ st.getFileName() + ":" + st.getLineNumber() + " " + st.getMethodName() + " ]";
		}

		return null;
	}

	public void i(String str) {
		if (logLevel <= Log.INFO) {
			String name = getFunctionName();
			if (name != null) {
				Log.i(tag, name + " - " + str);
			} else {
				Log.i(tag, str);
			}

		} else {
			// Reached when the level filters the message; it is printed only in Java mode and
			// otherwise dropped.
			if (logLevel == logLevel_java) {
				System.out.println(str);
			}
		}

	}

	public void d(String str) {
		if (logLevel <= Log.DEBUG) {
			String name = getFunctionName();
			if (name != null) {
				Log.d(tag, name + " - " + str);
			} else {
				Log.d(tag, str);
			}
		} else {
			if (logLevel == logLevel_java) {
				System.out.println(str);
			}
		}

	}

	public void v(String str) {
		if (logLevel <= Log.VERBOSE) {
			String name = getFunctionName();
			if (name != null) {
				Log.v(tag, name + " - " + str);
			} else {
				Log.v(tag, str);
			}
		} else {
			if (logLevel == logLevel_java) {
				System.out.println(str);
			}
		}

	}

	public void w(String str) {
		if (logLevel <= Log.WARN) {
			String name = getFunctionName();
			if (name != null) {
				Log.w(tag, name + " - " + str);
			} else {
				Log.w(tag, str);
			}
		} else {
			if (logLevel == logLevel_java) {
				System.out.println(str);
			}
		}

	}

	public void e(String str) {
		if (logLevel <= Log.ERROR) {
			String name = getFunctionName();
			if (name != null) {
				Log.e(tag, name + " - " + str);
			} else {
				Log.e(tag, str);
			}
		} else {
			if (logLevel == logLevel_java) {
				System.out.println(str);
			}
		}

	}

	public void e(Exception ex) {
		if (logLevel <= Log.ERROR) {
			// This overload skips the stack walk, so the message carries no caller prefix and tag
			// keeps its last value.
			Log.e(tag, "error", ex);
		} else {
			if (logLevel == logLevel_java) {
				System.out.println(ex);
			}
		}

	}

	/**
	 * Logs regardless of logLevel, and line may be null. In Java mode it prints to System.out.
	 */
	public void e(String log, Throwable tr) {
		if (logLevel == logLevel_java) {
			System.out.println(log + "\n" + tr);
			return;
		}
		String line = getFunctionName();
		Log.e(tag, "{Thread:" + Thread.currentThread().getName() + "}" + "[" + mClassName + line + ":] " + log
				+ "\n", tr);
	}

}
