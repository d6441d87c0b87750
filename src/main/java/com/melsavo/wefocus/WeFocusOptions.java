/*
 * Holds the app's timer state, appearance choices and shop records as one enum singleton, loaded
 * from SharedPreferences when INSTANCE is first used. Enum-typed state and the g7.ShopItem maps
 * live in memory. They reach storage only through saveToSharedPreferences or saveFreeTrials, which
 * serialize them with Gson and pass shop flags and free trials through PrefsCipher.encrypt; the
 * constructor reverses this with PrefsCipher.decrypt. Durations, counts, timestamps and similar
 * values skip the in-memory fields: their static getters and setters read and write
 * SharedPreferences directly on every call. The SkuDetails map is never stored; it is rebuilt from
 * the stored original JSON strings at load.
 */
package com.melsavo.wefocus;

import android.content.SharedPreferences;
import android.util.Log;

import com.android.billingclient.api.SkuDetails;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;

public enum WeFocusOptions {

    /**
     * The single instance; its constructor runs on first access, so WeFocusApplication.instance
     * and its prefs must already be set by then.
     */
    INSTANCE;

    private static final String TAG = "WeFocusOptions";

    private static final String BUTTON_STATE = "BUTTON_STATE";
    private static final String WORKER_STATE = "WORKER_STATE";
    private static final String POMODORO_STATE = "POMODORO_STATE";
    private static final String START_BUTTON_PRESSED_TIMESTAMP = "START_BUTTON_PRESSED_TIMESTAMP";
    private static final String CURRENT_DURATION = "CURRENT_DURATION";

    private static final String WORKER_UUID = "WORKER_UUID";
    private static final String THING_TODO = "THING_TODO";
    private static final String WORK_MAX_DURATION = "WORK_MAX_DURATION";
    private static final String SHORT_BREAK_MAX_DURATION = "SHORT_BREAK_MAX_DURATION";
    private static final String LONG_BREAK_MAX_DURATION = "LONG_BREAK_MAX_DURATION";
    private static final String SHORT_BREAK_CURRENT_COUNT = "SHORT_BREAK_CURRENT_COUNT";
    private static final String SHORT_BREAK_MAX_COUNT = "SHORT_BREAK_MAX_COUNT";

    private static final String THEME = "THEME";
    private static final String WORK_COLOR = "WORK_COLOR";
    private static final String REST_COLOR = "REST_COLOR";
    private static final String WORK_SOUND = "WORK_SOUND";
    private static final String REST_SOUND = "REST_SOUND";

    private static final String ENCRYPTED_SHOP_FLAGS = "ENCRYPTED_SHOP_FLAGS";
    private static final String ENCRYPTED_SHOP_FREE_TRIALS = "ENCRYPTED_SHOP_FREE_TRIALS";
    private static final String SHOP_TO_ORIGINAL_JSONS = "SHOP_TO_ORIGINAL_JSONS";
    private static final String CLEAR_GOOGLE_PLAY_STORE_BILLING_CACHE_TIMESTAMP = "CLEAR_GOOGLE_PLAY_STORE_BILLING_CACHE_TIMESTAMP";
    private static final String NEVER_ASK_AGAIN_GET_ACCOUNTS = "NEVER_ASK_AGAIN_GET_ACCOUNTS";

    /**
     * These three are volatile so a value set on one thread is seen by reads on another; the
     * appearance fields below are not volatile.
     */
    private volatile ButtonState buttonState = ButtonState.Start;
    private volatile WorkerState workerState = WorkerState.End;
    private volatile PomodoroState pomodoroState = PomodoroState.Work;

    private ThemeOption theme = ThemeOption.Light;
    private ColorOption workColor = ColorOption.MaterialRed;
    private ColorOption restColor = ColorOption.Blue;
    private SoundOption workSound = SoundOption.ClockTick;
    private SoundOption restSound = SoundOption.Silent;

    /**
     * The shop maps are final and filled in place, so loading replaces their contents with clear
     * and putAll instead of swapping references.
     */
    private final Map<g7.ShopItem, Boolean> shopFlags = new EnumMap<>(g7.ShopItem.class);
    private final Map<g7.ShopItem, g7.FreeTrial> shopFreeTrials = new EnumMap<>(g7.ShopItem.class);
    private final Map<g7.ShopItem, String> shopToOriginalJsons = new EnumMap<>(g7.ShopItem.class);
    /**
     * Filled only from shopToOriginalJsons at load or through putSkuDetails;
     * saveToSharedPreferences never writes it.
     */
    private final transient Map<g7.ShopItem, SkuDetails> shopToSkuDetails = new EnumMap<>(g7.ShopItem.class);
    /**
     * Kept only in memory and never saved, so it is null in each new process until
     * setCountDownLatch is called.
     */
    private transient volatile CountDownLatch countDownLatch = null;

    /**
     * Each stored value overrides its field default only when present and parsed to non-null;
     * otherwise the defaults declared above stay.
     */
    WeFocusOptions() {
        Gson gsonForRead = getGsonForRead();
        // Read outside the try, so this lookup is not covered by the catch below.
        SharedPreferences prefs = WeFocusApplication.instance.prefs;
        try {
            String buttonStateJson = prefs.getString(BUTTON_STATE, null);
            String workerStateJson = prefs.getString(WORKER_STATE, null);
            String pomodoroStateJson = prefs.getString(POMODORO_STATE, null);
            String themeJson = prefs.getString(THEME, null);
            String workColorJson = prefs.getString(WORK_COLOR, null);
            String restColorJson = prefs.getString(REST_COLOR, null);
            String workSoundJson = prefs.getString(WORK_SOUND, null);
            String restSoundJson = prefs.getString(REST_SOUND, null);
            String encryptedShopFlagsJson = prefs.getString(ENCRYPTED_SHOP_FLAGS, null);
            Map<g7.ShopItem, Boolean> shopFlagsTmp = shopFlags;
            String encryptedShopFreeTrialsJson = prefs.getString(ENCRYPTED_SHOP_FREE_TRIALS, null);
            Map<g7.ShopItem, g7.FreeTrial> shopFreeTrialsTmp = shopFreeTrials;
            String shopToOriginalJsonsJson = prefs.getString(SHOP_TO_ORIGINAL_JSONS, null);

            // Enum values use plain fromJson inside the shared try, so one malformed value throws
            // and skips every later assignment, leaving those fields at their defaults.
            if (!PrefsCipher.isEmpty(buttonStateJson)) {
                ButtonState v = gsonForRead.fromJson(buttonStateJson, ButtonState.class);
                if (v != null) buttonState = v;
            }
            if (!PrefsCipher.isEmpty(workerStateJson)) {
                WorkerState v = gsonForRead.fromJson(workerStateJson, WorkerState.class);
                if (v != null) workerState = v;
            }
            if (!PrefsCipher.isEmpty(pomodoroStateJson)) {
                PomodoroState v = gsonForRead.fromJson(pomodoroStateJson, PomodoroState.class);
                if (v != null) pomodoroState = v;
            }
            if (!PrefsCipher.isEmpty(themeJson)) {
                ThemeOption v = gsonForRead.fromJson(themeJson, ThemeOption.class);
                if (v != null) theme = v;
            }
            if (!PrefsCipher.isEmpty(workColorJson)) {
                ColorOption v = gsonForRead.fromJson(workColorJson, ColorOption.class);
                if (v != null) workColor = v;
            }
            if (!PrefsCipher.isEmpty(restColorJson)) {
                ColorOption v = gsonForRead.fromJson(restColorJson, ColorOption.class);
                if (v != null) restColor = v;
            }
            if (!PrefsCipher.isEmpty(workSoundJson)) {
                SoundOption v = gsonForRead.fromJson(workSoundJson, SoundOption.class);
                if (v != null) workSound = v;
            }
            if (!PrefsCipher.isEmpty(restSoundJson)) {
                SoundOption v = gsonForRead.fromJson(restSoundJson, SoundOption.class);
                if (v != null) restSound = v;
            }
            // Shop maps go through safeFromJson instead, so a bad blob only yields null and is
            // skipped. The stored string is decrypted before parsing, mirroring the encrypt step
            // in the save methods.
            if (!PrefsCipher.isEmpty(encryptedShopFlagsJson)) {
                EnumMap<g7.ShopItem, Boolean> v = safeFromJson(gsonForRead, PrefsCipher.decrypt(encryptedShopFlagsJson),
                        new ShopFlagsToken().getType());
                if (v != null) {
                    // Replaces rather than merges: a stored map with one entry leaves exactly that
                    // one entry in memory.
                    shopFlagsTmp.clear();
                    shopFlagsTmp.putAll(v);
                }
            }
            if (!PrefsCipher.isEmpty(encryptedShopFreeTrialsJson)) {
                EnumMap<g7.ShopItem, g7.FreeTrial> v = safeFromJson(gsonForRead, PrefsCipher.decrypt(encryptedShopFreeTrialsJson),
                        new ShopFreeTrialsToken().getType());
                if (v != null) {
                    shopFreeTrialsTmp.clear();
                    shopFreeTrialsTmp.putAll(v);
                }
            }
            // This map is stored without PrefsCipher, so it is parsed directly.
            if (!PrefsCipher.isEmpty(shopToOriginalJsonsJson)) {
                EnumMap<g7.ShopItem, String> v = safeFromJson(gsonForRead, shopToOriginalJsonsJson,
                        new ShopToOriginalJsonsToken().getType());
                if (v != null) {
                    shopToOriginalJsons.clear();
                    shopToOriginalJsons.putAll(v);
                    // Runs only after a successful parse, so SkuDetails are built only from
                    // original JSONs loaded here.
                    initShopToSkuDetails();
                }
            }
        } catch (Exception | AssertionError t) {
            Log.e(TAG, "", t);
        }
    }

    /**
     * The static accessors read SharedPreferences on every call with no cache; 0 here means the
     * key was never written.
     */
    public static long getClearGooglePlayStoreBillingCacheTimestamp() {
        return WeFocusApplication.instance.prefs.getLong(CLEAR_GOOGLE_PLAY_STORE_BILLING_CACHE_TIMESTAMP, 0);
    }

    public static long getCurrentDuration() {
        return WeFocusApplication.instance.prefs.getLong(CURRENT_DURATION, 0);
    }

    /**
     * The read builder registers ShopToOriginalJsonsAdapter for the exact type token used when
     * loading SHOP_TO_ORIGINAL_JSONS. That token must match ShopToOriginalJsonsToken for the
     * adapter to apply.
     */
    private static Gson getGsonForRead() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Custom adapter for the stored shop-to-original-json map
        gsonBuilder.registerTypeAdapter(new ShopToOriginalJsonsToken().getType(), new ShopToOriginalJsonsAdapter());
        return gsonBuilder.create();
    }

    private Gson getGsonForWrite() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        return gsonBuilder.create();
    }

    /**
     * Default 30 * 60 * 1000 = 1,800,000, thirty minutes in milliseconds, used when the key is
     * unset.
     */
    public static long getLongBreakMaxDuration() {
        return WeFocusApplication.instance.prefs.getLong(LONG_BREAK_MAX_DURATION, 30 * 60 * 1000);
    }

    public static int getShortBreakCurrentCount() {
        return WeFocusApplication.instance.prefs.getInt(SHORT_BREAK_CURRENT_COUNT, 0);
    }

    /**
     * Defaults to 4 when the key was never written.
     */
    public static int getShortBreakMaxCount() {
        return WeFocusApplication.instance.prefs.getInt(SHORT_BREAK_MAX_COUNT, 4);
    }

    /**
     * Default 5 * 60 * 1000 = 300,000, five minutes in milliseconds.
     */
    public static long getShortBreakMaxDuration() {
        return WeFocusApplication.instance.prefs.getLong(SHORT_BREAK_MAX_DURATION, 5 * 60 * 1000);
    }

    public static long getStartButtonPressedTimestamp() {
        return WeFocusApplication.instance.prefs.getLong(START_BUTTON_PRESSED_TIMESTAMP, 0);
    }

    /**
     * Returns null when nothing was stored.
     */
    public static String getThingTodo() {
        return WeFocusApplication.instance.prefs.getString(THING_TODO, null);
    }

    /**
     * Default 25 * 60 * 1000 = 1,500,000, twenty-five minutes in milliseconds.
     */
    public static long getWorkMaxDuration() {
        return WeFocusApplication.instance.prefs.getLong(WORK_MAX_DURATION, 25 * 60 * 1000);
    }

    public static long getWorkerUuid() {
        return WeFocusApplication.instance.prefs.getLong(WORKER_UUID, 0);
    }

    public static boolean isNeverAskAgainGetAccounts() {
        return WeFocusApplication.instance.prefs.getBoolean(NEVER_ASK_AGAIN_GET_ACCOUNTS, false);
    }

    // Returns null instead of throwing when the stored json cannot be parsed.
    private static <T> T safeFromJson(Gson gson, String json, Type typeOfT) {
        try {
            return gson.fromJson(json, typeOfT);
        } catch (Exception | AssertionError t) {
            Log.e(TAG, "", t);
            return null;
        }
    }

    /**
     * Each static setter uses its own editor with apply, which updates the in-memory preferences
     * at once and writes to disk in the background; these keys are independent of
     * saveToSharedPreferences.
     */
    public static void setClearGooglePlayStoreBillingCacheTimestamp(long clearGooglePlayStoreBillingCacheTimestamp) {
        WeFocusApplication.instance.prefs.edit().putLong(CLEAR_GOOGLE_PLAY_STORE_BILLING_CACHE_TIMESTAMP, clearGooglePlayStoreBillingCacheTimestamp).apply();
    }

    public static void setCurrentDuration(long currentDuration) {
        WeFocusApplication.instance.prefs.edit().putLong(CURRENT_DURATION, currentDuration).apply();
    }

    public static void setLongBreakMaxDuration(long longBreakMaxDuration) {
        WeFocusApplication.instance.prefs.edit().putLong(LONG_BREAK_MAX_DURATION, longBreakMaxDuration).apply();
    }

    public static void setNeverAskAgainGetAccounts(boolean neverAskAgainGetAccounts) {
        WeFocusApplication.instance.prefs.edit().putBoolean(NEVER_ASK_AGAIN_GET_ACCOUNTS, neverAskAgainGetAccounts).apply();
    }

    public static void setShortBreakCurrentCount(int shortBreakCurrentCount) {
        WeFocusApplication.instance.prefs.edit().putInt(SHORT_BREAK_CURRENT_COUNT, shortBreakCurrentCount).apply();
    }

    public static void setShortBreakMaxCount(int shortBreakMaxCount) {
        WeFocusApplication.instance.prefs.edit().putInt(SHORT_BREAK_MAX_COUNT, shortBreakMaxCount).apply();
    }

    public static void setShortBreakMaxDuration(long shortBreakMaxDuration) {
        WeFocusApplication.instance.prefs.edit().putLong(SHORT_BREAK_MAX_DURATION, shortBreakMaxDuration).apply();
    }

    public static void setStartButtonPressedTimestamp(long startButtonPressedTimestamp) {
        WeFocusApplication.instance.prefs.edit().putLong(START_BUTTON_PRESSED_TIMESTAMP, startButtonPressedTimestamp).apply();
    }

    public static void setThingTodo(String thingTodo) {
        WeFocusApplication.instance.prefs.edit().putString(THING_TODO, thingTodo).apply();
    }

    public static void setWorkMaxDuration(long workMaxDuration) {
        WeFocusApplication.instance.prefs.edit().putLong(WORK_MAX_DURATION, workMaxDuration).apply();
    }

    public static void setWorkerUuid(long workerUuid) {
        WeFocusApplication.instance.prefs.edit().putLong(WORKER_UUID, workerUuid).apply();
    }

    /**
     * Changes memory only; call saveToSharedPreferences to persist the flag.
     */
    public void bought(g7.ShopItem shopItem) {
        shopFlags.put(shopItem, true);
    }

    /**
     * Removing the key makes isBought report false, the same as for an item never bought.
     */
    public void cancel(g7.ShopItem shopItem) {
        shopFlags.remove(shopItem);
    }

    /**
     * Returns null when no trial was recorded for this item.
     */
    public g7.FreeTrial getFreeTrial(g7.ShopItem shopItem) {
        return shopFreeTrials.get(shopItem);
    }

    /**
     * Returns null until putSkuDetails or a load from the stored original JSON fills the entry.
     */
    public SkuDetails getSkuDetails(g7.ShopItem shopItem) {
        return shopToSkuDetails.get(shopItem);
    }

    public boolean isBought(g7.ShopItem shopItem) {
        // An absent key maps to false, so missing and explicitly false look the same to callers.
        Boolean result = shopFlags.get(shopItem);
        return result == null ? false : result;
    }

    /**
     * Available means no trial was ever recorded for the item, whatever the stored trial contains;
     * setFreeTrial is the only method here that adds one.
     */
    public boolean isFreeTrialAvailable(g7.ShopItem shopItem) {
        return !shopFreeTrials.containsKey(shopItem);
    }

    /**
     * Does not refresh shopToSkuDetails; the matching SkuDetails is built from this string only at
     * the next load.
     */
    public void putOriginalJson(g7.ShopItem shopItem, String originalJson) {
        shopToOriginalJsons.put(shopItem, originalJson);
    }

    public void putSkuDetails(g7.ShopItem shopItem, SkuDetails skuDetails) {
        shopToSkuDetails.put(shopItem, skuDetails);
    }

    /**
     * Writes only the free-trial map, so trial changes can be saved without touching other
     * options; returns false and writes nothing if serialization or encryption throws.
     */
    public boolean saveFreeTrials() {
        SharedPreferences.Editor editor = WeFocusApplication.instance.prefs.edit();
        Gson gson = getGsonForWrite();
        try {
            String encryptedShopFreeTrialsJson = PrefsCipher.encrypt(gson.toJson(shopFreeTrials));
            editor.putString(ENCRYPTED_SHOP_FREE_TRIALS, encryptedShopFreeTrialsJson);
            editor.apply();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return false;
        }
    }

    /**
     * Every value is serialized before the first put, so if any toJson or encrypt call throws, the
     * editor is dropped unapplied and no key changes; on success all keys go out in one apply.
     */
    public boolean saveToSharedPreferences() {
        SharedPreferences.Editor editor = WeFocusApplication.instance.prefs.edit();
        Gson gson = getGsonForWrite();
        try {
            String buttonStateJson = gson.toJson(buttonState);
            String workerStateJson = gson.toJson(workerState);
            String pomodoroStateJson = gson.toJson(pomodoroState);
            String themeJson = gson.toJson(theme);
            String workColorJson = gson.toJson(workColor);
            String restColorJson = gson.toJson(restColor);
            String workSoundJson = gson.toJson(workSound);
            String restSoundJson = gson.toJson(restSound);
            // Flags and free trials are encrypted while the original JSON map is stored as plain
            // Gson output, matching how the constructor reads each key.
            String encryptedShopFlagsJson = PrefsCipher.encrypt(gson.toJson(shopFlags));
            String encryptedShopFreeTrialsJson = PrefsCipher.encrypt(gson.toJson(shopFreeTrials));
            String shopToOriginalJsonsJson = gson.toJson(shopToOriginalJsons);
            editor.putString(BUTTON_STATE, buttonStateJson);
            editor.putString(WORKER_STATE, workerStateJson);
            editor.putString(POMODORO_STATE, pomodoroStateJson);
            editor.putString(THEME, themeJson);
            editor.putString(WORK_COLOR, workColorJson);
            editor.putString(REST_COLOR, restColorJson);
            editor.putString(WORK_SOUND, workSoundJson);
            editor.putString(REST_SOUND, restSoundJson);
            editor.putString(ENCRYPTED_SHOP_FLAGS, encryptedShopFlagsJson);
            editor.putString(ENCRYPTED_SHOP_FREE_TRIALS, encryptedShopFreeTrialsJson);
            editor.putString(SHOP_TO_ORIGINAL_JSONS, shopToOriginalJsonsJson);
            editor.apply();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return false;
        }
    }

    /**
     * Keeps the first valid trial per item: a first call whose trial passes isValid stores it and
     * returns true, and a second call for the same item returns false with the first trial left in
     * place.
     */
    public boolean setFreeTrial(g7.ShopItem shopItem, g7.FreeTrial freeTrial) {
        if (!freeTrial.isValid()) return false;

        if (shopFreeTrials.containsKey(shopItem)) return false;
        shopFreeTrials.put(shopItem, freeTrial);
        return true;
    }

    /**
     * Clears first so entries from an earlier build do not survive; a string that SkuDetails
     * rejects with JSONException is logged and skipped, so this map can hold fewer entries than
     * shopToOriginalJsons.
     */
    private void initShopToSkuDetails() {
        shopToSkuDetails.clear();

        for (Map.Entry<g7.ShopItem, String> entry : shopToOriginalJsons.entrySet()) {
            try {
                SkuDetails skuDetails = new SkuDetails(entry.getValue());
                shopToSkuDetails.put(entry.getKey(), skuDetails);
            } catch (JSONException e) {
                Log.e(TAG, "", e);
            }
        }
    }

    /**
     * Memory only; the stored string map changes at the next saveToSharedPreferences.
     */
    public void clearShopToOriginalJsons() {
        shopToOriginalJsons.clear();
    }

    /**
     * Leaves shopToOriginalJsons intact, so the stored JSON can rebuild these entries at the next
     * load.
     */
    public void clearShopToSkuDetails() {
        shopToSkuDetails.clear();
    }

    public ButtonState getButtonState() {
        return buttonState;
    }

    public CountDownLatch getCountDownLatch() {
        return countDownLatch;
    }

    public PomodoroState getPomodoroState() {
        return pomodoroState;
    }

    public ColorOption getRestColor() {
        return restColor;
    }

    public SoundOption getRestSound() {
        return restSound;
    }

    public ThemeOption getTheme() {
        return theme;
    }

    public ColorOption getWorkColor() {
        return workColor;
    }

    public SoundOption getWorkSound() {
        return workSound;
    }

    public WorkerState getWorkerState() {
        return workerState;
    }

    /**
     * Falls back to the field defaults for any premium choice whose feature g7.Entitlements.has
     * does not report; for example a premium workSound without Sound becomes ClockTick.
     * Non-premium choices are kept, and nothing is saved here.
     */
    public void resetBasedOnShop() {
        if (!g7.Entitlements.has(g7.Feature.Sound)) {
            if (workSound.premium) {
                workSound = SoundOption.ClockTick;
            }
            if (restSound.premium) {
                restSound = SoundOption.Silent;
            }
        }
        if (!g7.Entitlements.has(g7.Feature.Color)) {
            if (workColor.premium) {
                workColor = ColorOption.MaterialRed;
            }
            if (restColor.premium) {
                restColor = ColorOption.Blue;
            }
        }
    }

    public void setButtonState(ButtonState buttonState) {
        this.buttonState = buttonState;
    }

    /**
     * The latch is not persisted, so it is back to null in a new process.
     */
    public void setCountDownLatch(CountDownLatch countDownLatch) {
        this.countDownLatch = countDownLatch;
    }

    public void setPomodoroState(PomodoroState pomodoroState) {
        this.pomodoroState = pomodoroState;
    }

    public void setRestColor(ColorOption restColor) {
        this.restColor = restColor;
    }

    public void setRestSound(SoundOption restSound) {
        this.restSound = restSound;
    }

    public void setTheme(ThemeOption theme) {
        this.theme = theme;
    }

    public void setWorkColor(ColorOption workColor) {
        this.workColor = workColor;
    }

    public void setWorkSound(SoundOption workSound) {
        this.workSound = workSound;
    }

    public void setWorkerState(WorkerState workerState) {
        this.workerState = workerState;
    }

    /**
     * Subclassing TypeToken captures the EnumMap key and value types, which Gson needs to build a
     * map with g7.ShopItem keys; a raw Map type would lose them.
     */
    private static class ShopFlagsToken extends TypeToken<EnumMap<g7.ShopItem, Boolean>> {
    }

    private static class ShopFreeTrialsToken extends TypeToken<EnumMap<g7.ShopItem, g7.FreeTrial>> {
    }

    private static class ShopToOriginalJsonsToken extends TypeToken<EnumMap<g7.ShopItem, String>> {
    }
}
