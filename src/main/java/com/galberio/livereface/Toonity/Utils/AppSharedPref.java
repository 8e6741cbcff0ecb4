/*
 * Reads and writes one integer coin balance in a private preferences file. Every instance opens
 * the same file, so all instances see the same value.
 */
package com.galberio.livereface.Toonity.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The coin balance, kept in its own preferences file; it starts at 0.
 */
public class AppSharedPref {
    private static final String PREF_NAME = "toonify_coins";
    private static final String COINS = "coins";
    private final SharedPreferences preferences;

    public AppSharedPref(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public int getCOINS() {
        return preferences.getInt(COINS, 0);
    }

    public void setCOINS(int coins) {
        // apply() writes to disk in the background, but getCOINS sees the new value at once.
        preferences.edit().putInt(COINS, coins).apply();
    }
}
