/*
 * Checks that OptionsStore, on its single load at app start, reads back options that a custom
 * Application writes into the default SharedPreferences before calling super.onCreate. Values the
 * test did not write, and the entry it expects to be dropped, fall back to defaults. After one
 * change is saved, the raw preferences hold the new theme, the decoded shop flags and the
 * unchanged SKU JSON.
 */
package com.melsavo.wefocus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import app.options.AppUtils;
import app.options.OptionsStore;
import app.options.PomodoroState;
import app.options.SoundTheme;
import app.options.Theme;
import app.options.TimerTheme;
import app.shop.ShopItem;
import app.shop.TimedEntitlement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The options store loads once, when the app starts: this app writes what an earlier run saved
 * before it starts, one entry of it corrupt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OptionsStoreTest.SavedOptionsApp.class)
public class OptionsStoreTest {

    /**
     * The raw SKU JSON stored for the Sound item, from which getSkuDetails must read the price
     * "$2.99".
     */
    static final String SKU_JSON = "{\"productId\":\"sound\",\"type\":\"inapp\",\"price\":\"$2.99\","
            + "\"price_amount_micros\":2990000}";

    public static class SavedOptionsApp extends WeFocusApplication {
        @Override
        public void onCreate() {
            // instance is set before getSharedPreferences, which reads it.
            instance = this;
            // Each enum value is stored as a quoted JSON string. The shop flags and free trials go
            // through AppUtils.encodeText. The SKU JSON is wrapped with Gson.toJson into a JSON
            // string, so the map holds it as one string value.
            getSharedPreferences().edit()
                    .putString(OptionsStore.THEME, "\"Sepia\"")
                    .putString(OptionsStore.POMODORO_STATE, "\"LongBreak\"")
                    .putString(OptionsStore.WORK_COLOR, "\"MaterialBlue\"")
                    .putString(OptionsStore.REST_COLOR, "\"Orange\"")
                    .putString(OptionsStore.WORK_SOUND, "\"Rain\"")
                    .putString(OptionsStore.ENCRYPTED_SHOP_FLAGS, AppUtils.encodeText("{\"Combo\":true}"))
                    .putString(OptionsStore.ENCRYPTED_SHOP_FREE_TRIALS,
                            AppUtils.encodeText("{\"Sound\":{\"startTime\":1000,\"durationMillis\":604800000}}"))
                    .putString(OptionsStore.SHOP_TO_ORIGINAL_JSONS, "{\"Sound\":" + new com.google.gson.Gson().toJson(SKU_JSON) + "}")
                    .commit();
            // commit() writes synchronously, so the store sees these entries when super.onCreate
            // loads and resets it.
            super.onCreate();
        }
    }

    @Test
    public void savedOptionsReloadAndCorruptEntryKeepsDefault() {
        OptionsStore store = OptionsStore.INSTANCE;
        // "Sepia" was stored, but Light is expected, so this is the entry that must fall back to
        // its default.
        assertEquals(Theme.Light, store.getTheme());
        assertEquals(PomodoroState.LongBreak, store.getPomodoroState());
        // Combo is bought, so the premium choices survive the start's shop check.
        assertTrue(store.isBought(ShopItem.Combo));
        assertEquals(TimerTheme.MaterialBlue, store.getWorkColor());
        assertEquals(TimerTheme.Orange, store.getRestColor());
        assertEquals(SoundTheme.Rain, store.getWorkSound());
        // No rest sound was written, so the default Silent is expected.
        assertEquals(SoundTheme.Silent, store.getRestSound());
        // The trial starts 1000 ms after the epoch and lasts 604800000 ms, seven days, so it was
        // read correctly even though it has long ended.
        assertEquals(new TimedEntitlement(1000, 604800000), store.getFreeTrial(ShopItem.Sound));
        assertEquals("$2.99", store.getSkuDetails(ShopItem.Sound).getPrice());

        store.setTheme(Theme.Dark);
        store.saveToSharedPreferences();
        SharedPreferences prefs = WeFocusApplication.getSharedPreferences();
        // Saving rewrites every entry, so the new theme shows up as the quoted "Dark".
        assertEquals("\"Dark\"", prefs.getString(OptionsStore.THEME, null));
        assertEquals("{\"Combo\":true}", AppUtils.decodeText(prefs.getString(OptionsStore.ENCRYPTED_SHOP_FLAGS, null)));
        // The stored SKU JSON comes back character for character after it is saved again.
        assertEquals(SKU_JSON, OptionsStore.getGsonForRead().fromJson(
                prefs.getString(OptionsStore.SHOP_TO_ORIGINAL_JSONS, null), java.util.Map.class).get("Sound"));
    }
}
