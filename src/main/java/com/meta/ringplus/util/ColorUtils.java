/*
 * Resolves a color resource id to its color value through ContextCompat.getColor.
 */
package com.meta.ringplus.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class ColorUtils {
    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }
}
