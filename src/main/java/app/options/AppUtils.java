/*
 * Static helpers used across the app: timer button and pomodoro phase transitions kept in the
 * OptionsStore singleton, height and fade animations for views, unit conversion, typeface loading,
 * intents for sharing and opening links, reversible Base64 text encoding, toasts sent to the main
 * thread, notification checks and WorkManager state syncing. The timer methods work on shared
 * OptionsStore state. onActionButtonClicked drives advancePomodoroState and resetTimer, and
 * resetTimer releases any CountDownLatch stored there. Many helpers reach resources through
 * WeFocusApplication.instance, so that instance must exist before they run. The typeface fields
 * load at class initialization for the same reason.
 */
package app.options;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.options.web.WebLinks;

import androidx.core.app.NotificationManagerCompat;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.common.util.concurrent.ListenableFuture;

import com.melsavo.wefocus.R;
import com.melsavo.wefocus.TimerWorker;
import com.melsavo.wefocus.WeFocusApplication;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public class AppUtils {
    /**
     * Each typeface is loaded from assets once, when the class is first initialized, through
     * WeFocusApplication.instance. Any first use of AppUtils therefore needs that instance to be
     * set already.
     */
    public static final Typeface robotoRegular = loadTypeface("fonts/Roboto-Regular.ttf");
    public static final Typeface robotoCondensedLight = loadTypeface("fonts/RobotoCondensed-Light.ttf");
    public static final Typeface robotoMedium = loadTypeface("fonts/Roboto-Medium.ttf");
    public static final Typeface robotoLight = loadTypeface("fonts/Roboto-Light.ttf");
    public static final Typeface robotoBold = loadTypeface("fonts/Roboto-Bold.ttf");

    /**
     * Moves the timer button between its states using the current button action and worker state.
     * Pause with the worker at End advances the pomodoro phase, then sets Start and resets.
     * ContinueStop with the worker at End sets Start and resets without changing phase. Start with
     * the worker at Start only swaps the button label. Every other combination returns with
     * nothing changed.
     */
    public static void onActionButtonClicked() {
        TimerAction action = OptionsStore.INSTANCE.getButtonState();

        WorkerState workerState = OptionsStore.INSTANCE.getWorkerState();
        if (action == TimerAction.Pause) {
            if (workerState != WorkerState.End) {
                return;
            }

            advancePomodoroState();
        } else if (action == TimerAction.ContinueStop) {
            if (workerState != WorkerState.End) {
                return;
            }
        } else {
            // While the worker is running, a stored latch means a timer is waiting to be released,
            // so the button offers ContinueStop. Without a latch it offers Pause.
            if (action == TimerAction.Start && workerState == WorkerState.Start) {
                if (OptionsStore.INSTANCE.getCountDownLatch() != null) {
                    action = TimerAction.ContinueStop;
                } else {
                    action = TimerAction.Pause;
                }
                OptionsStore.INSTANCE.setButtonState(action);
            }

            return;
        }

        // Only reached from the Pause or ContinueStop branches after the worker has ended, so the
        // button goes back to Start and the timer state is cleared.
        action = TimerAction.Start;
        OptionsStore.INSTANCE.setButtonState(action);

        resetTimer();
    }

    /**
     * Picks the next phase. Work becomes a short break or, every short-break-max-count times, a
     * long break. Any break becomes Work. Example with a max count of 4: a count of 2 becomes 3,
     * which is below 4, so the phase is ShortBreak with count 3. The next finished work phase
     * gives 4, which is at least 4, so the count resets to 0 and the phase is LongBreak.
     */
    public static void advancePomodoroState() {
        // Only advances while the button shows Pause. onActionButtonClicked calls this before it
        // sets the button to Start, so that call passes the check.
        if (OptionsStore.INSTANCE.getButtonState() != TimerAction.Pause) {
            return;
        }

        PomodoroState state;
        if (OptionsStore.INSTANCE.getPomodoroState() == PomodoroState.Work) {
            int newValue = OptionsStore.getShortBreakCurrentCount() + 1;
            if (newValue >= OptionsStore.getShortBreakMaxCount()) {
                OptionsStore.setShortBreakCurrentCount(0);

                state = PomodoroState.LongBreak;
            } else {
                OptionsStore.setShortBreakCurrentCount(newValue);

                state = PomodoroState.ShortBreak;
            }
        } else {
            state = PomodoroState.Work;
        }

        OptionsStore.INSTANCE.setPomodoroState(state);
        // The elapsed time is zeroed so the new phase starts at its full duration.
        OptionsStore.setCurrentDuration(0L);
    }

    /**
     * Clears the stored worker id and elapsed time, then releases any thread waiting on the stored
     * latch.
     */
    public static void resetTimer() {
        OptionsStore.setWorkerUuid(0L);
        OptionsStore.setCurrentDuration(0L);

        CountDownLatch latch = OptionsStore.INSTANCE.getCountDownLatch();
        // The latch is removed from the store before countDown, so a woken thread that reads the
        // store already sees no latch. onActionButtonClicked also uses the presence of a latch to
        // choose the button label.
        OptionsStore.INSTANCE.setCountDownLatch(null);

        if (latch != null) {
            latch.countDown();
        }

    }

    /**
     * Collapses the view's height from its current value to 0 while fading it out over the same
     * duration. When the height animation ends, the view becomes GONE.
     */
    public static void fadeOutAndHide(View view) {
        final Animator.AnimatorListener listener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.clearAnimation();
                // GONE is set only after the height reaches 0, so the view stops taking layout
                // space once the collapse is visible.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };

        view.clearAnimation();
        final ValueAnimator anim = createHeightAnimator(view, view.getHeight(), 0);
        anim.addListener(listener);

        // The alpha animation uses the height animator's duration so that both finish together.
        // fillAfter keeps the view transparent after the fade ends.
        Animation alphaAnimation = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_out);
        alphaAnimation.setDuration(anim.getDuration());
        alphaAnimation.setFillAfter(true);

        anim.start();
        view.startAnimation(alphaAnimation);
    }

    /**
     * Makes the view visible, measures its natural height and grows it from 0 to that height while
     * fading it in. Every callback is forwarded to the caller's listener, which must not be null.
     */
    public static void expandAndShow(View view, final Animator.AnimatorListener listener) {
        view.clearAnimation();

        view.setVisibility(View.VISIBLE);

        View parent = (View) view.getParent();
        // Width is fixed to the parent's current width. Height may be at most 1024 px, so taller
        // content is animated only up to 1024. The parent must already be laid out, or its width
        // is 0.
        view.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1024, View.MeasureSpec.AT_MOST));
        final int maxHeight = view.getMeasuredHeight();

        final ValueAnimator anim = createHeightAnimator(view, 0, maxHeight);

        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.clearAnimation();

                ViewGroup.LayoutParams params = view.getLayoutParams();
                // The final measured height is written explicitly so the view keeps it after the
                // animator stops.
                params.height = maxHeight;
                view.setLayoutParams(params);

                // The listener is notified in a later task posted to the view.
                view.post(() -> listener.onAnimationEnd(animation));
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                listener.onAnimationRepeat(animation);
            }
        });

        Animation alphaAnimation = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in);
        alphaAnimation.setDuration(anim.getDuration());
        alphaAnimation.setFillAfter(true);

        anim.start();
        view.startAnimation(alphaAnimation);
    }

    /**
     * Returns an unstarted animator. On each frame it writes the interpolated int into the view's
     * layout-params height and reapplies the params to trigger layout. It uses the platform's
     * short animation time and an accelerate-decelerate curve. The view must already have layout
     * params.
     */
    public static ValueAnimator createHeightAnimator(final View view, int from, int to) {
        final ValueAnimator anim = ValueAnimator.ofInt(from, to);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(view.getResources().getInteger(android.R.integer.config_shortAnimTime));

        anim.addUpdateListener(valueAnimator -> {
            int value = (Integer) valueAnimator.getAnimatedValue();
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = value;
            view.setLayoutParams(params);
        });

        return anim;
    }

    public static int getShadowColor() {
        // ARGB color: black with alpha 0x24.
        return 0x24000000;
    }

    /**
     * The +0.5 before truncation rounds positive results to the nearest pixel. Example: 3 dp at
     * density 1.5 gives 4.5, plus 0.5 is 5.0, which becomes 5.
     */
    public static int dpToPx(float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, WeFocusApplication.instance.getResources().getDisplayMetrics()) + 0.5);
    }

    /**
     * The result is not rounded, unlike dpToPx.
     */
    public static float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                sp, WeFocusApplication.instance.getResources().getDisplayMetrics());
    }

    public static void setFallbackLineSpacingCompat(TextView textView, boolean value) {
        // setFallbackLineSpacing exists from API 28. On older devices the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            textView.setFallbackLineSpacing(value);
        }
    }

    /**
     * Walks the view tree depth-first and sets the typeface on every TextView it finds. Views that
     * are neither text views nor groups are skipped.
     */
    public static void applyTypeface(View rootView, Typeface typeface) {
        if (rootView instanceof TextView) {
            ((TextView) rootView).setTypeface(typeface);
        } else if (rootView instanceof EditText) {
            ((EditText) rootView).setTypeface(typeface);
        } else if (rootView instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) rootView;
            for (int i = 0; i < vg.getChildCount(); i++) {
                applyTypeface(vg.getChildAt(i), typeface);
            }
        }
    }

    /**
     * Changes only the light-status-bar bit and keeps every other system UI flag that is already
     * set.
     */
    public static void setLightStatusBar(Activity activity, boolean useLight) {
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();

        if (useLight) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }

        decorView.setSystemUiVisibility(flags);
    }

    public static Typeface loadTypeface(String fileName) {
        return Typeface.createFromAsset(WeFocusApplication.instance.getAssets(), fileName);
    }

    /**
     * Hides the soft keyboard using the window token of the content view's root. If the content
     * view is missing or the service is not an InputMethodManager, it does nothing.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (view != null) {
            View decorView = view.getRootView();
            if (decorView != null) {
                Object obj = view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (obj instanceof InputMethodManager) {
                    InputMethodManager imm = (InputMethodManager) obj;
                    imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                }
            }
        }
    }

    /**
     * Opens a chooser for a plain-text ACTION_SEND whose subject and message come from string
     * resources. The store page address is substituted into the message template.
     */
    public static void shareApp(Context context) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        String subject = context.getString(R.string.share_app_title);
        String text = context.getString(R.string.share_app_message_template,
                "https://play.google.com/store/apps/details?id=com.melsavo.wefocus");

        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);

        context.startActivity(Intent.createChooser(sendIntent,
                context.getString(R.string.preference_share_app_title)));
    }

    /**
     * Opens the privacy policy page in a viewer. If no activity can handle it, a short toast is
     * shown instead, and a null exception message is replaced by an empty string before it goes
     * into the template.
     */
    public static void openPrivacyPolicy(Context context) {
        Uri uri = Uri.parse(WebLinks.getUrl(WebLinks.Page.PRIVACY_POLICY));
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(i);
        } catch (ActivityNotFoundException e) {
            String extraMessage = e.getLocalizedMessage();
            if (extraMessage == null) {
                extraMessage = "";
            }

            showShortToast(context.getString(R.string.failed_to_launch_privacy_policy_template, extraMessage));
        }
    }

    /**
     * Returns true once an activity was started for the URL. If none can handle it, the error is
     * logged, a toast is shown only when showError is set, and false is returned.
     */
    public static boolean openUrl(Context context, String url, boolean showError) {

        Uri uri = Uri.parse(url);
        boolean result;

        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(i);
            result = true;
        } catch (ActivityNotFoundException e) {
            Log.e("Utils", "", e);

            if (showError) {
                showShortToast(context.getString(R.string.failed_to_launch_play_store_template, e.getMessage()));
            }

            result = false;
        }

        return result;
    }

    /**
     * null returns null and an empty string returns an empty string. Otherwise the UTF-8 bytes are
     * Base64-encoded without line breaks and the result is reversed. Example: "hi" encodes to
     * "aGk=", which is returned as "=kGa".
     */
    public static String encodeText(String text) {
        if (text == null)
        {
            return null;
        }
        else if (text.equals("")) {
            return "";
        }

        // Base 64 encode, then reverse the result.
        byte[] data = text.getBytes(Encodings.UTF_8);
        text = new String(Base64.encode(data, Base64.NO_WRAP), Encodings.UTF_8);

        // decodeText undoes this reversal first, so both methods must keep the same order of
        // steps.
        text = new StringBuffer(text).reverse().toString();

        return text;
    }

    /**
     * Inverse of encodeText. It reverses the text, checks that it has Base64 shape, then decodes
     * it as UTF-8. It returns null when the shape check fails, when decoding throws, or when
     * decoding yields no bytes. null and empty input pass through unchanged.
     */
    public static String decodeText(String text) {
        if (text == null)
        {
            return null;
        }
        else if (text.equals("")){
            return "";
        }

        text = new StringBuffer(text).reverse().toString();

        byte[] data = text.getBytes(Encodings.UTF_8);

        // The reversed text must be Base 64: a multiple of 4 bytes, where only
        // the last two may be '=' padding and nothing but padding follows it.
        boolean valid = false;
        // Input whose length is not a multiple of 4 stays invalid and returns null. The first loop
        // checks every byte before the last two with commons-codec's isBase64. In the last two
        // bytes, once an '=' is seen only '=' may follow. Example: "=kGa" reverses to "aGk=".
        // Bytes 0 and 1 pass, 'k' passes, and the final '=' starts the padding.
        if (data.length % 4 == 0) {
            // Non-empty input that reaches this line has a length of at least 4, so for 4 bytes
            // the padding check starts at index 2.
            int paddingStart = Math.max(0, data.length - 2);
            valid = true;
            for (int index = 0; index < paddingStart; index++) {
                if (!org.apache.commons.codec.binary.Base64.isBase64(data[index])) {
                    valid = false;
                    break;
                }
            }
            if (valid) {
                boolean padding = false;
                for (int index = paddingStart; index < data.length; index++) {
                    byte value = data[index];
                    if (padding) {
                        if (value != '=') {
                            valid = false;
                            break;
                        }
                    } else if (value == '=') {
                        padding = true;
                    } else if (!org.apache.commons.codec.binary.Base64.isBase64(value)) {
                        valid = false;
                        break;
                    }
                }
            }
        }

        if (!valid) {
            return null;
        }

        try {
            data = Base64.decode(data, Base64.NO_WRAP);

            // Input that decodes to zero bytes is treated as a failure, not as an empty string.
            if (data == null || data.length == 0) {
                return null;
            }

            text = new String(data, Encodings.UTF_8);
        } catch (IllegalArgumentException e) {
            Log.e("Utils", "", e);
            return null;
        }

        return text;
    }

    /**
     * Formats max minus current as zero-padded minutes and seconds, with a negative remainder
     * clamped to zero. Example: max 1,500,000 ms and current 61,000 ms leave 1,439,000 ms, which
     * is 1439 s, or 23 min 59 s, giving "23:59". Remainders of 100 minutes or more print three
     * minute digits.
     */
    public static String formatRemainingTime(long max, long current) {
        long duration = max - current;
        duration = TimeUnit.MILLISECONDS.toSeconds(Math.max(0, duration));

        long seconds = duration % 60;
        long minutes = duration / 60;

        StringBuilder formatted = new StringBuilder(6);
        formatted.append(String.format("%02d", minutes)).append(":").append(String.format("%02d", seconds));

        return formatted.toString();
    }

    /**
     * Returns the configured length of the current phase. -1 is returned for any PomodoroState
     * value not listed here.
     */
    public static long getCurrentStateMaxDuration() {
        long duration;
        switch (OptionsStore.INSTANCE.getPomodoroState()) {
            case Work:
                duration = OptionsStore.getWorkMaxDuration();
                break;
            case ShortBreak:
                duration = OptionsStore.getShortBreakMaxDuration();
                break;
            case LongBreak:
                duration = OptionsStore.getLongBreakMaxDuration();
                break;
            default:
                duration = -1;
                break;
        }

        return duration;
    }

    /**
     * Work uses the work sound. Every other phase, either break, uses the rest sound.
     */
    public static SoundTheme getCurrentSound() {
        SoundTheme sound;
        if (OptionsStore.INSTANCE.getPomodoroState() == PomodoroState.Work) {
            sound = OptionsStore.INSTANCE.getWorkSound();
        } else {
            sound = OptionsStore.INSTANCE.getRestSound();
        }
        return sound;
    }

    /**
     * Arrays read back from a Bundle may arrive typed as Parcelable[], so their elements are
     * copied into a new Theme[]. An array that is already Theme[] is returned as is, not copied. A
     * null argument throws NullPointerException at p.length, and an element that is not a Theme
     * makes arraycopy throw ArrayStoreException.
     */
    public static Theme[] toThemeArray(Parcelable[] p) {
        Theme[] array;
        if (p instanceof Theme[]) {
            array = (Theme[]) p;
        } else {
            array = new Theme[p.length];
            System.arraycopy(p, 0, array, 0, p.length);
        }

        return array;
    }

    /**
     * Same conversion as toThemeArray, for TimerTheme elements.
     */
    public static TimerTheme[] toColorArray(Parcelable[] p) {
        TimerTheme[] array;
        if (p instanceof TimerTheme[]) {
            array = (TimerTheme[]) p;
        } else {
            array = new TimerTheme[p.length];
            System.arraycopy(p, 0, array, 0, p.length);
        }

        return array;
    }

    /**
     * Same conversion as toThemeArray, for SoundTheme elements.
     */
    public static SoundTheme[] toSoundArray(Parcelable[] p) {
        SoundTheme[] array;
        if (p instanceof SoundTheme[]) {
            array = (SoundTheme[]) p;
        } else {
            array = new SoundTheme[p.length];
            System.arraycopy(p, 0, array, 0, p.length);
        }

        return array;
    }

    /**
     * Sets the fill color for the three drawable types handled here. Any other type is left
     * unchanged.
     */
    public static void setDrawableColor(Drawable drawable, int color) {
        if (drawable instanceof ShapeDrawable) {
            ShapeDrawable d = (ShapeDrawable) drawable;
            d.getPaint().setColor(color);
        } else if (drawable instanceof GradientDrawable) {
            GradientDrawable d = (GradientDrawable) drawable;
            d.setColor(color);
        } else if (drawable instanceof ColorDrawable) {
            ColorDrawable d = (ColorDrawable) drawable;
            d.setColor(color);
        }
    }

    /**
     * Builds a drawable that shows the resource tinted with colorPressed when pressed or selected,
     * and tinted with colorNormal otherwise. The resource must load as a BitmapDrawable, or the
     * cast throws.
     */
    public static StateListDrawable createSelectorDrawable(Resources res, int resIdNormal,
                                                           int colorNormal, int colorPressed) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        // Each copy is mutated so that its color filter does not change the other copy or the
        // shared drawable state.
        BitmapDrawable sourceNormal = (BitmapDrawable) res.getDrawable(resIdNormal).mutate();
        BitmapDrawable sourcePressed = (BitmapDrawable) res.getDrawable(resIdNormal).mutate();

        sourceNormal.setColorFilter(
                colorNormal, PorterDuff.Mode.SRC_ATOP);
        sourcePressed.setColorFilter(
                colorPressed, PorterDuff.Mode.SRC_ATOP);

        BitmapDrawable normal;
        BitmapDrawable pressed;

        // Below Lollipop, each tinted drawable is drawn into a new ARGB_8888 bitmap of its
        // intrinsic size and wrapped, so the tint is stored in the pixels and not applied as a
        // color filter.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Bitmap bitmap = Bitmap.createBitmap(
                    sourceNormal.getIntrinsicWidth(),
                    sourceNormal.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            sourceNormal.setBounds(0, 0, sourceNormal.getIntrinsicWidth(),
                    sourceNormal.getIntrinsicHeight());
            sourceNormal.draw(canvas);

            normal = new BitmapDrawable(res, bitmap);

            Bitmap bitmap2 = Bitmap.createBitmap(
                    sourcePressed.getIntrinsicWidth(),
                    sourcePressed.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas2 = new Canvas(bitmap2);
            sourcePressed.setBounds(0, 0, sourcePressed.getIntrinsicWidth(),
                    sourcePressed.getIntrinsicHeight());
            sourcePressed.draw(canvas2);

            pressed = new BitmapDrawable(res, bitmap2);
        } else {
            normal = sourceNormal;
            pressed = sourcePressed;
        }

        // StateListDrawable uses the first state that matches, so the empty, catch-all state must
        // be added last.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, pressed);
        stateListDrawable.addState(new int[]{}, normal);

        return stateListDrawable;
    }

    /**
     * Pressed maps to colorPressed. The empty state set matches every other state, so it must stay
     * after the pressed entry.
     */
    public static ColorStateList createColorStateList(Resources res,
                                                      int colorNormal,
                                                      int colorPressed) {
        return new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{}
                },
                new int[]{
                        colorPressed,
                        colorNormal
                }
        );
    }

    /**
     * Decides by platform level. From N the compat check is used. From KitKat up to N, the app op
     * for posting notifications is checked by reflection. Anything older counts as enabled. From
     * O, a blocked timer channel turns the result to false.
     */
    public static boolean areNotificationsEnabled() {
        Context context = WeFocusApplication.instance;
        NotificationManagerCompat compat = NotificationManagerCompat.from(context);

        boolean enabled;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            enabled = compat.areNotificationsEnabled();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // checkOpNoThrow and OP_POST_NOTIFICATION are reached by reflection. Any reflective or
            // runtime failure treats notifications as enabled.
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            try {
                Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod(
                        "checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass
                        .getDeclaredField("OP_POST_NOTIFICATION");
                int value = (int) opPostNotificationValue.get(Integer.class);
                enabled = ((int) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) ==  AppOpsManager.MODE_ALLOWED);
            } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException
                    | InvocationTargetException | IllegalAccessException | RuntimeException e) {
                enabled = true;
            }
        } else {
            enabled = true;
        }

        // A channel that has not been created yet does not block notifications, so it counts as
        // enabled.
        if (enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A blocked timer channel counts as disabled notifications.
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = notificationManager.getNotificationChannel("com.melsavo.wefocus.timer");
            if (channel == null) {
                enabled = true;
            } else {
                enabled = channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
            }
        }

        return enabled;
    }

    public static void showLongToastNow(String message) {
        Toast.makeText(WeFocusApplication.instance, message, Toast.LENGTH_LONG).show();
    }

    public static void showShortToastNow(String message) {
        Toast.makeText(WeFocusApplication.instance, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs the task at once when called on the main thread, otherwise posts it to the main looper.
     * On the main thread, the task has finished by the time this returns.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> runnable.run());
        }
    }

    /**
     * Can be called from any thread, because the toast is always created on the main thread.
     */
    public static void showLongToast(final String message) {
        runOnUiThread(() -> showLongToastNow(message));
    }

    public static void showShortToast(final String message) {
        runOnUiThread(() -> showShortToastNow(message));
    }

    public static void showLongToastRes(int id) {
        showLongToast(WeFocusApplication.instance.getString(id));
    }

    public static void showShortToastRes(int id) {
        showShortToast(WeFocusApplication.instance.getString(id));
    }

    /**
     * Truncates toward zero. Example: 119,999 ms gives 1 minute.
     */
    public static int millisToMinutes(long millis) {
        return (int) TimeUnit.MILLISECONDS.toMinutes(millis);
    }

    /**
     * Example: 25 minutes gives 25 × 1000 × 60 = 1,500,000 ms.
     */
    public static long minutesToMillis(int minutes) {
        return minutes * 1000 * 60L;
    }

    /**
     * Converts to a calendar date in the device's default time zone, so the same instant can map
     * to different dates on devices set to different zones.
     */
    public static LocalDate fromEpochMillis(long millis) {
        Instant instant = Instant.ofEpochMilli(millis);
        if (instant == null) {
            throw new NullPointerException();
        }
        return instant.atZone(ZoneId.systemDefault()).toLocalDate();
    }

    public static WorkManager getWorkManager() {
        return WorkManager.getInstance(WeFocusApplication.instance);
    }

    /**
     * Blocks the calling thread until WorkManager returns the work tagged for the timer. If tagged
     * work exists and none of it is running or enqueued, the worker state is set to End. An empty
     * list, a failed lookup or an interrupt leaves the state unchanged.
     */
    public static void syncWorkerState() {
        WorkManager wm = getWorkManager();
        String tag = TimerWorker.TAG;

        if (wm == null)
            throw new NullPointerException();

        ListenableFuture<List<WorkInfo>> future = wm.getWorkInfosByTag(tag);

        List<WorkInfo> workInfoList;

        try {
            workInfoList = future.get();
        } catch (ExecutionException | InterruptedException e) {
            Log.e("Utils", "", e);
            return;
        }

        if (!workInfoList.isEmpty()) {
            for (WorkInfo info : workInfoList) {
                boolean isRunning = info.getState() == WorkInfo.State.RUNNING ||
                        info.getState() == WorkInfo.State.ENQUEUED;
                if (isRunning) {
                    return;
                }
            }

            OptionsStore.INSTANCE.setWorkerState(WorkerState.End);
        }
    }

    /**
     * Runs the callback once, after the view's next global layout pass.
     */
    public static void runAfterLayout(View view, Callback callback) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new OnceLayoutListener(view, callback));
    }

    /**
     * null is ignored, and a failure to close is logged, not thrown.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.e("Utils", "", e);
            }
        }
    }

    public static boolean isNonZero(int id) {
        return id != 0;
    }

    /**
     * Text that is null or contains only whitespace counts as blank.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static void debugPrint() {

    }

    public static void doNothingS() {

    }

    public static void doNothingW() {

    }

    public static void doNothingV() {

    }

    /**
     * Throws an unchecked exception with no message when the condition is false.
     */
    public static void requireTrue(boolean condition) {
        if (!condition) {
            throw new RuntimeException();
        }
    }

    public interface Callback {
        void call();
    }

    /**
     * Global layout listener that fires once and then removes itself.
     */
    public static final class OnceLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private final View view;
        private final AppUtils.Callback callback;

        public OnceLayoutListener(View view, AppUtils.Callback callback) {
            this.view = view;
            this.callback = callback;
        }

        @Override
        public void onGlobalLayout() {
            // The listener is removed before the callback runs, so layouts triggered by the
            // callback or by later passes do not call it again.
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            callback.call();
        }
    }
}
