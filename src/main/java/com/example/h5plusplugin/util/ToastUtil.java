package com.example.h5plusplugin.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 中文名：吐司工具类
 */
public class ToastUtil {
    /**
     * Bound to the main Looper, so the toast is shown there whichever thread calls.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    private static Toast mToast;
    private static Runnable hideToast = new Runnable() {
        @Override
        public void run() {
            mToast.cancel();
            mToast = null;
        }
    };

    /**
     * 显示Toast方法
     * @param context 上下文对象activity.this
     * @param text 显示的文本内容
     * @param arr 可变参数集合  第一个参数：显示的时间，默认为Toast.LENGTH_LONG
     *            第二个参数：显示的位置
     *            第三个参数：Y轴的偏移量
     */
    public static void makeText(Context context, String text, int... arr) {
        LogUtil.getLogUtil_LXF().d("text:" + text);
        if (context == null)
            return;
        // The literal text "null" is skipped as well as empty text.
        if (TextUtils.isEmpty(text) || text.equals("null"))
            return;
        // From another thread the toast is posted to the main thread, and the caller goes on.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    makeText(context, text, arr);
                }
            });
            return;
        }
        mHandler.removeCallbacks(hideToast);
        int duration = Toast.LENGTH_LONG;
        if (arr != null && arr.length >= 1) {
            duration = arr[0];
        }

        // One toast is reused: a later call replaces the text instead of stacking toasts. A reused
        // toast keeps its original duration. It holds the application context, so the static toast
        // keeps no activity alive.
        if (mToast != null) {
            mToast.setText(text);
        } else {
            try {
                mToast = Toast.makeText(context.getApplicationContext(), text, duration);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // arr[1] is gravity and arr[2] the y offset. The x offset is always 0.
        if (arr != null && arr.length >= 2) {
            if (arr.length >= 3) {
                mToast.setGravity(arr[1], 0, arr[2]);
            } else {
                mToast.setGravity(arr[1], 0, 0);
            }
        }

        mToast.show();
    }


    /***
     * 显示Toast方法
     * @param context 上下文对象
     * @param res R.string.setting
     * @param arr 可变参集合：第一个参数为：显示的时间，默认为Toast.LENGTH_LONG
     *            第二个参数为：显示的位置
     *            第三个参数为：Y轴的偏移量
     */
    public static void makeText(Context context, int res, int... arr) {
        // A failed resource lookup is printed, and no toast is shown.
        if (context != null) {
            try {
                String text = context.getResources().getString(res);
                makeText(context, text, arr);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
