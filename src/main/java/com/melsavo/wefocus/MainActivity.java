/*
 * Runs the start screen around the shared OptionsStore. It loads the saved thing to do and the
 * theme, and starting a period stores a fresh worker uuid and start time and enqueues a
 * TimerWorker with that uuid. After Settings returns, it recreates itself when the theme changed
 * or recolours the main button on result 2. It also observes the billing purchases for as long as
 * the activity is alive.
 */
package com.melsavo.wefocus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;

import app.options.AppUtils;
import app.options.OptionsStore;
import app.options.PresetListObserver;
import app.options.ResetTextAnimationListener;
import app.options.Theme;
import app.options.TimerAction;
import app.options.TimerTheme;
import app.options.WorkerState;
import app.shop.BillingViewModel;

import java.util.UUID;

/**
 * The start screen: the thing to do, its check image, the main button that starts a period, and
 * the way to the settings.
 */
public class MainActivity extends AppCompatActivity {

    public EditText editText;
    public int editTextColor;
    public ImageView imageView;
    public int imageResourceId = R.drawable.check_icon;
    public View focusView;
    public Button mainButton;
    public Theme theme;
    public BillingViewModel billingViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the layout inflates with it, and it is kept in
        // a field so onActivityResult can detect a change.
        theme = OptionsStore.INSTANCE.getTheme();
        setTheme(theme.mainThemeResourceId);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        editText = findViewById(R.id.edit_text);
        editTextColor = editText.getCurrentTextColor();
        imageView = findViewById(R.id.image_view);
        focusView = findViewById(R.id.focus_view);
        mainButton = findViewById(R.id.main_button);

        // The text typed last time comes back from the store.
        editText.setText(OptionsStore.getThingTodo());
        imageView.setOnClickListener(v -> onCheckClicked());
        mainButton.setOnClickListener(v -> onMainButtonClicked());
        // The request code 1 is never checked, because onActivityResult reacts to any result.
        findViewById(R.id.settings_button).setOnClickListener(v ->
                startActivityForResult(new Intent(this, SettingsActivity.class), 1));
        applyWorkColor();

        billingViewModel = new ViewModelProvider(this).get(BillingViewModel.class);
        // LiveData hands the purchase list to the observer only while this activity is started,
        // and it removes the observer when the activity is destroyed.
        billingViewModel.purchases.observe(this,
                new PresetListObserver(this, billingViewModel.billingClient.client));
    }

    public void applyWorkColor() {
        TimerTheme workColor = OptionsStore.INSTANCE.getWorkColor();
        mainButton.setBackgroundResource(workColor.mainButtonSelectorResourceId);
        mainButton.setTextColor(workColor.mainButtonTextColor);
    }

    /**
     * Checking the thing off strikes it through and fades it out; ResetTextAnimationListener then
     * empties it.
     */
    public void onCheckClicked() {
        // A blank text makes the click do nothing, so there is no strike-through or fade.
        if (AppUtils.isBlank(editText.getText().toString())) {
            return;
        }
        // The stored thing is cleared at once, not when the fade ends.
        OptionsStore.setThingTodo(null);
        editText.setPaintFlags(editText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        imageView.setImageResource(R.drawable.checked_icon);
        Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        animation.setAnimationListener(new ResetTextAnimationListener(this));
        editText.startAnimation(animation);
    }

    public void onMainButtonClicked() {
        // The text is saved even when it is blank, and it is saved before the check so the timer
        // screen reads the current text.
        OptionsStore.setThingTodo(editText.getText().toString());
        // A running period is only shown again.
        if (OptionsStore.INSTANCE.getButtonState() == TimerAction.Start) {
            startPeriod(this);
        }
        startActivity(new Intent(this, TimerActivity.class));
    }

    /**
     * A new worker uuid and start timestamp, the button flipped from Start, and the timer worker
     * enqueued for that uuid; an older worker sees the new uuid and stops.
     */
    public static void startPeriod(Context context) {
        // The 64 high bits of a random UUID serve as the uuid of this run.
        long workerUuid = UUID.randomUUID().getMostSignificantBits();
        OptionsStore.setWorkerUuid(workerUuid);
        OptionsStore.setStartButtonPressedTimestamp(System.currentTimeMillis());
        OptionsStore.INSTANCE.setWorkerState(WorkerState.Start);
        AppUtils.onActionButtonClicked();
        // State is saved before the work is enqueued, so the stored uuid already matches the one
        // in the input data.
        OptionsStore.INSTANCE.saveToSharedPreferences();

        // The uuid travels to the worker under "WORKER_UUID_KEY".
        AppUtils.getWorkManager().enqueue(new OneTimeWorkRequest.Builder(TimerWorker.class)
                .setInputData(new Data.Builder().putLong("WORKER_UUID_KEY", workerUuid).build())
                .build());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A theme change needs a recreate, because the theme applies only in onCreate, and it wins
        // over a colour-only result.
        if (OptionsStore.INSTANCE.getTheme() != theme) {
            recreate();
        } else if (resultCode == 2) {
            applyWorkColor();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // State is saved on every pause, because the process may be killed after it.
        OptionsStore.INSTANCE.saveToSharedPreferences();
    }
}
