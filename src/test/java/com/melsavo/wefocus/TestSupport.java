package com.melsavo.wefocus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.options.AppUtils;
import app.options.OptionsStore;
import app.options.PomodoroState;
import app.options.SoundTheme;
import app.options.Theme;
import app.options.TimerAction;
import app.options.TimerTheme;
import app.options.WorkerState;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.function.BooleanSupplier;

/**
 * The host's part in the tests: the earlier test's timer worker ended, an in-memory WorkManager,
 * the completion sound registered with the media shadow, and the in-memory options put back to
 * their defaults.
 */
public final class TestSupport {

    public static void setUp() throws Exception {
        // A period an earlier test left running ends first, and this test begins only once its
        // worker has finished, so that worker's last reports can't land in this test.
        AppUtils.resetTimer();
        WorkManagerImpl previous = WorkManagerImpl.getInstance();
        // Only an existing instance can still hold an earlier test's worker.
        if (previous != null) {
            assertTrue("an earlier test's timer worker is still running",
                    waitFor(() -> timerWorkFinished(previous)));
        }
        WeFocusApplication app = (WeFocusApplication) RuntimeEnvironment.getApplication();
        Configuration configuration = app.getWorkManagerConfiguration();
        // A new WorkManagerImpl with useTestDatabase true keeps its database in memory, so queued
        // work does not carry over into the next test.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
        // Registers the completion sound with a 100 ms duration. ShadowMediaPlayer refuses a data
        // source that has no registered media info.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + app.getPackageName() + "/" + R.raw.done), new ShadowMediaPlayer.MediaInfo(100, 0));
        // The options are a singleton that outlives each test, so every field a test may change is
        // put back. The shop state is emptied, so nothing is bought or on trial.
        OptionsStore store = OptionsStore.INSTANCE;
        store.setButtonState(TimerAction.Start);
        store.setWorkerState(WorkerState.End);
        store.setPomodoroState(PomodoroState.Work);
        store.setTheme(Theme.Light);
        store.setWorkColor(TimerTheme.MaterialRed);
        store.setRestColor(TimerTheme.Blue);
        store.setWorkSound(SoundTheme.ClockTick);
        store.setRestSound(SoundTheme.Silent);
        store.setCountDownLatch(null);
        store.shopFlags.clear();
        store.shopFreeTrials.clear();
        store.clearShopToOriginalJsons();
        store.clearShopToSkuDetails();
    }

    /**
     * allMatch is true for an empty list, so "no timer work at all" counts as finished.
     */
    private static boolean timerWorkFinished(WorkManagerImpl workManager) {
        try {
            return workManager.getWorkInfosByTag(TimerWorker.TAG).get().stream()
                    .allMatch(info -> info.getState().isFinished());
        } catch (Exception e) {
            // A failed query fails the test instead of reading as unfinished.
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds, for thirty seconds at most. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time because the worker runs on real threads. The 20 ms sleep
        // between looper runs gives them time to report. Callers assert on a false return.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
