/*
 * Stand-in for the host app SDK's ViewCompat, which no package registry serves. It holds only the
 * two calls that PrintActivity makes and does their work through android.view.View itself.
 */
package com.dcloud.android.v4.view;

import android.view.View;

public class ViewCompat {

    public static void setFitsSystemWindows(View view, boolean fitSystemWindows) {
        view.setFitsSystemWindows(fitSystemWindows);
    }

    public static void requestApplyInsets(View view) {
        view.requestApplyInsets();
    }
}
