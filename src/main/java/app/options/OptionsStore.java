/*
 * Keeps the app's timer state, look-and-sound choices and shop data in one enum singleton backed
 * by SharedPreferences. The constructor runs once, when the class is first initialised, and reads
 * each stored JSON string. It overwrites a field default only when the stored string is non-blank
 * and parses to non-null, and shop flags and free trials pass through AppUtils.decodeText first.
 * Instance fields change only in memory until saveToSharedPreferences or saveFreeTrials writes
 * them back. The static getters and setters instead read and write their own keys directly, with
 * no in-memory copy, and the SkuDetails map is rebuilt from the stored original JSONs and never
 * written.
 */
package app.options;

import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;

import app.shop.FeatureGate;
import app.shop.ProductKind;
import app.shop.ShopItem;
import app.shop.TimedEntitlement;

import com.android.billingclient.api.SkuDetails;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import com.melsavo.wefocus.WeFocusApplication;

import java.lang.reflect.Type;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;

public enum OptionsStore {
    /**
     * Created during class initialisation, so calling any static method here, such as
     * getCurrentDuration, also runs the constructor and its preference reads; the String key
     * constants are compile-time constants and do not trigger it.
     */
    INSTANCE;

    public static final String TAG = "WeFocusOptions";
    public static final String BUTTON_STATE = "BUTTON_STATE";
    public static final String WORKER_STATE = "WORKER_STATE";
    public static final String POMODORO_STATE = "POMODORO_STATE";
    public static final String WORK_COLOR = "WORK_COLOR";
    public static final String REST_COLOR = "REST_COLOR";
    public static final String WORK_SOUND = "WORK_SOUND";
    public static final String REST_SOUND = "REST_SOUND";
    public static final String THEME = "THEME";
    public static final String THING_TODO = "THING_TODO";
    public static final String CURRENT_DURATION = "CURRENT_DURATION";
    public static final String WORKER_UUID = "WORKER_UUID";
    public static final String CLEAR_GOOGLE_PLAY_STORE_BILLING_CACHE_TIMESTAMP =
            "CLEAR_GOOGLE_PLAY_STORE_BILLING_CACHE_TIMESTAMP";
    public static final String START_BUTTON_PRESSED_TIMESTAMP =
            "START_BUTTON_PRESSED_TIMESTAMP";
    public static final String SHORT_BREAK_MAX_COUNT = "SHORT_BREAK_MAX_COUNT";
    public static final String SHORT_BREAK_MAX_DURATION = "SHORT_BREAK_MAX_DURATION";
    public static final String WORK_MAX_DURATION = "WORK_MAX_DURATION";
    public static final String LONG_BREAK_MAX_DURATION = "LONG_BREAK_MAX_DURATION";
    public static final String SHORT_BREAK_CURRENT_COUNT = "SHORT_BREAK_CURRENT_COUNT";
    public static final String NEVER_ASK_AGAIN_GET_ACCOUNTS = "NEVER_ASK_AGAIN_GET_ACCOUNTS";
    /**
     * Values under these two keys go through AppUtils.encodeText on save and AppUtils.decodeText
     * on load, while SHOP_TO_ORIGINAL_JSONS is stored as plain JSON.
     */
    public static final String ENCRYPTED_SHOP_FLAGS = "ENCRYPTED_SHOP_FLAGS";
    public static final String ENCRYPTED_SHOP_FREE_TRIALS = "ENCRYPTED_SHOP_FREE_TRIALS";
    public static final String SHOP_TO_ORIGINAL_JSONS = "SHOP_TO_ORIGINAL_JSONS";
    /**
     * Volatile so a value written on one thread is visible to readers on another; the initialisers
     * here are what the constructor keeps when nothing usable is stored.
     */
    public volatile TimerAction buttonState = TimerAction.Start;
    public volatile WorkerState workerState = WorkerState.End;
    public volatile PomodoroState pomodoroState = PomodoroState.Work;
    public Theme theme = Theme.Light;
    /**
     * resetBasedOnShop falls back to these same four defaults: MaterialRed, Blue, ClockTick and
     * Silent.
     */
    public @NonNull TimerTheme workColor = TimerTheme.MaterialRed;
    public @NonNull TimerTheme restColor = TimerTheme.Blue;
    public @NonNull SoundTheme workSound = SoundTheme.ClockTick;
    public @NonNull SoundTheme restSound = SoundTheme.Silent;
    /**
     * An absent key means not bought; cancel removes the key rather than storing false, and
     * isBought treats both cases alike.
     */
    public final @NonNull Map<ShopItem, Boolean> shopFlags =
            new EnumMap<>(ShopItem.class);
    /**
     * A key here means a trial was recorded for that item, whatever its validity;
     * isFreeTrialAvailable only checks whether the key is present.
     */
    public final @NonNull Map<ShopItem, TimedEntitlement> shopFreeTrials =
            new EnumMap<>(ShopItem.class);
    /**
     * Raw JSON per item, from which initShopToSkuDetails builds shopToSkuDetails.
     */
    public final @NonNull Map<ShopItem, String> shopToOriginalJsons =
            new EnumMap<>(ShopItem.class);
    /**
     * Filled only in memory, either from the original JSONs at load or through putSkuDetails;
     * neither save method writes it.
     */
    public final transient @NonNull Map<ShopItem, SkuDetails> shopToSkuDetails =
            new EnumMap<>(ShopItem.class);
    /**
     * Null until setCountDownLatch is called.
     */
    public transient volatile CountDownLatch countDownLatch = null;
    /**
     * Reads all strings first, then applies them in a fixed order inside one try. If any step
     * throws, every later field keeps its default and the error is only logged. For example, a
     * decodeText failure on the flags string skips the free trials and the original JSONs too.
     */
    OptionsStore() {
        final Gson gson = OptionsStore.getGsonForRead();
        final SharedPreferences sharedPreferences = WeFocusApplication.getSharedPreferences();
        try {
            final String buttonStateJson = sharedPreferences.getString(BUTTON_STATE, null);
            final String workerStateJson = sharedPreferences.getString(WORKER_STATE, null);
            final String pomodoroStateJson = sharedPreferences.getString(POMODORO_STATE, null);
            final String themeJson = sharedPreferences.getString(THEME, null);
            final String workColorJson = sharedPreferences.getString(WORK_COLOR, null);
            final String restColorJson = sharedPreferences.getString(REST_COLOR, null);
            final String workSoundJson = sharedPreferences.getString(WORK_SOUND, null);
            final String restSoundJson = sharedPreferences.getString(REST_SOUND, null);
            final String shopFlagsJson = sharedPreferences.getString(ENCRYPTED_SHOP_FLAGS, null);
            final String shopFreeTrialsJson = sharedPreferences.getString(ENCRYPTED_SHOP_FREE_TRIALS, null);
            final String shopToOriginalJsonsJson = sharedPreferences.getString(SHOP_TO_ORIGINAL_JSONS, null);

            // A missing or blank string is skipped, and a null parse result also keeps the
            // default; with no stored BUTTON_STATE, buttonState stays Start.
            if (!AppUtils.isBlank(buttonStateJson)) {
                final TimerAction buttonStateNew =
                        gson.fromJson(buttonStateJson, TimerAction.class);
                if (buttonStateNew != null) {
                    this.buttonState = buttonStateNew;
                }
            }

            if (!AppUtils.isBlank(workerStateJson)) {
                final WorkerState workerStateNew =
                        gson.fromJson(workerStateJson, WorkerState.class);
                if (workerStateNew != null) {
                    this.workerState = workerStateNew;
                }
            }

            if (!AppUtils.isBlank(pomodoroStateJson)) {
                final PomodoroState pomodoroStateNew =
                        gson.fromJson(pomodoroStateJson, PomodoroState.class);
                if (pomodoroStateNew != null) {
                    this.pomodoroState = pomodoroStateNew;
                }
            }

            if (!AppUtils.isBlank(themeJson)) {
                final Theme themeNew = gson.fromJson(themeJson, Theme.class);
                if (themeNew != null) {
                    this.theme = themeNew;
                }
            }

            if (!AppUtils.isBlank(workColorJson)) {
                final TimerTheme workColorNew = gson.fromJson(workColorJson, TimerTheme.class);
                if (workColorNew != null) {
                    this.workColor = workColorNew;
                }
            }

            if (!AppUtils.isBlank(restColorJson)) {
                final TimerTheme restColorNew = gson.fromJson(restColorJson, TimerTheme.class);
                if (restColorNew != null) {
                    this.restColor = restColorNew;
                }
            }

            if (!AppUtils.isBlank(workSoundJson)) {
                final SoundTheme workSoundNew = gson.fromJson(workSoundJson, SoundTheme.class);
                if (workSoundNew != null) {
                    this.workSound = workSoundNew;
                }
            }

            if (!AppUtils.isBlank(restSoundJson)) {
                final SoundTheme restSoundNew = gson.fromJson(restSoundJson, SoundTheme.class);
                if (restSoundNew != null) {
                    this.restSound = restSoundNew;
                }
            }

            // safeFromJson returns null instead of throwing, so a corrupt flags string leaves the
            // map unchanged; only a successful parse clears and refills it.
            if (!AppUtils.isBlank(shopFlagsJson)) {
                final EnumMap<ShopItem, Boolean> shopFlagsNew =
                        OptionsStore.safeFromJson(gson, AppUtils.decodeText(shopFlagsJson),
                                new TypeToken<EnumMap<ShopItem, Boolean>>(){}.getType());
                if (shopFlagsNew != null) {
                    this.shopFlags.clear();
                    this.shopFlags.putAll(shopFlagsNew);
                }
            }

            if (!AppUtils.isBlank(shopFreeTrialsJson)) {
                final EnumMap<ShopItem, TimedEntitlement> shopFreeTrialsNew =
                        OptionsStore.safeFromJson(gson, AppUtils.decodeText(shopFreeTrialsJson),
                                new TypeToken<EnumMap<ShopItem, TimedEntitlement>>(){}.getType());
                if (shopFreeTrialsNew != null) {
                    this.shopFreeTrials.clear();
                    this.shopFreeTrials.putAll(shopFreeTrialsNew);
                }
            }

            // Parsed without decodeText, matching how saveToSharedPreferences writes this key.
            if (!AppUtils.isBlank(shopToOriginalJsonsJson)) {
                final EnumMap<ShopItem, String> shopToOriginalJsonsNew =
                        OptionsStore.safeFromJson(gson, shopToOriginalJsonsJson,
                                new TypeToken<EnumMap<ShopItem, String>>(){}.getType());
                if (shopToOriginalJsonsNew != null) {
                    this.shopToOriginalJsons.clear();
                    this.shopToOriginalJsons.putAll(shopToOriginalJsonsNew);
                    // Runs only after a successful parse, so shopToSkuDetails reflects exactly the
                    // entries just loaded.
                    this.initShopToSkuDetails();
                }
            }
        } catch (Exception | AssertionError error) {
            Log.e(TAG, "", error);
            error.getMessage();
            AppUtils.doNothingS();
        }
    }

    /**
     * Returns 0 when the key has never been set.
     */
    public static long getClearGooglePlayStoreBillingCacheTimestamp() {
        return WeFocusApplication.getSharedPreferences().getLong(
                CLEAR_GOOGLE_PLAY_STORE_BILLING_CACHE_TIMESTAMP, 0);
    }

    public static long getCurrentDuration() {
        return WeFocusApplication.getSharedPreferences().getLong(CURRENT_DURATION, 0);
    }

    /**
     * Static because the constructor needs it before the instance exists. The creator is
     * registered only for EnumMap<ShopItem, String>, the type used for shopToOriginalJsons.
     */
    public static Gson getGsonForRead() {
        // Lets Gson create the EnumMap holding the original JSONs.
        return new GsonBuilder()
                .registerTypeAdapter(new TypeToken<EnumMap<ShopItem, String>>(){}.getType(),
                        new EnumMapCreator<>(ShopItem.class))
                .create();
    }

    /**
     * Default Gson with no registered adapters, used by both save methods.
     */
    private Gson getGsonForWrite() {
        return new GsonBuilder().create();
    }

    /**
     * Returns 1800000 when nothing is stored; setLongBreakMaxDuration accepts any long with no
     * range check.
     */
    public static long getLongBreakMaxDuration() {
        return WeFocusApplication.getSharedPreferences().getLong(LONG_BREAK_MAX_DURATION,
                1800000L);
    }

    /**
     * Returns 0 when nothing is stored.
     */
    public static int getShortBreakCurrentCount() {
        return WeFocusApplication.getSharedPreferences().getInt(SHORT_BREAK_CURRENT_COUNT,
                0);
    }

    /**
     * Returns 4 when nothing is stored.
     */
    public static int getShortBreakMaxCount() {
        return WeFocusApplication.getSharedPreferences().getInt(SHORT_BREAK_MAX_COUNT,
                4);
    }

    /**
     * Returns 300000 when nothing is stored.
     */
    public static long getShortBreakMaxDuration() {
        return WeFocusApplication.getSharedPreferences().getLong(SHORT_BREAK_MAX_DURATION,
                300000L);
    }

    public static long getStartButtonPressedTimestamp() {
        return WeFocusApplication.getSharedPreferences().getLong(START_BUTTON_PRESSED_TIMESTAMP,
                0);
    }

    /**
     * Null when never set.
     */
    public static String getThingTodo() {
        return WeFocusApplication.getSharedPreferences().getString(THING_TODO, null);
    }

    /**
     * Returns 1500000 when nothing is stored.
     */
    public static long getWorkMaxDuration() {
        return WeFocusApplication.getSharedPreferences().getLong(WORK_MAX_DURATION,
                1500000L);
    }

    /**
     * Kept as a long, and 0 when never set.
     */
    public static long getWorkerUuid() {
        return WeFocusApplication.getSharedPreferences().getLong(WORKER_UUID, 0);
    }

    public static boolean isNeverAskAgainGetAccounts() {
        return WeFocusApplication.getSharedPreferences().getBoolean(NEVER_ASK_AGAIN_GET_ACCOUNTS,
                false);
    }

    /**
     * Like each static setter here, this writes through apply(), which updates the in-memory
     * preferences at once and writes to disk in the background without reporting failure.
     */
    public static void setClearGooglePlayStoreBillingCacheTimestamp(
            final long clearGooglePlayStoreBillingCacheTimestamp
    ) {
        WeFocusApplication.getSharedPreferences().edit()
                .putLong(CLEAR_GOOGLE_PLAY_STORE_BILLING_CACHE_TIMESTAMP, clearGooglePlayStoreBillingCacheTimestamp)
                .apply();
    }

    public static void setCurrentDuration(final long currentDuration) {
        WeFocusApplication.getSharedPreferences().edit()
                .putLong(CURRENT_DURATION, currentDuration)
                .apply();
    }

    public static void setLongBreakMaxDuration(final long longBreakMaxDuration) {
        WeFocusApplication.getSharedPreferences().edit()
                .putLong(LONG_BREAK_MAX_DURATION, longBreakMaxDuration)
                .apply();
    }

    public static void setNeverAskAgainGetAccounts(final boolean neverAskAgainGetAccounts) {
        WeFocusApplication.getSharedPreferences().edit()
                .putBoolean(NEVER_ASK_AGAIN_GET_ACCOUNTS, neverAskAgainGetAccounts)
                .apply();
    }

    public static void setShortBreakCurrentCount(
            final int currentShortBreakCurrentCount
    ) {
        WeFocusApplication.getSharedPreferences().edit()
                .putInt(SHORT_BREAK_CURRENT_COUNT, currentShortBreakCurrentCount)
                .apply();
    }

    public static void setShortBreakMaxCount(
            final int currentMaxShortBreakCount
    ) {
        WeFocusApplication.getSharedPreferences().edit()
                .putInt(SHORT_BREAK_MAX_COUNT, currentMaxShortBreakCount)
                .apply();
    }

    public static void setShortBreakMaxDuration(final long shortBreakMaxDuration) {
        WeFocusApplication.getSharedPreferences().edit()
                .putLong(SHORT_BREAK_MAX_DURATION, shortBreakMaxDuration)
                .apply();
    }

    public static void setStartButtonPressedTimestamp(
            final long startButtonPressedTimestamp
    ) {
        WeFocusApplication.getSharedPreferences().edit()
                .putLong(START_BUTTON_PRESSED_TIMESTAMP, startButtonPressedTimestamp)
                .apply();
    }

    public static void setThingTodo(final String thingTodo) {
        WeFocusApplication.getSharedPreferences().edit()
                .putString(THING_TODO, thingTodo)
                .apply();
    }

    public static void setWorkMaxDuration(final long workMaxDuration) {
        WeFocusApplication.getSharedPreferences().edit()
                .putLong(WORK_MAX_DURATION, workMaxDuration)
                .apply();
    }

    public static void setWorkerUuid(final long workerUuid) {
        WeFocusApplication.getSharedPreferences().edit()
                .putLong(WORKER_UUID, workerUuid)
                .apply();
    }

    /**
     * Writes only the encoded free-trial map and leaves other keys untouched. A true result means
     * the edit was queued by apply, not that it reached disk. setFreeTrial changes memory only, so
     * call this afterwards to keep the trial.
     */
    public boolean saveFreeTrials() {
        final SharedPreferences.Editor editor = WeFocusApplication.getSharedPreferences().edit();
        final Gson gson = this.getGsonForWrite();

        try {
            editor.putString(ENCRYPTED_SHOP_FREE_TRIALS, AppUtils.encodeText(gson.toJson(this.shopFreeTrials)));
            editor.apply();
            return true;
        } catch (Exception error) {
            Log.e(TAG, "", error);
            error.getMessage();
            AppUtils.doNothingS();
            return false;
        }
    }

    @SuppressWarnings("UnusedReturnValue")
    public boolean saveToSharedPreferences() {
        final SharedPreferences.Editor editor = WeFocusApplication.getSharedPreferences().edit();
        final Gson gson = this.getGsonForWrite();

        try {
            final String buttonStateJson = gson.toJson(this.buttonState);
            final String workerStateJson = gson.toJson(this.workerState);
            final String pomodoroStateJson = gson.toJson(this.pomodoroState);
            final String themeJson = gson.toJson(this.theme);
            final String workColorJson = gson.toJson(this.workColor);
            final String restColorJson = gson.toJson(this.restColor);
            final String workSoundJson = gson.toJson(this.workSound);
            final String restSoundJson = gson.toJson(this.restSound);
            final String shopFlagsJson = AppUtils.encodeText(gson.toJson(this.shopFlags));
            final String shopFreeTrialsJson = AppUtils.encodeText(gson.toJson(this.shopFreeTrials));
            final String shopToOriginalJsonsJson = gson.toJson(this.shopToOriginalJsons);

            editor.putString(BUTTON_STATE, buttonStateJson);
            editor.putString(WORKER_STATE, workerStateJson);
            editor.putString(POMODORO_STATE,  pomodoroStateJson);
            editor.putString(THEME, themeJson);
            editor.putString(WORK_COLOR, workColorJson);
            editor.putString(REST_COLOR, restColorJson);
            editor.putString(WORK_SOUND, workSoundJson);
            editor.putString(REST_SOUND, restSoundJson);
            editor.putString(ENCRYPTED_SHOP_FLAGS, shopFlagsJson);
            editor.putString(ENCRYPTED_SHOP_FREE_TRIALS, shopFreeTrialsJson);
            editor.putString(SHOP_TO_ORIGINAL_JSONS, shopToOriginalJsonsJson);

            editor.apply();
            return true;
        } catch (Exception error) {
            Log.e(TAG, "", error);
            error.getMessage();
            AppUtils.doNothingS();
            return false;
        }
    }

    /**
     * Clears first so items dropped from the original JSONs disappear here too. Each entry that
     * SkuDetails cannot parse is logged and skipped, so this map can hold fewer keys than
     * shopToOriginalJsons.
     */
    private void initShopToSkuDetails() {
        this.shopToSkuDetails.clear();

        for (final Map.Entry<ShopItem, String> entry : this.shopToOriginalJsons.entrySet()) {
            try {
                final SkuDetails skuDetails = new SkuDetails(entry.getValue());
                this.shopToSkuDetails.put(entry.getKey(), skuDetails);
            } catch (JSONException error) {
                Log.e(TAG, "", error);
            }
        }
    }

    /**
     * Catches any Exception or AssertionError from parsing and returns null, which every caller in
     * this class treats as keep the current value. The result type T is not checked against
     * typeOfT, so the two must match at the call site.
     */
    public static <T> T safeFromJson(final Gson gson, final String json, final Type typeOfT) {
        try {
            return gson.fromJson(json, typeOfT);
        } catch (Exception | AssertionError error) {
            Log.e(TAG, "", error);
            error.getMessage();
            AppUtils.doNothingS();
            return null;
        }
    }

    /**
     * Memory only; the flag is persisted by the next saveToSharedPreferences.
     */
    public void bought(final ShopItem shopItem) {
        this.shopFlags.put(shopItem, true);
    }

    /**
     * Removes rather than sets false; like bought, this stays in memory until saved.
     */
    public void cancel(final ShopItem shopItem) {
        this.shopFlags.remove(shopItem);
    }

    /**
     * Leaves shopToSkuDetails as it is; call clearShopToSkuDetails to drop both.
     */
    public void clearShopToOriginalJsons() {
        this.shopToOriginalJsons.clear();
    }

    public void clearShopToSkuDetails() {
        this.shopToSkuDetails.clear();
    }

    public TimerAction getButtonState() {
        return buttonState;
    }

    public CountDownLatch getCountDownLatch() {
        return countDownLatch;
    }

    /**
     * Null when no trial was ever recorded for the item.
     */
    public TimedEntitlement getFreeTrial(final ShopItem shopItem) {
        return this.shopFreeTrials.get(shopItem);
    }

    public PomodoroState getPomodoroState() {
        return pomodoroState;
    }

    public @NonNull TimerTheme getRestColor() {
        return restColor;
    }

    public @NonNull SoundTheme getRestSound() {
        return restSound;
    }

    /**
     * Null when the item has no parsed SkuDetails.
     */
    public SkuDetails getSkuDetails(final ShopItem shopItem) {
        return this.shopToSkuDetails.get(shopItem);
    }

    public Theme getTheme() {
        return theme;
    }

    public @NonNull TimerTheme getWorkColor() {
        return workColor;
    }

    public @NonNull SoundTheme getWorkSound() {
        return workSound;
    }

    public WorkerState getWorkerState() {
        return workerState;
    }

    /**
     * A missing entry gives false rather than a NullPointerException from unboxing.
     */
    public boolean isBought(final ShopItem shopItem) {
        final Boolean result = this.shopFlags.get(shopItem);
        return result != null && result;
    }

    /**
     * True only while no trial entry exists; any recorded entry makes this false, whether or not
     * it is still valid.
     */
    public boolean isFreeTrialAvailable(final ShopItem shopItem) {
        return !this.shopFreeTrials.containsKey(shopItem);
    }

    /**
     * Does not rebuild shopToSkuDetails; pair it with putSkuDetails to keep both maps aligned.
     */
    public void putOriginalJson(final ShopItem shopItem, final String originalJson) {
        this.shopToOriginalJsons.put(shopItem, originalJson);
    }

    public void putSkuDetails(final ShopItem shopItem, final SkuDetails skuDetails) {
        this.shopToSkuDetails.put(shopItem, skuDetails);
    }

    /**
     * Replaces only premium choices whose product kind is still locked, using the field defaults.
     * For example, a premium workSound while Sound is locked becomes ClockTick, while a
     * non-premium one stays. Changes are in memory until saved.
     */
    public void resetBasedOnShop() {
        if (!FeatureGate.isUnlocked(ProductKind.Sound)) {
            if (this.workSound.premium) {
                this.workSound = SoundTheme.ClockTick;
            }
            if (this.restSound.premium) {
                this.restSound = SoundTheme.Silent;
            }
        }
        if (!FeatureGate.isUnlocked(ProductKind.Color)) {
            if (this.workColor.premium) {
                this.workColor = TimerTheme.MaterialRed;
            }
            if (this.restColor.premium) {
                this.restColor = TimerTheme.Blue;
            }
        }
    }

    /**
     * There is no null check. A null here is saved as the JSON text null, which parses to null on
     * the next load, so buttonState falls back to Start.
     */
    public void setButtonState(final TimerAction buttonState) {
        this.buttonState = buttonState;
    }

    public void setCountDownLatch(final CountDownLatch countDownLatch) {
        this.countDownLatch = countDownLatch;
    }

    /**
     * Records at most one trial per item. It returns false without any change if the entitlement
     * is not valid or one is already stored, so a second call for the same item always fails. A
     * null timedEntitlement throws NullPointerException from isValid.
     */
    public boolean setFreeTrial(final ShopItem shopItem, final TimedEntitlement timedEntitlement) {
        if (!timedEntitlement.isValid()) {
            return false;
        }
        if (this.shopFreeTrials.containsKey(shopItem)) {
            return false;
        }
        this.shopFreeTrials.put(shopItem, timedEntitlement);
        return true;
    }

    public void setPomodoroState(final PomodoroState pomodoroState) {
        this.pomodoroState = pomodoroState;
    }

    public void setRestColor(final @NonNull TimerTheme restColor) {
        this.restColor = restColor;
    }

    public void setRestSound(final @NonNull SoundTheme restSound) {
        this.restSound = restSound;
    }

    public void setTheme(final Theme theme) {
        this.theme = theme;
    }

    public void setWorkColor(final @NonNull TimerTheme workColor) {
        this.workColor = workColor;
    }

    public void setWorkSound(final @NonNull SoundTheme workSound) {
        this.workSound = workSound;
    }

    public void setWorkerState(final WorkerState workerState) {
        this.workerState = workerState;
    }
}
