package com.melsavo.wefocus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.options.OptionsStore;
import app.options.TimerAction;

import java.util.concurrent.CountDownLatch;

/**
 * Continues a paused period: a new start timestamp, so the worker adds the time to what had
 * elapsed, then the latch is cleared and released.
 */
public class ContinueBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        resume();
    }

    public static void resume() {
        OptionsStore.setStartButtonPressedTimestamp(System.currentTimeMillis());
        CountDownLatch latch = OptionsStore.INSTANCE.getCountDownLatch();
        // The latch is cleared before it is released, so a later pause creates a fresh latch
        // instead of reusing this spent one.
        OptionsStore.INSTANCE.setCountDownLatch(null);
        OptionsStore.INSTANCE.setButtonState(TimerAction.Pause);
        // Saved before the release, so the stored state already reads Pause when the waiting
        // worker goes on.
        OptionsStore.INSTANCE.saveToSharedPreferences();
        if (latch != null) {
            latch.countDown();
        }
    }
}
