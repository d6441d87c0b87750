package com.melsavo.wefocus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.options.AppUtils;
import app.options.OptionsStore;
import app.options.TimerAction;

/**
 * Stops the period: the timer is reset, the button offers Start again and an open timer screen
 * redraws.
 */
public class StopBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        stop();
    }

    public static void stop() {
        // The timer is reset before the button goes back to Start and the state is saved.
        AppUtils.resetTimer();
        OptionsStore.INSTANCE.setButtonState(TimerAction.Start);
        OptionsStore.INSTANCE.saveToSharedPreferences();
        // Setting zero stores the elapsed time and redraws an open timer screen.
        WeFocusApplication.instance.timerStore.updateElapsedTime(0);
    }
}
