// Stand-in for the XUpdate library's app-info helper (not served): c(context) is the app's version code.
package com.xuexiang.xupdate.utils;

import android.content.Context;

public class f {
    public static int c(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }
}
