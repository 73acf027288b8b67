/*
 * Wraps one private preferences file named "ringplus": each put commits a single edit with apply,
 * and each get returns the given default when the key is absent.
 */
package com.meta.ringplus.util;

import android.content.Context;
import android.content.SharedPreferences;

// One preferences file for the whole app: the fragments read what StartActivity wrote.
public class PrefsHelper {
    private final SharedPreferences prefs;

    public PrefsHelper(Context context) {
        prefs = context.getSharedPreferences("ringplus", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, but a get right after it already sees the new
        // value in memory.
        prefs.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }
}
