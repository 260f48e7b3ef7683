package com.example.h5plusplugin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Test
    public void logGoesToAndroidLogWithTheCallerOrToStandardOutInJavaMode() throws Exception {
        LogUtil.getLogUtil_LXF().w("hello");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UtilTest.java");
        assertEquals(1, logs.size());
        assertEquals(Log.WARN, logs.get(0).type);
        assertTrue(logs.get(0).msg, logs.get(0).msg.matches(
                "@王明@ \\[ .*: UtilTest.java:\\d+ logGoesToAndroidLogWithTheCallerOrToStandardOutInJavaMode ] - hello"));

        PrintStream standardOut = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            LogUtil.testJava();
            LogUtil.getLogUtil_LXF().d("in java");
            LogUtil.getLogUtil_LXF().e("error", new Exception());
        } finally {
            System.setOut(standardOut);
            setStatic(LogUtil.class, "logLevel", Log.VERBOSE);
        }
        assertEquals("in java" + System.lineSeparator() + "error\njava.lang.Exception" + System.lineSeparator(),
                printed.toString("UTF-8"));
        assertEquals(1, ShadowLog.getLogsForTag("UtilTest.java").size());
    }

    @Test
    public void toastIsReusedWithDurationGravityAndOffsetAndSkipsEmptyText() throws Exception {
        setStatic(ToastUtil.class, "mToast", null);
        Context context = RuntimeEnvironment.getApplication();
        ToastUtil.makeText(context, "hello", Toast.LENGTH_SHORT, Gravity.TOP, 100);
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, toast.getDuration());
        assertEquals(Gravity.TOP, toast.getGravity());
        assertEquals(100, toast.getYOffset());

        ToastUtil.makeText(context, "");
        ToastUtil.makeText(context, "null");
        ToastUtil.makeText(context, android.R.string.ok);
        assertEquals(2, ShadowToast.shownToastCount());
        assertSame(toast, ShadowToast.getLatestToast());
        assertEquals(context.getString(android.R.string.ok), ShadowToast.getTextOfLatestToast());
    }
}
