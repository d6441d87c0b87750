/*
 * Hosts SettingsFragment in the content view, themed from the store, and saves the options
 * whenever it pauses.
 */
package com.melsavo.wefocus;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.options.OptionsStore;
import app.options.SettingsFragment;

/**
 * Hosts the settings; its result 2 tells the main screen that a colour changed.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the views it builds use it.
        setTheme(OptionsStore.INSTANCE.getTheme().settingsThemeResourceId);
        super.onCreate(savedInstanceState);

        // After a recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on pause lets the main screen read the changes when it gets the result.
        OptionsStore.INSTANCE.saveToSharedPreferences();
    }
}
