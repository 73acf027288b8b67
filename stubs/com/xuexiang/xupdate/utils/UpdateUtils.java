// Stand-in for the XUpdate library's app-info helper (not served): the app's version code.
package com.xuexiang.xupdate.utils;

import android.content.Context;

public class UpdateUtils {
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }
}
