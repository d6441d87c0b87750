/*
 * Runs the focus timer as a WorkManager foreground worker. doWork serializes runs on a static
 * lock, then runTimerLoop ticks about once a second: it posts notification 42 with the remaining
 * time and pushes the elapsed time to the timer store. While OptionsStore holds a CountDownLatch,
 * the loop blocks on it with the looping background sound paused. A change of the worker UUID in
 * OptionsStore ends the loop early. reloadSound swaps the SoundPool whenever the selected sound
 * changes. Once the state's maximum duration is reached, preparePlayer plays a completion sound
 * and the worker sleeps for its length before returning.
 */
package com.melsavo.wefocus;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.ForegroundInfo;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.options.AppUtils;
import app.options.OptionsStore;
import app.options.PomodoroState;
import app.options.SoundTheme;
import app.options.TimerAction;
import app.options.TimerTheme;
import app.options.WorkerState;

import java.util.concurrent.CountDownLatch;

public class TimerWorker extends Worker {

    public static String TAG = TimerWorker.class.getName();

    /**
     * Shared by every instance, so only one worker in this process runs the loop at a time; a
     * second doWork blocks until the first returns.
     */
    public static final Object LOCK = new Object();

    /**
     * Completion-sound player; its completion listener releases it and sets this back to null.
     */
    public MediaPlayer mediaPlayer;

    /**
     * Created lazily by the first buildNotification call and reused on every later tick of this
     * worker.
     */
    public PendingIntent contentIntent;
    public PendingIntent pauseIntent;
    public PendingIntent continueIntent;
    public PendingIntent stopIntent;

    /**
     * Rebuilt only when the theme's layout resource ids differ from the cached ids below;
     * otherwise only their text is updated.
     */
    public RemoteViews smallRemoteViews;
    public RemoteViews bigRemoteViews;

    public int cachedTimerResId = 0;
    public int cachedBigTimerResId = 0;

    public TimerWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        synchronized(LOCK) {
            return runTimerLoop();
        }
    }

    public final Result runTimerLoop() {
        // Marked Start here; the finally block sets End on every exit path, including both early
        // returns.
        OptionsStore.INSTANCE.setWorkerState(WorkerState.Start);

        try {
            SoundHandle soundHandle = null;
            long carriedElapsedMillis = 0;
            long elapsedMillis = 0;
            SoundTheme currentSound = null;

            // Defaults to 0 when the input data has no UUID.
            long currentWorkerUuid = getInputData().getLong("WORKER_UUID_KEY", 0L);
            // A newer worker has taken over the timer.
            if(currentWorkerUuid != OptionsStore.getWorkerUuid()) {
                return new Result.Success();
            }

            // Enters the foreground with zero elapsed before the loop. The later notify calls use
            // the same id 42, so they replace this notification rather than adding new ones.
            Notification notification = buildNotification(0);
            setForegroundAsync(new ForegroundInfo(42, notification));

            long startButtonPressedTimestamp = OptionsStore.getStartButtonPressedTimestamp();
            while(true) {
                // On the first pass currentSound is null, so any non-null selected sound counts as
                // a change and is loaded; later passes reload only when the selection changes.
                soundHandle = reloadSound(soundHandle, currentSound);
                currentSound = AppUtils.getCurrentSound();

                // A new start timestamp marks a resume after pause: the total elapsed so far is
                // carried into carriedElapsedMillis so the new run adds to it rather than
                // starting over.
                if(OptionsStore.getStartButtonPressedTimestamp() != startButtonPressedTimestamp) {
                    startButtonPressedTimestamp = OptionsStore.getStartButtonPressedTimestamp();
                    carriedElapsedMillis = elapsedMillis;
                }

                long currentTimestampMillis = System.currentTimeMillis();
                // Elapsed since the last start press plus time carried from earlier runs.
                elapsedMillis = currentTimestampMillis - startButtonPressedTimestamp;
                elapsedMillis += carriedElapsedMillis;

                notification = buildNotification(elapsedMillis);
                NotificationManager notificationManager = (NotificationManager) WeFocusApplication.instance
                    .getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(42, notification);

                // At or past the state's limit the final elapsed time is stored and the loop exits
                // to play the completion sound.
                if(elapsedMillis >= AppUtils.getCurrentStateMaxDuration()) {
                    OptionsStore.INSTANCE.setWorkerState(WorkerState.End);
                    WeFocusApplication.instance.timerStore.updateElapsedTime(elapsedMillis);
                    break ;
                }

                WeFocusApplication.instance.timerStore.updateElapsedTime(elapsedMillis);

                // A non-null latch means the loop must wait. The notification is rebuilt first, so
                // the posted copy shows the current button state and text while blocked.
                CountDownLatch countDownLatch = OptionsStore.INSTANCE.getCountDownLatch();
                if(countDownLatch != null) {
                    notification = buildNotification(elapsedMillis);
                    notificationManager = (NotificationManager) WeFocusApplication.instance
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.notify(42, notification);

                    try {
                        if(soundHandle != null) {
                            // autoPause pauses every active stream in this pool, so the looping
                            // sound stays silent while waiting.
                            soundHandle.soundPool.autoPause();
                        }
                        // Blocks until the latch is counted down elsewhere.
                        countDownLatch.await();
                        // Resumes the sound only if this worker is still the current one. The
                        // selection may have changed while waiting, so it is reloaded before
                        // autoResume.
                        if(currentWorkerUuid == OptionsStore.getWorkerUuid()) {
                            soundHandle = reloadSound(soundHandle, currentSound);
                            currentSound = AppUtils.getCurrentSound();
                            if (soundHandle != null) {
                                soundHandle.soundPool.autoResume();
                            }
                        }
                    } catch (InterruptedException e) {
                        // An interrupt ends the loop; the sound is then released and the
                        // completion sound still plays if this worker is current.
                        Log.e(TAG, "", e);
                        break ;
                    }
                }
                else {
                    // Example: at elapsedMillis 2300 the sleep is 2000 + 1000 − 2300 = 700 ms, so
                    // the next tick lands near 3000.
                    try {
                        // Sleep until the next whole second.
                        Thread.sleep(Math.max(0, (elapsedMillis / 1000) * 1000 + 1000 - elapsedMillis));
                    } catch (InterruptedException e) {
                        Log.e(TAG, "", e);
                        break ;
                    }
                }

                // A newer worker took over during the sleep or wait, so this one stops ticking.
                if(currentWorkerUuid != OptionsStore.getWorkerUuid()) {
                    break ;
                }
            }

            // The pool is stopped and released on every exit from the loop.
            if(soundHandle != null) {
                soundHandle.soundPool.stop(soundHandle.soundId);
                soundHandle.soundPool.release();
            }

            // A replaced or stopped worker leaves without the completion sound.
            if(currentWorkerUuid != OptionsStore.getWorkerUuid()) {
                return new Result.Success();
            }

            // Starts the done sound, then sleeps for its duration so the worker stays alive until
            // playback finishes; a duration of 0 or less skips the wait.
            preparePlayer();
            int millis = mediaPlayer.getDuration();
            if(millis > 0) {
                try {
                    Thread.sleep(millis);
                } catch (InterruptedException e) {
                    Log.e(TAG, "", e);
                }
            }

            return new Result.Success();
        }
        finally {
            OptionsStore.INSTANCE.setWorkerState(WorkerState.End);
        }
    }

    @NonNull
    public final Notification buildNotification(long elapsedMillis) {
        final String text = AppUtils.formatRemainingTime(
            AppUtils.getCurrentStateMaxDuration(),
            elapsedMillis
        );
        final Context context = WeFocusApplication.instance.getApplicationContext();

        {
            // All four pending intents use request code 0 but differ in component and action, so
            // FLAG_CANCEL_CURRENT replaces only an earlier intent of the same kind.
            if(contentIntent == null) {
                Intent startIntent = new Intent(context, TimerActivity.class);
                startIntent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                contentIntent = PendingIntent.getActivity(
                    context,
                    0,
                    startIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            }

            if(pauseIntent == null) {
                Intent broadcastIntent = new Intent(context, PauseBroadcastReceiver.class);
                pauseIntent = PendingIntent.getBroadcast(
                    context,
                    0,
                    broadcastIntent.setAction("com.melsavo.wefocus.action.PAUSE"),
                    PendingIntent.FLAG_CANCEL_CURRENT);
            }
            if(continueIntent == null) {
                Intent broadcastIntent = new Intent(context, ContinueBroadcastReceiver.class);
                continueIntent = PendingIntent.getBroadcast(
                    context,
                    0,
                    broadcastIntent.setAction("com.melsavo.wefocus.action.CONTINUE"),
                    PendingIntent.FLAG_CANCEL_CURRENT);
            }
            if(stopIntent == null) {
                Intent broadcastIntent = new Intent(context, StopBroadcastReceiver.class);
                stopIntent = PendingIntent.getBroadcast(
                    context,
                    0,
                    broadcastIntent.setAction("com.melsavo.wefocus.action.STOP"),
                    PendingIntent.FLAG_CANCEL_CURRENT);
            }
        }

        Context stickyContext = WeFocusApplication.instance.getApplicationContext();
        final String channelId = "com.melsavo.wefocus.timer";
        // Runs on every call on Android O and later. Re-creating an existing channel id does not
        // add a new channel. IMPORTANCE_LOW keeps the updates silent.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Application instance = WeFocusApplication.instance;
            NotificationManager notificationManager =
                (NotificationManager) instance.getSystemService(Context.NOTIFICATION_SERVICE);
            CharSequence channelName = instance
                .getString(R.string.default_timer_channel_name);
            String channelDescription = instance
                .getString(R.string.default_timer_channel_description);
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel notificationChannel = new NotificationChannel(channelId,
                channelName, importance);
            notificationChannel.setDescription(channelDescription);
            notificationChannel.enableLights(false);
            notificationChannel.setLockscreenVisibility(Notification
                .VISIBILITY_PUBLIC);
            notificationChannel.enableVibration(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The accent color comes from the work theme in the Work state and from the rest theme
        // otherwise.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(stickyContext, channelId)
            .setColor(
                (OptionsStore.INSTANCE.getPomodoroState() == PomodoroState.Work
                    ? OptionsStore.INSTANCE.getWorkColor() : OptionsStore.INSTANCE.getRestColor())
                    .widgetColor)
            .setContentIntent(contentIntent);
        // Ongoing and not auto-cancelled, so the user cannot dismiss it while the timer runs.
        builder.setOngoing(true).setAutoCancel(false);
        builder.setSound(null);
        builder.setVibrate(null);
        builder.setSmallIcon(R.drawable.ic_stat_name);

        // Custom layouts are used only on O and later; older versions show the same text through
        // BigTextStyle.
        boolean customLayout = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        if(customLayout) {
            TimerTheme timerTheme = (
                OptionsStore.INSTANCE.getPomodoroState() == PomodoroState.Work
                    ? OptionsStore.INSTANCE.getWorkColor()
                    : OptionsStore.INSTANCE.getRestColor()
            );
            int timerResId = timerTheme.widgetTimerResourceId;
            int bigTimerResId = timerTheme.widgetBigTimerResourceId;
            if(smallRemoteViews == null || timerResId != cachedTimerResId) {
                cachedTimerResId = timerResId;
                String packageName = WeFocusApplication.instance.getPackageName();
                smallRemoteViews = new RemoteViews(packageName, timerResId);
            }
            if(bigRemoteViews == null || bigTimerResId != cachedBigTimerResId) {
                cachedBigTimerResId = bigTimerResId;
                String packageName = WeFocusApplication.instance.getPackageName();
                bigRemoteViews = new RemoteViews(packageName, bigTimerResId);
            }

            smallRemoteViews.setTextViewText(R.id.text_view, text);
            bigRemoteViews.setTextViewText(R.id.text_view, text);

            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            builder.setCustomContentView(smallRemoteViews);
            builder.setCustomBigContentView(bigRemoteViews);
        }
        else {
            NotificationCompat.BigTextStyle bigTextStyle =
                new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(text);
            builder.setStyle(bigTextStyle);
            builder.setContentText(text);
        }

        // Pause shows one action; ContinueStop shows Continue and Stop; any other button state
        // shows no actions.
        if(OptionsStore.INSTANCE.getButtonState() == TimerAction.Pause) {
            final String pauseLabel = stickyContext.getString(R.string.pause);
            NotificationCompat.Action action =
                new NotificationCompat.Action(0, pauseLabel, pauseIntent);
            builder.mActions.add(action);
        }
        else if(OptionsStore.INSTANCE.getButtonState() == TimerAction.ContinueStop) {
            final String continueLabel = stickyContext.getString(R.string._continue);
            NotificationCompat.Action continueAction =
                new NotificationCompat.Action(0, continueLabel, continueIntent);

            final String stopLabel = stickyContext.getString(R.string.stop);
            NotificationCompat.Action stopAction =
                new NotificationCompat.Action(0, stopLabel, stopIntent);

            builder.mActions.add(continueAction);
            builder.mActions.add(stopAction);
        }

        builder.setColorized(true);
        builder.setShowWhen(false);

        return builder.build();
    }

    /**
     * Pairs a pool with its loaded sample id so callers can stop that sample and release the pool
     * together.
     */
    public static class SoundHandle {
        public final SoundPool soundPool;
        public final int soundId;

        public SoundHandle(SoundPool soundPool, int soundId) {
            this.soundPool = soundPool;
            this.soundId = soundId;
        }
    }

    /**
     * Returns the given handle unchanged if the selected sound is the same object as before.
     * Otherwise it stops and releases the old pool, then returns a new handle, or null when
     * AppUtils.isNonZero rejects the new resource id.
     */
    public final SoundHandle reloadSound(
        SoundHandle soundHandle,
        SoundTheme currentSound
    ) {
        SoundTheme newCurrentSound = AppUtils.getCurrentSound();
        if(currentSound != newCurrentSound) {
            if (soundHandle != null) {
                soundHandle.soundPool.stop(soundHandle.soundId);
                soundHandle.soundPool.release();
                soundHandle = null;
            }

            if(AppUtils.isNonZero(newCurrentSound.soundResourceId)) {
                // One pool is created per selected sound and owned by the returned handle; the
                // caller must release it.
                SoundPool soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
                int soundId = soundPool.load(
                    WeFocusApplication.instance,
                    newCurrentSound.soundResourceId,
                    1);
                // Loop the sound once it has been loaded.
                soundPool.setOnLoadCompleteListener((__, loadedSampleId, ___) ->
                    soundPool.play(soundId, 1.0f, 1.0f, 0, -1, 1.0f)
                );
                soundHandle = new SoundHandle(soundPool, soundId);
            }
        }
        return soundHandle;
    }

    /**
     * Releases any earlier player, then plays R.raw.done once. The completion listener frees the
     * player and clears the field, so a later call starts from null.
     */
    public final void preparePlayer() {
        if(this.mediaPlayer != null) {
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        this.mediaPlayer = MediaPlayer.create(
            WeFocusApplication.instance, R.raw.done);
        this.mediaPlayer.setLooping(false);
        this.mediaPlayer.start();
        this.mediaPlayer.setOnCompletionListener((player) -> {
            player.stop();
            player.release();
            this.mediaPlayer = null;
        });
    }
}
