package com.norsalix.dance.Start;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persisted app flags (first run, purchase, blend and category unlocks). They live in a
 * preferences file of their own: the default file holds RewardActivity's "show1".."show3" video
 * cooldowns, which must not read as the exposure categories' "show"+position unlock flags.
 */
public class TinyDB {
    private final SharedPreferences preferences;

    public TinyDB(Context appContext) {
        preferences = appContext.getSharedPreferences("TinyDB", Context.MODE_PRIVATE);
    }

    /** Returns false when the key was never set. */
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
