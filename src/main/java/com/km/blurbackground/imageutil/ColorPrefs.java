/*
 * Reads and writes two settings in the private "settings" preferences file: the marker colour,
 * which defaults to AppConfig.defaultColor, and the magnifier switch, which defaults to off.
 */
package com.km.blurbackground.imageutil;

import android.content.Context;
import android.content.SharedPreferences;

import com.km.blurbackground.model.AppConfig;

/**
 * The marker colour and the magnifier toggle, kept in the app's shared preferences.
 */
public class ColorPrefs {

    private static final String PREFS_NAME = "settings";
    private static final String KEY_COLOR = "color";
    private static final String KEY_MAGNIFIER = "magnifier";

    /**
     * Each call looks the file up by the same name, so every method sees the same stored values.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getColor(Context context) {
        return getPrefs(context).getInt(KEY_COLOR, AppConfig.defaultColor);
    }

    public static void saveColor(Context context, int color) {
        // apply updates the in-memory values at once and writes to disk later, so a read straight
        // after already sees the new colour.
        getPrefs(context).edit().putInt(KEY_COLOR, color).apply();
    }

    public static boolean isMagnifierEnabled(Context context) {
        return getPrefs(context).getBoolean(KEY_MAGNIFIER, false);
    }

    public static void setMagnifierEnabled(Context context, boolean enabled) {
        getPrefs(context).edit().putBoolean(KEY_MAGNIFIER, enabled).apply();
    }
}
