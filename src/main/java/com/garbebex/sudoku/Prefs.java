package com.garbebex.sudoku;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen: the CONFIG.PREFSKEY.GAME switches, kept in the default shared preferences that
 * Game and PuzzleView read.
 */
public class Prefs extends PreferenceActivity {
    private final String TAG = getClass().getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VARS.LOG.d(TAG, "onCreate()");
        // The switches and their defaults come from the settings XML; PrefsTest clicks them by
        // their position there.
        addPreferencesFromResource(R.xml.settings);
    }
}
