/*
 * Pauses the running period through the shared OptionsStore: it makes sure a one-count latch
 * exists, sets the button to ContinueStop and saves. The receiver and the timer screen's button
 * both reach it through the static pause().
 */
package com.melsavo.wefocus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.options.OptionsStore;
import app.options.TimerAction;

import java.util.concurrent.CountDownLatch;

/**
 * Pauses the running period: the worker waits on the latch until it is released.
 */
public class PauseBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        pause();
    }

    public static void pause() {
        // An existing latch is kept, so pausing twice does not replace a latch that may already be
        // awaited.
        if (OptionsStore.INSTANCE.getCountDownLatch() == null) {
            OptionsStore.INSTANCE.setCountDownLatch(new CountDownLatch(1));
        }
        OptionsStore.INSTANCE.setButtonState(TimerAction.ContinueStop);
        OptionsStore.INSTANCE.saveToSharedPreferences();
    }
}
