package com.melsavo.wefocus;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;
import androidx.work.Configuration;

import app.options.AppUtils;
import app.options.OptionsStore;

public class WeFocusApplication extends Application implements Configuration.Provider {

    /**
     * Set first thing in onCreate: TimerTheme and AppUtils read it when they load.
     */
    public static WeFocusApplication instance;

    public final TimerStore timerStore = new TimerStore();

    @Override
    public void onCreate() {
        // The instance is assigned before super.onCreate and before any OptionsStore use.
        instance = this;
        super.onCreate();

        // Premium choices whose feature is locked now (an ended trial) fall back to the defaults.
        OptionsStore.INSTANCE.resetBasedOnShop();
        OptionsStore.INSTANCE.saveToSharedPreferences();
    }

    public static SharedPreferences getSharedPreferences() {
        // Every caller shares the same default preferences file.
        return PreferenceManager.getDefaultSharedPreferences(instance);
    }

    @Override
    public Configuration getWorkManagerConfiguration() {
        // As a Configuration.Provider, the app supplies WorkManager's configuration itself, using
        // the defaults here.
        return new Configuration.Builder().build();
    }

    /**
     * Keeps the elapsed time of the running period where the timer reads it, and tells the timer
     * screen to redraw.
     */
    public static class TimerStore {
        public volatile Runnable listener;

        public void updateElapsedTime(long elapsedMillis) {
            OptionsStore.setCurrentDuration(elapsedMillis);
            // A local copy makes the null check and the post use the same listener, even if
            // onPause clears the field in between.
            Runnable listener = this.listener;
            if (listener != null) {
                // Posted to the UI thread, because views may only be touched there.
                AppUtils.runOnUiThread(listener);
            }
        }
    }
}
