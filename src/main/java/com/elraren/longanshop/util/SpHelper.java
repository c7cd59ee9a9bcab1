/*
 * Static key-value accessors over one private SharedPreferences file named "longan_sp". Every
 * method first fetches the file from the App instance if the cached static reference is still
 * null, so any method may be called first. Writes go through an editor and apply(), which updates
 * memory at once and writes to disk in the background. The token helpers store under the "token"
 * key and turn blank results into "".
 */
package com.elraren.longanshop.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elraren.longanshop.App;

public final class SpHelper {
    private static final String SP_NAME = "longan_sp";
    /**
     * Shared by all accessors and set on first use by whichever method runs first.
     */
    private static SharedPreferences prefs;

    public static void setBoolean(String key, boolean value) {
        if (null == prefs) {
            prefs = App.getApp().getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        // apply() reports no success or failure. A read that follows sees the new value
        // immediately.
        editor.apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        if (null == prefs) {
            prefs = App.getApp().getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
        }
        // Returns defValue when the key is absent. SharedPreferences throws ClassCastException if
        // the key holds a different type.
        return prefs.getBoolean(key, defValue);
    }

    public static void setString(String key, String value) {
        if (null == prefs) {
            prefs = App.getApp().getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getString(String key, String defValue) {
        if (null == prefs) {
            prefs = App.getApp().getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
        }
        return prefs.getString(key, defValue);
    }

    public static void setInt(String key, int value) {
        if (null == prefs) {
            prefs = App.getApp().getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static int getInt(String key, int defValue) {
        if (null == prefs) {
            prefs = App.getApp().getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
        }
        return prefs.getInt(key, defValue);
    }

    public static void setLong(String key, long value) {
        if (null == prefs) {
            prefs = App.getApp().getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static long getLong(String key, long defValue) {
        if (null == prefs) {
            prefs = App.getApp().getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
        }
        return prefs.getLong(key, defValue);
    }

    public static void remove(String key) {
        if (null == prefs) {
            prefs = App.getApp().getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.apply();
    }

    private static final String TOKEN = "token";

    public static void saveToken(String token) {
        // SharedPreferences treats a null value in putString as removing the key.
        setString(TOKEN, token);
    }

    public static String getToken() {
        // isBlank also rejects whitespace and the literal text "null", so a stored " null " yields
        // "" too.
        String token = getString(TOKEN, "");
        if (!StringUtil.isBlank(token)) {
            return token;
        }
        return "";
    }
}
