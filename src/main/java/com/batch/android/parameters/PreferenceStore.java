package com.batch.android.parameters;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the app's SharedPreferences
 */
public final class PreferenceStore
{
    private static final String PREFERENCES_NAME = "batch_parameters";

    private SharedPreferences preferences;

    private PreferenceStore(Context context)
    {
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The context caches its SharedPreferences, so each instance reads and writes the same values.
     *
     * @param context
     * 		Context used for preference access
     * @return PreferenceStore of that context's app
     */
    public static PreferenceStore getInstance(Context context)
    {
        return new PreferenceStore(context);
    }

    /**
     * @return the value, or null when absent
     */
    public String getString(String key)
    {
        return preferences.getString(key, null);
    }

    public void putString(String key, String value)
    {
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key)
    {
        preferences.edit().remove(key).apply();
    }
}
