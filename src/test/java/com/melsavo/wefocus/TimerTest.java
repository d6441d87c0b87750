/*
 * Robolectric tests run pomodoro periods from MainActivity's button into TimerActivity, with a
 * WorkManager TimerWorker reporting elapsed time through OptionsStore. The tests poll
 * TestSupport.waitFor while the worker runs on its own thread, and read the ongoing notification
 * under id 42 to see its text, colour and Pause, Continue and Stop actions. Actions are sent as
 * their PendingIntents or through the broadcast receivers' static methods. Others call AppUtils'
 * state machine directly to check button, period and count transitions without a worker. Every
 * test starts from the defaults TestSupport.setUp restores.
 */
package com.melsavo.wefocus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.options.AppUtils;
import app.options.OptionsStore;
import app.options.PomodoroState;
import app.options.SoundTheme;
import app.options.Theme;
import app.options.TimerAction;
import app.options.TimerTheme;
import app.options.WorkerState;
import app.shop.ShopDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {

    /**
     * The application context, used for string and colour resources, the notification manager and
     * the static period start.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    private static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts a period from the main screen's button and opens the timer screen it asks for. */
    private static TimerActivity startPeriod(String thingTodo) {
        // The period is started from the main button so the test follows the same path a user
        // does.
        MainActivity main = startMain();
        main.editText.setText(thingTodo);
        main.mainButton.performClick();
        // The timer screen is built from the intent the main screen started, so it gets the same
        // extras.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TimerActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(TimerActivity.class, next).setup().get();
    }

    private Notification notification() {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        return shadowOf(manager).getNotification(42);
    }

    private String notificationText() {
        // The notification's RemoteViews are inflated into a throwaway FrameLayout so its text
        // view can be read like a normal view.
        View view = notification().contentView.apply(context, new FrameLayout(context));
        return ((TextView) view.findViewById(R.id.text_view)).getText().toString();
    }

    @Test
    public void mainScreenUsesSavedThemeAndWorkColor() {
        OptionsStore.INSTANCE.setTheme(Theme.Dark);
        OptionsStore.INSTANCE.setWorkColor(TimerTheme.MaterialYellow);

        MainActivity main = startMain();

        TypedValue value = new TypedValue();
        main.getTheme().resolveAttribute(R.attr.primaryTextColor, value, true);
        assertEquals(context.getColor(R.color.primaryTextColorDark), value.data);
        // The main button's text colour comes from the stored work colour.
        assertEquals(TimerTheme.MaterialYellow.mainButtonTextColor, main.mainButton.getCurrentTextColor());
    }

    @Test
    public void thingTodoIsStoredShownAndCheckedOff() throws Exception {
        MainActivity main = startMain();
        main.editText.setText("Write the report");
        main.imageView.performClick();
        // Tapping the check image first strikes through the text.
        assertTrue((main.editText.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // The clear happens later, so the test polls until the text is empty, then checks that the
        // strike-through flag is gone as well.
        assertTrue(TestSupport.waitFor(() -> main.editText.getText().length() == 0));
        assertEquals(0, main.editText.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);

        TimerActivity timer = startPeriod("Read a chapter");
        assertEquals("Read a chapter", OptionsStore.getThingTodo());
        assertEquals("Read a chapter", timer.thingTodoTextView.getText().toString());
        // The thing to do is stored when the period starts and shown on the timer screen.
        assertEquals(View.VISIBLE, timer.thingTodoView.getVisibility());

        timer.thingTodoView.findViewById(R.id.image_view).performClick();
        assertTrue(TestSupport.waitFor(() -> timer.thingTodoView.getVisibility() == View.GONE));
        // Checking it off on the timer screen hides the view and clears the stored value to null.
        assertNull(OptionsStore.getThingTodo());
    }

    @Test
    public void periodMovesRingAndRemainingTimeAsWorkerReports() throws Exception {
        OptionsStore.setWorkMaxDuration(60000);
        TimerActivity timer = startPeriod("");
        // Starting a period turns the button into Pause at once.
        assertEquals(TimerAction.Pause, OptionsStore.INSTANCE.getButtonState());
        assertEquals(context.getString(R.string.pause), timer.actionButton.getText().toString());
        float startAngle = timer.timer.angle;

        // The remaining text leaves "01:00" and the ring angle grows only as the worker reports
        // elapsed time.
        assertTrue(TestSupport.waitFor(() -> !"01:00".equals(timer.timer.timerText)
                && timer.timer.angle > startAngle));
        // During a work period the notification takes the work colour, MaterialRed here.
        assertEquals(TimerTheme.MaterialRed.widgetColor, notification().color);
        // Stopping here ends the worker so it does not run into the next test.
        StopBroadcastReceiver.stop();
    }

    @Test
    public void pauseContinueAndStopFromScreenAndNotification() throws Exception {
        OptionsStore.setWorkMaxDuration(60000);
        TimerActivity timer = startPeriod("");
        // At least a second has elapsed before pausing, so a frozen duration is distinguishable
        // from zero.
        assertTrue(TestSupport.waitFor(() -> OptionsStore.getCurrentDuration() >= 1000));

        timer.actionButton.performClick();
        assertEquals(TimerAction.ContinueStop, OptionsStore.INSTANCE.getButtonState());
        assertEquals(context.getString(R.string._continue), timer.actionButton.getText().toString());
        assertEquals(View.VISIBLE, timer.stopButton.getVisibility());
        // The worker's last report before it waits is the tick its paused notification shows.
        assertTrue(TestSupport.waitFor(() -> notification().actions.length == 2 && notificationText()
                .equals(AppUtils.formatRemainingTime(60000, OptionsStore.getCurrentDuration()))));
        // The duration is read after the paused notification settles; 1.5 s later it must be
        // unchanged.
        long paused = OptionsStore.getCurrentDuration();
        Thread.sleep(1500);
        assertEquals(paused, OptionsStore.getCurrentDuration());

        // Continue from the notification: elapsed time goes on from where it stopped.
        long continued = System.currentTimeMillis();
        notification().actions[0].actionIntent.send();
        assertTrue(TestSupport.waitFor(() -> OptionsStore.INSTANCE.getButtonState() == TimerAction.Pause));
        // Continuing clears the latch the paused worker waited on.
        assertNull(OptionsStore.INSTANCE.getCountDownLatch());
        assertTrue(TestSupport.waitFor(() -> OptionsStore.getCurrentDuration() > paused));
        long elapsed = OptionsStore.getCurrentDuration();
        // The 1,100 ms slack allows for one report interval; the bound shows the paused time was
        // not counted as elapsed.
        assertTrue(elapsed <= paused + (System.currentTimeMillis() - continued) + 1100);

        // Pause and stop from the notification: the open screen offers Start again.
        assertTrue(TestSupport.waitFor(() -> notification().actions.length == 1));
        // While running, the only action is Pause; once paused there are two, Continue at 0 and
        // Stop at 1.
        notification().actions[0].actionIntent.send();
        assertTrue(TestSupport.waitFor(() -> notification().actions.length == 2));
        notification().actions[1].actionIntent.send();
        String start = context.getString(R.string.start);
        BooleanSupplier screenOnStart = () -> start.equals(timer.actionButton.getText().toString())
                && timer.stopButton.getVisibility() != View.VISIBLE;
        assertTrue(TestSupport.waitFor(screenOnStart));
        // After a stop the screen shows the full 60 s again, and the worker uuid is reset to 0.
        assertEquals("01:00", timer.timer.timerText);
        assertEquals(0, OptionsStore.getWorkerUuid());
        assertTrue(TestSupport.waitFor(() -> OptionsStore.INSTANCE.getWorkerState() == WorkerState.End));

        // A new period from the screen's Start, paused and stopped from the screen.
        timer.actionButton.performClick();
        timer.actionButton.performClick();
        assertEquals(View.VISIBLE, timer.stopButton.getVisibility());
        timer.stopButton.performClick();
        assertEquals(TimerAction.Start, OptionsStore.INSTANCE.getButtonState());
        // Stopping from the screen resets elapsed time to 0 at once, without waiting for the
        // worker.
        assertEquals(0, OptionsStore.getCurrentDuration());
        assertTrue(TestSupport.waitFor(screenOnStart));
        assertTrue(TestSupport.waitFor(() -> OptionsStore.INSTANCE.getWorkerState() == WorkerState.End));
    }

    @Test
    public void notificationFollowsButtonState() throws Exception {
        OptionsStore.INSTANCE.setPomodoroState(PomodoroState.ShortBreak);
        OptionsStore.INSTANCE.setRestColor(TimerTheme.Green);
        OptionsStore.setShortBreakMaxDuration(60000);
        startPeriod("");
        // formatRemainingTime(60000, 1) is "00:59", so the first tick after any elapsed time shows
        // 00:59.
        assertTrue(TestSupport.waitFor(() -> notification() != null && notificationText().equals("00:59")));
        Notification notification = notification();
        // A short break uses the rest colour, Green here.
        assertEquals(TimerTheme.Green.widgetColor, notification.color);
        assertEquals(1, notification.actions.length);
        assertEquals(context.getString(R.string.pause), notification.actions[0].title.toString());

        // Pausing through the receiver's static method changes the notification just as its action
        // does.
        PauseBroadcastReceiver.pause();
        assertTrue(TestSupport.waitFor(() -> notification().actions.length == 2));
        assertEquals(context.getString(R.string._continue), notification().actions[0].title.toString());
        assertEquals(context.getString(R.string.stop), notification().actions[1].title.toString());
        notification().actions[1].actionIntent.send();
        assertTrue(TestSupport.waitFor(() -> OptionsStore.INSTANCE.getButtonState() == TimerAction.Start));
        assertEquals(0, OptionsStore.getWorkerUuid());
    }

    @Test
    public void periodEndMovesToTheNextPeriod() throws Exception {
        OptionsStore.setWorkMaxDuration(1000);
        OptionsStore.setShortBreakCurrentCount(0);
        TimerActivity timer = startPeriod("");
        // A 1,000 ms work period ends quickly; the state moves to ShortBreak and the count goes
        // from 0 to 1.
        assertTrue(TestSupport.waitFor(() -> OptionsStore.INSTANCE.getPomodoroState() == PomodoroState.ShortBreak));
        assertEquals(TimerAction.Start, OptionsStore.INSTANCE.getButtonState());
        assertEquals(1, OptionsStore.getShortBreakCurrentCount());
        // The timer shows the short break's full length and waits for Start instead of running on.
        assertEquals("05:00", timer.timer.timerText);
        assertEquals(context.getString(R.string.start), timer.actionButton.getText().toString());
    }

    @Test
    public void soundPickerSavesFreeSoundAndOpensShopForLockedOne() {
        // The timer screen is built with no intent extras; only its sound button is used.
        TimerActivity timer = Robolectric.buildActivity(TimerActivity.class).setup().get();
        timer.soundButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) timer.getSupportFragmentManager()
                .findFragmentByTag("SOUND_PICKER_DIALOG_FRAGMENT");
        ListView list = ((AlertDialog) picker.getDialog()).getListView();

        int silent = SoundTheme.Silent.ordinal();
        // Silent is free, so it is stored as the work sound at once.
        list.performItemClick(list.getAdapter().getView(silent, null, list), silent, silent);
        assertEquals(SoundTheme.Silent, OptionsStore.INSTANCE.getWorkSound());

        int rain = SoundTheme.Rain.ordinal();
        list.performItemClick(list.getAdapter().getView(rain, null, list), rain, rain);
        shadowOf(Looper.getMainLooper()).idle();
        // Rain is locked, so the work sound stays Silent and the shop opens instead.
        assertEquals(SoundTheme.Silent, OptionsStore.INSTANCE.getWorkSound());
        assertNotNull(timer.getSupportFragmentManager().findFragmentByTag("SHOP_DIALOG_FRAGMENT"));
        ShopDialog shop = (ShopDialog) timer.getSupportFragmentManager().findFragmentByTag("SHOP_DIALOG_FRAGMENT");
        // The shop opens on row 1, the Sound row.
        assertEquals(1, shop.position);
        shadowOf(Looper.getMainLooper()).idle();
        // After the looper runs, the sound picker has been dismissed.
        assertNull(timer.getSupportFragmentManager().findFragmentByTag("SOUND_PICKER_DIALOG_FRAGMENT"));
        // With Silent stored, the sound button shows the work colour's sound-off icon,
        // MaterialRed's here.
        assertEquals(timer.timer.getResources().getDrawable(TimerTheme.MaterialRed.soundOffIconResourceId, null)
                .getConstantState(), timer.soundButton.getDrawable().getConstantState());
    }

    @Test
    public void remainingTimeFormat() {
        // 1,500,000 − 60,000 = 1,440,000 ms, which is 24 minutes.
        assertEquals("24:00", AppUtils.formatRemainingTime(1500000, 60000));
        // Elapsed time beyond the maximum shows 00:00, not a negative time.
        assertEquals("00:00", AppUtils.formatRemainingTime(1000, 5000));
        // 6,000,000 ms is 100 minutes, and minutes are not capped at two digits.
        assertEquals("100:00", AppUtils.formatRemainingTime(6000000, 0));
        // 59,999 ms rounds down to 59 seconds.
        assertEquals("00:59", AppUtils.formatRemainingTime(60000, 1));
    }

    @Test
    public void actionButtonBranches() {
        OptionsStore store = OptionsStore.INSTANCE;
        // Start flips only while the worker is at Start, to ContinueStop when a latch waits.
        store.setWorkerState(WorkerState.End);
        // With the worker at End, clicking Start leaves the button at Start.
        AppUtils.onActionButtonClicked();
        assertEquals(TimerAction.Start, store.getButtonState());
        store.setWorkerState(WorkerState.Start);
        store.setCountDownLatch(new CountDownLatch(1));
        AppUtils.onActionButtonClicked();
        assertEquals(TimerAction.ContinueStop, store.getButtonState());

        // ContinueStop with a running worker does nothing; once it has ended, it resets.
        AppUtils.onActionButtonClicked();
        assertEquals(TimerAction.ContinueStop, store.getButtonState());
        store.setWorkerState(WorkerState.End);
        // A non-zero elapsed time is set so the reset to 0 can be seen.
        OptionsStore.setCurrentDuration(5000);
        AppUtils.onActionButtonClicked();
        assertEquals(TimerAction.Start, store.getButtonState());
        // The reset returns to a work period and drops the latch.
        assertEquals(PomodoroState.Work, store.getPomodoroState());
        assertNull(store.getCountDownLatch());
        assertEquals(0, OptionsStore.getCurrentDuration());

        // Pause once the worker has ended moves to the next period.
        store.setButtonState(TimerAction.Pause);
        AppUtils.onActionButtonClicked();
        assertEquals(TimerAction.Start, store.getButtonState());
        // From Work, an ended Pause moves to ShortBreak and back to Start.
        assertEquals(PomodoroState.ShortBreak, store.getPomodoroState());
    }

    @Test
    public void longBreakComesAtTheCountFromSettings() {
        OptionsStore store = OptionsStore.INSTANCE;
        OptionsStore.setShortBreakMaxCount(4);
        store.setButtonState(TimerAction.Pause);
        OptionsStore.setShortBreakCurrentCount(2);
        // Count 2 + 1 = 3 is below the maximum of 4, so a short break follows and the count
        // becomes 3.
        AppUtils.advancePomodoroState();
        assertEquals(PomodoroState.ShortBreak, store.getPomodoroState());
        assertEquals(3, OptionsStore.getShortBreakCurrentCount());

        store.setPomodoroState(PomodoroState.Work);
        AppUtils.advancePomodoroState();
        // Count 3 + 1 reaches 4, so a long break follows and the count resets to 0.
        assertEquals(PomodoroState.LongBreak, store.getPomodoroState());
        assertEquals(0, OptionsStore.getShortBreakCurrentCount());

        // A long break is followed by Work.
        AppUtils.advancePomodoroState();
        assertEquals(PomodoroState.Work, store.getPomodoroState());

        // Nothing moves unless the button shows Pause.
        store.setButtonState(TimerAction.Start);
        AppUtils.advancePomodoroState();
        assertEquals(PomodoroState.Work, store.getPomodoroState());
    }

    @Test
    public void olderWorkerStopsForANewerOne() throws Exception {
        OptionsStore.setWorkMaxDuration(60000);
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        // Every media player created from here on is recorded, so an empty list proves no sound
        // was played.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        startPeriod("");
        long first = OptionsStore.getWorkerUuid();
        assertTrue(TestSupport.waitFor(() -> OptionsStore.getCurrentDuration() >= 1000));
        // Starting a period while one runs gives a new worker uuid.
        MainActivity.startPeriod(context);
        assertNotEquals(first, OptionsStore.getWorkerUuid());
        // Zeroing the duration makes the next check show only what the newer worker reports.
        OptionsStore.setCurrentDuration(0);
        // The newer worker takes over and counts from its own start.
        assertTrue(TestSupport.waitFor(() -> OptionsStore.getCurrentDuration() >= 1000
                && OptionsStore.getCurrentDuration()
                <= System.currentTimeMillis() - OptionsStore.getStartButtonPressedTimestamp()));
        // Timer work is still registered under the worker tag before the stop.
        assertFalse(AppUtils.getWorkManager().getWorkInfosByTag(TimerWorker.TAG).get().isEmpty());
        StopBroadcastReceiver.stop();
        // Neither the replaced worker nor the stopped one plays the completion sound.
        assertTrue(TestSupport.waitFor(() -> OptionsStore.INSTANCE.getWorkerState() == WorkerState.End));
        assertTrue(players.isEmpty());
    }
}
