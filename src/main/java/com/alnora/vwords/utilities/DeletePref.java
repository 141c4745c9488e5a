/*
 * DeletePref is a set of static helpers that store strings and ints in the private preference file
 * named by PREFERENCE_NAME. Each call opens the file by name. Writes use commit and return whether
 * the value was saved. Reads return "" or 0 when the key is absent.
 */
package com.alnora.vwords.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences kept in a file of their own, so PrefUtils.deleteAllPreferences leaves them alone.
 */
public class DeletePref {

    public static final String PREFERENCE_NAME = "VWORDS_KEEP";

    private DeletePref() {
        // This throws even when called through reflection, so the class can never be instantiated.
        throw new AssertionError();
    }

    public static boolean putPrefString(Context c, String key, String value) {
        SharedPreferences pref = c.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // commit writes to disk on the calling thread before it returns.
        return pref.edit().putString(key, value).commit();
    }

    public static String getPrefString(Context c, String key) {
        SharedPreferences pref = c.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return pref.getString(key, "");
    }

    public static boolean putPrefInt(Context c, String key, int value) {
        SharedPreferences pref = c.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return pref.edit().putInt(key, value).commit();
    }

    public static int getPrefInt(Context c, String key) {
        SharedPreferences pref = c.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // A missing key and a stored 0 both read back as 0.
        return pref.getInt(key, 0);
    }
}
