/*
 * Shows the running period from the state in OptionsStore and redraws through refresh(). While the
 * screen is resumed, the TimerStore listener points at refresh, so the elapsed time updates posted
 * to the UI thread redraw it, and onPause removes it. Button clicks call the same static start,
 * pause, continue and stop methods that the notification receivers use, and then refresh. refresh
 * picks the work or rest colours, recolours the ring and buttons, labels the action button and
 * shows or fades the stop button.
 */
package com.melsavo.wefocus;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.options.AppUtils;
import app.options.HideAfterAnimationListener;
import app.options.HideOnAnimationEnd;
import app.options.OptionsStore;
import app.options.PomodoroState;
import app.options.SoundPickerDialogFragment;
import app.options.SoundTheme;
import app.options.TimerAction;
import app.options.TimerTheme;
import app.options.WorkerState;

/**
 * The running period: the timer ring, the thing to do, the action and stop buttons and the sound
 * icon, in the colours of the period.
 */
public class TimerActivity extends AppCompatActivity implements DialogInterface.OnDismissListener {

    public View rootLayout;
    public View thingTodoView;
    public TextView thingTodoTextView;
    public Timer timer;
    public Button actionButton;
    public Button stopButton;
    public ImageButton soundButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so setContentView inflates with it.
        setTheme(OptionsStore.INSTANCE.getTheme().timerThemeResourceId);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);

        rootLayout = findViewById(R.id.root_layout);
        thingTodoView = findViewById(R.id.thing_todo_view);
        thingTodoTextView = thingTodoView.findViewById(R.id.text_view);
        timer = findViewById(R.id.timer);
        actionButton = findViewById(R.id.action_button);
        stopButton = findViewById(R.id.stop_button);
        soundButton = findViewById(R.id.sound_button);

        String thingTodo = OptionsStore.getThingTodo();
        thingTodoTextView.setText(thingTodo);
        // A blank thing to do hides its row entirely.
        thingTodoView.setVisibility(AppUtils.isBlank(thingTodo) ? View.GONE : View.VISIBLE);
        AppUtils.applyTypeface(thingTodoTextView, AppUtils.robotoRegular);

        thingTodoView.findViewById(R.id.image_view).setOnClickListener(v -> onThingDone());
        actionButton.setOnClickListener(v -> onActionButtonClicked());
        // Stop calls the receiver's static stop, which resets the timer and then clears the
        // elapsed time through TimerStore, and that triggers refresh.
        stopButton.setOnClickListener(v -> StopBroadcastReceiver.stop());
        soundButton.setOnClickListener(v -> openSoundPicker());

        AppUtils.syncWorkerState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and clearing in onPause keeps updates from touching the views while the
        // screen is hidden.
        WeFocusApplication.instance.timerStore.listener = this::refresh;
        // An immediate refresh shows whatever changed while the screen was away.
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        WeFocusApplication.instance.timerStore.listener = null;
        OptionsStore.INSTANCE.saveToSharedPreferences();
    }

    /**
     * Start begins a period; once the worker has ended, AppUtils moves on; otherwise the button
     * pauses or continues, as the notification's actions do.
     */
    public void onActionButtonClicked() {
        TimerAction action = OptionsStore.INSTANCE.getButtonState();
        // The order matters. Start is checked first, and an ended worker comes before Pause, so
        // with state Pause and worker End the click moves on to the next period instead of pausing
        // a worker that has stopped.
        if (action == TimerAction.Start) {
            MainActivity.startPeriod(this);
        } else if (OptionsStore.INSTANCE.getWorkerState() == WorkerState.End) {
            AppUtils.onActionButtonClicked();
        } else if (action == TimerAction.Pause) {
            PauseBroadcastReceiver.pause();
        } else {
            ContinueBroadcastReceiver.resume();
        }
        // The stored state has changed, so the labels and colours are redrawn at once.
        refresh();
    }

    public void onThingDone() {
        // Only the view is struck out and faded; unlike the main screen, the stored thing is left
        // unchanged here.
        thingTodoTextView.setPaintFlags(thingTodoTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        animation.setAnimationListener(new HideAfterAnimationListener(this));
        thingTodoView.startAnimation(animation);
    }

    public void openSoundPicker() {
        PomodoroState state = OptionsStore.INSTANCE.getPomodoroState();
        SoundPickerDialogFragment dialogFragment = new SoundPickerDialogFragment();
        Bundle args = new Bundle();
        // The picker receives the period, every SoundTheme and the sound now in use, under these
        // keys.
        args.putParcelable("INTENT_EXTRA_POMODORO_STATE", state);
        args.putParcelableArray("INTENT_EXTRA_SOUNDS", SoundTheme.values());
        args.putParcelable("INTENT_EXTRA_SELECTED_SOUND", AppUtils.getCurrentSound());
        dialogFragment.setArguments(args);
        dialogFragment.show(getSupportFragmentManager(), "SOUND_PICKER_DIALOG_FRAGMENT");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Closing the picker redraws the screen, which picks up a new sound in the sound icon.
        refresh();
    }

    /**
     * Shows the stored state; a worker that has ended moves the timer on to the next period.
     */
    public void refresh() {
        // Arriving on a worker that has ended while the button still reads Pause moves the timer
        // on before anything is drawn.
        if (OptionsStore.INSTANCE.getWorkerState() == WorkerState.End
                && OptionsStore.INSTANCE.getButtonState() == TimerAction.Pause) {
            AppUtils.onActionButtonClicked();
        }

        // Work uses the work colours; any other PomodoroState uses the rest colours.
        TimerTheme timerTheme = OptionsStore.INSTANCE.getPomodoroState() == PomodoroState.Work
                ? OptionsStore.INSTANCE.getWorkColor() : OptionsStore.INSTANCE.getRestColor();
        rootLayout.setBackgroundResource(timerTheme.timerActivityBackgroundResourceId);
        getWindow().setStatusBarColor(timerTheme.timerActivityStatusBarColor);
        AppUtils.setLightStatusBar(this, timerTheme.windowLightStatusBar);

        // The cached bitmap is dropped only when the track colour really changes, so the track is
        // rebuilt just then, while the other colours are set on every refresh.
        if (timer.trackColor != timerTheme.ovalInactiveColor) {
            timer.trackColor = timerTheme.ovalInactiveColor;
            timer.cachedBitmap = null;
        }
        timer.progressColor = timerTheme.ovalActiveColor;
        timer.dotPaint.setColor(timerTheme.ballColor);
        timer.textPaint.setColor(timerTheme.ovalTextColor);
        timer.animateAngle();

        thingTodoTextView.setTextColor(timerTheme.timerButtonTextColor);
        for (Button button : new Button[]{actionButton, stopButton}) {
            button.setBackgroundResource(timerTheme.timerButtonSelectorResourceId);
            button.setTextColor(timerTheme.timerButtonTextColor);
        }

        TimerAction action = OptionsStore.INSTANCE.getButtonState();
        // Start shows "start", Pause shows "pause", and any other state, ContinueStop, shows
        // "continue".
        actionButton.setText(action == TimerAction.Start ? R.string.start
                : action == TimerAction.Pause ? R.string.pause : R.string._continue);
        // The stop button shows only in ContinueStop. clearAnimation cancels a fade-out still
        // running, so its end cannot hide the button again.
        if (action == TimerAction.ContinueStop) {
            stopButton.clearAnimation();
            stopButton.setVisibility(View.VISIBLE);
        } else if (stopButton.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
            animation.setAnimationListener(new HideOnAnimationEnd(this, stopButton));
            stopButton.startAnimation(animation);
        }

        // The Silent sound gets the off icon; any other sound gets the on icon.
        soundButton.setImageResource(AppUtils.getCurrentSound() == SoundTheme.Silent
                ? timerTheme.soundOffIconResourceId : timerTheme.soundOnIconResourceId);
    }
}
