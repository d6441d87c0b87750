/*
 * Robolectric tests drive the settings screen through its preferences. Each click opens a dialog
 * fragment found by its tag. The test then chooses a list item or number picker value and checks
 * what OptionsStore.INSTANCE holds and what summary the preference shows. setUp resets the shared
 * store through TestSupport before the activity is built, so each test starts from the same
 * options. Further tests cover the rate, share and privacy links and their failure toasts, and how
 * MessageDialogFragment reports each outcome to a DialogResultListener host.
 */
package com.melsavo.wefocus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import app.options.AppUtils;
import app.options.DialogResultListener;
import app.options.MessageDialogFragment;
import app.options.OptionsStore;
import app.options.SettingsFragment;
import app.options.Theme;
import app.options.TimerTheme;
import app.options.web.WebLinks;
import app.shop.ShopItem;
import app.shop.TimedEntitlement;

import com.melsavo.wefocus.billing.ShopLauncherFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Kept as a field because after a recreate, controller.get() returns the new activity while
     * the activity field still points at the old one.
     */
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity activity;
    private SettingsFragment fragment;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        activity = controller.get();
        // The settings fragment is placed in android.R.id.content, so it is looked up by container
        // id rather than by tag.
        fragment = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Idling the main looper lets the pending fragment transaction commit, so the dialog fragment
     * exists under the tag; with a wrong tag, dialog is null and getDialog throws.
     */
    private AlertDialog click(Preference preference, String tag) {
        preference.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return (AlertDialog) dialog.getDialog();
    }

    /**
     * Passes a real row view from the adapter so the dialog's item listener sees the same view a
     * touch would give, then idles so any dismissal or recreate it posts runs.
     */
    private static void choose(AlertDialog dialog, int position) {
        ListView list = dialog.getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the picker directly and confirms with the positive button, since the value is only read
     * when the dialog is confirmed.
     */
    private static void pick(AlertDialog dialog, int value) {
        ((NumberPicker) dialog.findViewById(R.id.number_picker)).setValue(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void themePickerStoresThemeAndRecreates() {
        choose(click(fragment.themePreference, "THEME_DIALOG_FRAGMENT"), Theme.PureDark.ordinal());
        assertEquals(Theme.PureDark, OptionsStore.INSTANCE.getTheme());
        // The controller is asked again because choosing a theme recreates the activity.
        SettingsActivity recreated = controller.get();
        assertTrue(recreated != activity);
        android.util.TypedValue value = new android.util.TypedValue();
        // Resolving the attribute through the new activity's theme shows the stored theme was
        // applied on recreate, not just saved.
        recreated.getTheme().resolveAttribute(R.attr.primaryTextColor, value, true);
        assertEquals(recreated.getColor(R.color.primaryTextColorDark), value.data);
    }

    @Test
    public void colorPickersStoreFreeColorsAndOpenShopForLockedOne() {
        // Position 4 in the colour list stores Blue, per the next assertion.
        choose(click(fragment.restColorPreference, "COLOR_DIALOG_FRAGMENT"), 4);
        assertEquals(TimerTheme.Blue, OptionsStore.INSTANCE.getRestColor());
        assertEquals(activity.getString(R.string.blue), fragment.restColorPreference.getSummary().toString());
        // The activity has set a result code of 2 by this point.
        assertEquals(2, shadowOf(activity).getResultCode());

        // A premium colour while Color is locked opens the shop and keeps the setting.
        choose(click(fragment.workColorPreference, "COLOR_DIALOG_FRAGMENT"), 2);
        // The work colour keeps the MaterialRed default TestSupport set, while position 2 maps to
        // MaterialYellow per the last assertion.
        assertEquals(TimerTheme.MaterialRed, OptionsStore.INSTANCE.getWorkColor());
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopLauncherFragmentActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(ShopItem.Color, shop.getParcelableExtra("INTENT_EXTRA_SHOP"));

        // Once a trial unlocks Color, the same choice is stored.
        OptionsStore.INSTANCE.setFreeTrial(ShopItem.Color, new TimedEntitlement(System.currentTimeMillis(), 60000));
        choose(click(fragment.workColorPreference, "COLOR_DIALOG_FRAGMENT"), 2);
        assertEquals(TimerTheme.MaterialYellow, OptionsStore.INSTANCE.getWorkColor());
    }

    @Test
    public void durationAndCountPickersStoreValuesAndSummaries() {
        // 50 minutes becomes 50 × 60,000 = 3,000,000 ms in the store, with a pluralised summary.
        pick(click(fragment.workDurationPreference, "DURATION_PICKER_DIALOG_FRAGMENT"), 50);
        assertEquals(3000000L, OptionsStore.getWorkMaxDuration());
        assertEquals("50 minutes", fragment.workDurationPreference.getSummary().toString());

        // One minute is 60,000 ms and the summary switches to the singular "minute".
        pick(click(fragment.shortBreakDurationPreference, "DURATION_PICKER_DIALOG_FRAGMENT"), 1);
        assertEquals(60000L, OptionsStore.getShortBreakMaxDuration());
        assertEquals("1 minute", fragment.shortBreakDurationPreference.getSummary().toString());

        // 59 is the picker's maximum; 59 × 60,000 = 3,540,000 ms.
        pick(click(fragment.longBreakDurationPreference, "DURATION_PICKER_DIALOG_FRAGMENT"), 59);
        assertEquals(3540000L, OptionsStore.getLongBreakMaxDuration());

        pick(click(fragment.longBreakAfterPreference, "COUNT_PICKER_DIALOG_FRAGMENT"), 10);
        assertEquals(10, OptionsStore.getShortBreakMaxCount());
        assertEquals("10 pomodoros", fragment.longBreakAfterPreference.getSummary().toString());
        // The version summary is checked here as well.
        assertEquals("0.06", fragment.versionPreference.getSummary().toString());
    }

    @Test
    public void pickerShowsStoredMinutesClampedToItsBounds() {
        // 90,000 ms is one and a half minutes; the picker shows whole minutes, so the half is
        // dropped and it shows 1.
        OptionsStore.setWorkMaxDuration(90000);
        AlertDialog dialog = click(fragment.workDurationPreference, "DURATION_PICKER_DIALOG_FRAGMENT");
        NumberPicker picker = dialog.findViewById(R.id.number_picker);
        assertEquals(1, picker.getValue());
        assertEquals(59, picker.getMaxValue());
        dialog.dismiss();

        // 59 minutes plus 59,999 ms is just under 60 minutes; it shows 59, which also equals
        // getMaxValue.
        OptionsStore.setWorkMaxDuration(AppUtils.minutesToMillis(59) + 59999);
        dialog = click(fragment.workDurationPreference, "DURATION_PICKER_DIALOG_FRAGMENT");
        assertEquals(59, ((NumberPicker) dialog.findViewById(R.id.number_picker)).getValue());
    }

    @Test
    public void rateShareAndPrivacyStartTheirIntents() {
        AlertDialog rating = click(fragment.ratePreference, "RATING_BAR_DIALOG_FRAGMENT");
        RatingBar bar = findRatingBar(rating.getWindow().getDecorView());
        // setRating alone is not relied on; the listener is then called directly with fromUser
        // true, as a touch would report it.
        bar.setRating(5);
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 5, true);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link ends with the app's package id.
        assertTrue(store.getDataString().endsWith("id=com.melsavo.wefocus"));

        fragment.sharePreference.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is wrapped in a chooser, so the SEND intent is read from its
        // EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("com.melsavo.wefocus"));

        fragment.privacyPreference.performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebLinks.getUrl(WebLinks.Page.PRIVACY_POLICY), privacy.getDataString());
    }

    /**
     * Depth-first search of the dialog's view tree that returns the first RatingBar met, or null
     * when there is none.
     */
    private static RatingBar findRatingBar(android.view.View view) {
        if (view instanceof RatingBar) {
            return (RatingBar) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RatingBar bar = findRatingBar(((android.view.ViewGroup) view).getChildAt(i));
                if (bar != null) {
                    return bar;
                }
            }
        }
        return null;
    }

    @Test
    public void errorToastsWhenNothingOpensTheLinks() {
        // With checkActivities on, Robolectric makes startActivity throw when no activity resolves
        // the intent, so the link code takes its failure path and toasts.
        shadowOf(activity.getApplication()).checkActivities(true);
        fragment.privacyPreference.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to launch the privacy policy."));

        // openUrl reports the failure by returning false, and the toast it shows is the store
        // message.
        assertTrue(!AppUtils.openUrl(activity, "https://example.invalid/", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to launch the store."));
    }

    /**
     * Host that records each dialog callback as "kind requestCode" in arrival order, so one string
     * comparison checks both outcome and order.
     */
    public static class ResultActivity extends FragmentActivity implements DialogResultListener {
        public final List<String> results = new ArrayList<>();

        @Override
        public void onDialogCancelled(int requestCode) {
            results.add("cancel " + requestCode);
        }

        @Override
        public void onDialogNegative(int requestCode) {
            results.add("negative " + requestCode);
        }

        @Override
        public void onDialogPositive(int requestCode) {
            results.add("positive " + requestCode);
        }
    }

    @Test
    public void messageDialogReportsEachOutcome() {
        ResultActivity host = Robolectric.buildActivity(ResultActivity.class).setup().get();
        // The app theme is set on the host before any message dialog is built from it.
        host.setTheme(R.style.AppTheme);
        // Outcome 0 presses positive, 1 presses negative and 2 cancels, each on a fresh dialog
        // with request code 7.
        for (int outcome = 0; outcome < 3; outcome++) {
            MessageDialogFragment dialog = MessageDialogFragment.newInstance("Title", "Message", "Yes", "No", 7, false, true);
            dialog.show(host.getSupportFragmentManager(), "MESSAGE");
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog alert = (AlertDialog) dialog.getDialog();
            if (outcome == 2) {
                alert.cancel();
            } else {
                alert.getButton(outcome == 0 ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[positive 7, negative 7, cancel 7]", host.results.toString());
    }
}
