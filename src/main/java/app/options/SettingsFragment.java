/*
 * Settings screen that loads preferences from XML, finds each one by key in onCreate, wires its
 * click handler and fills summaries from OptionsStore. Clicks open picker dialogs with this
 * fragment as target. The dialogs call back through the listener interfaces it implements, which
 * store the new value and refresh the matching summary. Premium colors are gated: while the color
 * product is locked, picking one launches the shop instead of saving. A changed theme recreates
 * the activity, and a saved color sets a result code on it.
 */
package app.options;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import androidx.preference.PreferenceFragmentCompat;

import app.options.rating.RatingBarDialogFragment;
import app.shop.FeatureGate;
import app.shop.ProductKind;
import app.shop.ShopItem;

import com.melsavo.wefocus.R;
import com.melsavo.wefocus.billing.ShopLauncherFragmentActivity;

public class SettingsFragment extends PreferenceFragmentCompat
        implements DurationPickerListener, CountPickerListener, ThemeSelectListener, PomodoroColorListener {

    /**
     * Palette offered by the work color picker.
     */
    public final static TimerTheme[] workColors = {TimerTheme.MaterialRed, TimerTheme.MaterialOrange, TimerTheme.MaterialYellow, TimerTheme.MaterialGreen, TimerTheme.MaterialBlue};
    /**
     * Palette offered by the rest color picker, which is opened with ShortBreak as its state.
     */
    public final static TimerTheme[] restColors = {TimerTheme.Red, TimerTheme.Orange, TimerTheme.Yellow, TimerTheme.Green, TimerTheme.Blue};

    public Preference themePreference;
    public Preference workColorPreference, restColorPreference;
    public Preference workDurationPreference, shortBreakDurationPreference, longBreakDurationPreference;
    public Preference longBreakAfterPreference;
    public Preference ratePreference, sharePreference, privacyPreference;
    public Preference versionPreference;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs onCreatePreferences and so builds the screen, which is why the
        // lookups below must come after it.
        super.onCreate(savedInstanceState);
        PreferenceGroup preferenceScreen = getPreferenceScreen();
        // Each key must exist in the preference XML. A missing key leaves its field null, and the
        // listener setup below then throws.
        themePreference = preferenceScreen.findPreference("_THEME");
        workColorPreference = preferenceScreen.findPreference("_WORK_COLOR");
        restColorPreference = preferenceScreen.findPreference("_REST_COLOR");
        workDurationPreference = preferenceScreen.findPreference("_WORK_DURATION");
        shortBreakDurationPreference = preferenceScreen.findPreference("_SHORT_BREAK_DURATION");
        longBreakDurationPreference = preferenceScreen.findPreference("_LONG_BREAK_DURATION");
        longBreakAfterPreference = preferenceScreen.findPreference("_LONG_BREAK_AFTER");
        ratePreference = preferenceScreen.findPreference("_RATE_APP");
        sharePreference = preferenceScreen.findPreference("_SHARE_APP");
        privacyPreference = preferenceScreen.findPreference("_PRIVACY_POLICY");
        versionPreference = preferenceScreen.findPreference("_VERSION");

        themePreference.setOnPreferenceClickListener(this::onThemeClick);

        workColorPreference.setOnPreferenceClickListener(this::onWorkColorClick);
        restColorPreference.setOnPreferenceClickListener(this::onRestColorClick);

        workDurationPreference.setOnPreferenceClickListener(this::onWorkDurationClick);
        shortBreakDurationPreference.setOnPreferenceClickListener(this::onShortBreakDurationClick);
        longBreakDurationPreference.setOnPreferenceClickListener(this::onLongBreakDurationClick);
        longBreakAfterPreference.setOnPreferenceClickListener(this::onLongBreakAfterClick);

        ratePreference.setOnPreferenceClickListener(this::onRateClick);
        sharePreference.setOnPreferenceClickListener(this::onShareClick);
        privacyPreference.setOnPreferenceClickListener(this::onPrivacyClick);

        // Fixed text, not read from the package info.
        versionPreference.setSummary("0.06");

        final Theme theme = OptionsStore.INSTANCE.getTheme();
        themePreference.setSummary(theme.stringResourceId);

        final TimerTheme workColor = OptionsStore.INSTANCE.getWorkColor();
        workColorPreference.setSummary(workColor.stringResourceId);

        final TimerTheme restColor = OptionsStore.INSTANCE.getRestColor();
        restColorPreference.setSummary(restColor.stringResourceId);

        // Each summary helper reads its value straight from OptionsStore, so the same helpers
        // refresh the screen after a dialog saves.
        updateWorkDurationSummary();
        updateShortBreakDurationSummary();
        updateLongBreakDurationSummary();
        updateLongBreakAfterSummary();
    }

    @Override
    public void onTimerColorChanged(PomodoroState pomodoroState, final TimerTheme timerTheme) {

        // A premium color is never stored while ProductKind.Color is locked. Instead, the shop
        // activity is started with ShopItem.Color and the method returns.
        if (timerTheme.premium && !FeatureGate.isUnlocked(ProductKind.Color)) {
            ShopItem shopItem = ShopItem.Color;
            Activity activity = getActivity();
            Intent intent = new Intent(activity, ShopLauncherFragmentActivity.class);
            intent.putExtra("INTENT_EXTRA_SHOP", (Parcelable) shopItem);
            // Start the shop activity through the fragment's host.
            Object host = getHost();
            // getHost is null once the fragment is detached; the check turns that into an
            // IllegalStateException before startActivity.
            if (host == null) {
                throw new IllegalStateException("Fragment " + this + " not attached to Activity");
            }
            startActivity(intent);
            // Passing 0 and 0 suppresses the transition animation for the shop launch.
            activity.overridePendingTransition(0, 0);
            return;
        }

        // Any state other than Work sets the rest color, which covers both ShortBreak and
        // LongBreak.
        if (pomodoroState == PomodoroState.Work) {
            OptionsStore.INSTANCE.setWorkColor(timerTheme);
            // The summary shows the value read back from the store, not the argument.
            TimerTheme workColor = OptionsStore.INSTANCE.getWorkColor();
            workColorPreference.setSummary(workColor.stringResourceId);
        } else {
            OptionsStore.INSTANCE.setRestColor(timerTheme);
            final TimerTheme restColor = OptionsStore.INSTANCE.getRestColor();
            restColorPreference.setSummary(restColor.stringResourceId);
        }

        // Only a color that was actually saved sets the activity result to 2; the shop branch
        // returns before reaching this.
        getActivity().setResult(2);
    }

    @Override
    public void onThemeChosen(Theme selectedTheme) {

        // The old theme is captured before saving, so the activity is recreated only when the
        // theme really changes. Choosing the current theme just refreshes the summary.
        Theme oldTheme = OptionsStore.INSTANCE.getTheme();

        OptionsStore.INSTANCE.setTheme(selectedTheme);
        Theme theme = OptionsStore.INSTANCE.getTheme();
        themePreference.setSummary(theme.stringResourceId);

        if (selectedTheme != oldTheme) {
            getActivity().recreate();
        }
    }

    /**
     * Passes every Theme value and the current one to the picker. The target fragment lets the
     * dialog find this fragment as its listener.
     */
    public boolean onThemeClick(Preference pref) {
        final Theme currentTheme = OptionsStore.INSTANCE.getTheme();
        final Theme[] themes = Theme.values();
        ThemePickerDialogFragment themePickerDialogFragment = new ThemePickerDialogFragment();
        Bundle args = new Bundle();
        args.putParcelableArray("INTENT_EXTRA_THEMES", themes);
        args.putParcelable("INTENT_EXTRA_SELECTED_THEME", currentTheme);
        themePickerDialogFragment.setArguments(args);
        themePickerDialogFragment.setTargetFragment(this, 0);
        themePickerDialogFragment.show(getFragmentManager(), "THEME_DIALOG_FRAGMENT");
        return true;
    }

    public boolean onWorkColorClick(Preference pref) {
        final TimerTheme currentTimerTheme = OptionsStore.INSTANCE.getWorkColor();
        // Returning true from each click handler marks the preference click as handled.
        ColorPickerFragment colorPickerFragment = ColorPickerFragment.newInstance(PomodoroState.Work, workColors, currentTimerTheme);
        colorPickerFragment.setTargetFragment(this, 0);
        colorPickerFragment.show(getFragmentManager(), "COLOR_DIALOG_FRAGMENT");
        return true;
    }

    public boolean onRestColorClick(Preference pref) {
        final TimerTheme currentTimerTheme = OptionsStore.INSTANCE.getRestColor();
        ColorPickerFragment colorPickerFragment = ColorPickerFragment.newInstance(PomodoroState.ShortBreak, restColors, currentTimerTheme);
        colorPickerFragment.setTargetFragment(this, 0);
        colorPickerFragment.show(getFragmentManager(), "COLOR_DIALOG_FRAGMENT");
        return true;
    }

    /**
     * Converts the stored duration to minutes and uses that number both to choose the plural form
     * and as the template argument.
     */
    private void updateWorkDurationSummary() {

        int durationInMinutes = AppUtils.millisToMinutes(OptionsStore.getWorkMaxDuration());
        CharSequence summary = getResources().getQuantityString(R.plurals.minute_template, durationInMinutes, Integer.valueOf(durationInMinutes));
        workDurationPreference.setSummary(summary);
    }

    private void updateShortBreakDurationSummary() {

        int durationInMinutes = AppUtils.millisToMinutes(OptionsStore.getShortBreakMaxDuration());
        CharSequence summary = getResources().getQuantityString(R.plurals.minute_template, durationInMinutes, Integer.valueOf(durationInMinutes));
        shortBreakDurationPreference.setSummary(summary);
    }

    private void updateLongBreakDurationSummary() {

        int durationInMinutes = AppUtils.millisToMinutes(OptionsStore.getLongBreakMaxDuration());
        CharSequence summary = getResources().getQuantityString(R.plurals.minute_template, durationInMinutes, Integer.valueOf(durationInMinutes));
        longBreakDurationPreference.setSummary(summary);
    }

    private void updateLongBreakAfterSummary() {

        // Same pattern as the duration summaries, using the stored short break count.
        int count = OptionsStore.getShortBreakMaxCount();
        CharSequence summary = getResources().getQuantityString(R.plurals.pomodoro_template, count, Integer.valueOf(count));
        longBreakAfterPreference.setSummary(summary);
    }

    @Override
    public void onDurationSet(PomodoroState pomodoroState, int durationInMinutes) {

        if (pomodoroState == PomodoroState.Work) {
            long durationInMillis = AppUtils.minutesToMillis(durationInMinutes);
            OptionsStore.setWorkMaxDuration(durationInMillis);
            updateWorkDurationSummary();
        } else if (pomodoroState == PomodoroState.ShortBreak) {
            long durationInMillis = AppUtils.minutesToMillis(durationInMinutes);
            OptionsStore.setShortBreakMaxDuration(durationInMillis);
            updateShortBreakDurationSummary();
        } else if (pomodoroState == PomodoroState.LongBreak) {
            long durationInMillis = AppUtils.minutesToMillis(durationInMinutes);
            OptionsStore.setLongBreakMaxDuration(durationInMillis);
            updateLongBreakDurationSummary();
        }
    }

    @Override
    public void onShortBreakCountSet(int count) {

        // Stored as given; the count dialog bounds it to 1 through 10.
        OptionsStore.setShortBreakMaxCount(count);
        updateLongBreakAfterSummary();
    }

    public boolean onWorkDurationClick(Preference pref) {

        long currentDuration = OptionsStore.getWorkMaxDuration();
        DurationPickerDialogFragment durationPickerDialogFragment
                = DurationPickerDialogFragment.newInstance(PomodoroState.Work, currentDuration);
        durationPickerDialogFragment.setTargetFragment(this, 0);
        durationPickerDialogFragment.show(getFragmentManager(), "DURATION_PICKER_DIALOG_FRAGMENT");
        return true;
    }

    public boolean onShortBreakDurationClick(Preference pref) {

        // The three duration handlers differ only in which stored duration and which phase they
        // pass to the dialog.
        long currentDuration = OptionsStore.getShortBreakMaxDuration();
        DurationPickerDialogFragment durationPickerDialogFragment
                = DurationPickerDialogFragment.newInstance(PomodoroState.ShortBreak, currentDuration);
        durationPickerDialogFragment.setTargetFragment(this, 0);
        durationPickerDialogFragment.show(getFragmentManager(), "DURATION_PICKER_DIALOG_FRAGMENT");
        return true;
    }

    public boolean onLongBreakDurationClick(Preference pref) {

        long currentDuration = OptionsStore.getLongBreakMaxDuration();
        DurationPickerDialogFragment durationPickerDialogFragment
                = DurationPickerDialogFragment.newInstance(PomodoroState.LongBreak, currentDuration);
        durationPickerDialogFragment.setTargetFragment(this, 0);
        durationPickerDialogFragment.show(getFragmentManager(), "DURATION_PICKER_DIALOG_FRAGMENT");
        return true;
    }

    public boolean onLongBreakAfterClick(Preference pref) {

        int selectedCount = OptionsStore.getShortBreakMaxCount();

        // Built directly with only the selected count argument; the dialog's title is fixed inside
        // the dialog itself.
        CountPickerDialogFragment countPickerDialogFragment = new CountPickerDialogFragment();
        Bundle args = new Bundle();
        args.putInt("INTENT_EXTRA_SELECTED_MAX_COUNT", selectedCount);
        countPickerDialogFragment.setArguments(args);
        countPickerDialogFragment.setTargetFragment(this, 0);
        countPickerDialogFragment.show(getFragmentManager(), "COUNT_PICKER_DIALOG_FRAGMENT");
        return true;
    }

    public boolean onRateClick(Preference pref) {

        // Shown with no target fragment, and with INTENT_EXTRA_LAUNCHED_BY_USER set to true.
        RatingBarDialogFragment ratingBarDialogFragment = new RatingBarDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("INTENT_EXTRA_LAUNCHED_BY_USER", true);
        ratingBarDialogFragment.setArguments(args);
        ratingBarDialogFragment.show(getFragmentManager(), "RATING_BAR_DIALOG_FRAGMENT");

        AppUtils.doNothingV();

        return true;
    }

    public boolean onShareClick(Preference pref) {
        AppUtils.shareApp(getContext());
        return true;
    }

    public boolean onPrivacyClick(Preference pref) {
        AppUtils.openPrivacyPolicy(getContext());
        return true;
    }
}
