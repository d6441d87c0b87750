/*
 * Defines the fixed set of timer color themes, each bundling resolved colors plus drawable, layout
 * and string resource ids used to paint the main button, timer screen, progress oval, widgets and
 * sound toggle. Colors are resolved through WeFocusApplication.instance when the enum class is
 * first initialized, so that instance must be set before any constant is touched, and the values
 * do not follow later resource changes. A theme travels as a Parcelable by its name alone, and the
 * premium flag decides which rows TimerThemeAdapter shows locked until the color product is
 * bought.
 */
package app.options;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.content.ContextCompat;

import com.melsavo.wefocus.R;
import com.melsavo.wefocus.WeFocusApplication;

public enum TimerTheme implements Parcelable {

    /**
     * Light-text pattern: Light button, oval and widget resources, white sound icons and
     * windowLightStatusBar false. MaterialRed and Blue are the only constants with premium false,
     * so these two stay unlocked in the theme list without a purchase.
     */
    MaterialRed(
            ContextCompat.getColor(WeFocusApplication.instance, R.color.mainButtonRippleColorMaterialRed),
            R.drawable.main_button_selector_material_red,
            ContextCompat.getColor(WeFocusApplication.instance, R.color.mainButtonTextColorLight),
            ContextCompat.getColor(WeFocusApplication.instance, R.color.timerActivityStatusBarColorMaterialRed),
            R.drawable.timer_activity_background_material_red,
            R.drawable.timer_button_selector_light,
            ContextCompat.getColor(WeFocusApplication.instance, R.color.timerButtonTextColorLight),
            ContextCompat.getColor(WeFocusApplication.instance, R.color.ovalInactiveColorLight),
            ContextCompat.getColor(WeFocusApplication.instance, R.color.ovalActiveColorLight),
            ContextCompat.getColor(WeFocusApplication.instance, R.color.ballColorLight),
            ContextCompat.getColor(WeFocusApplication.instance, R.color.ovalTextColorLight),
            R.layout.widget_timer_light_font,
            R.layout.widget_big_timer_light_font,
            ContextCompat.getColor(WeFocusApplication.instance, R.color.timerActivityBackgroundStartColorMaterialRed),
            false,
            R.drawable.baseline_music_note_white_24,
            R.drawable.baseline_music_off_white_24,
            R.string.red, false
    ),
    /**
     * Same light-text pattern as MaterialRed but premium; its fourteenth argument, the background
     * start color, is stored in widgetColor rather than in any background field.
     */
    MaterialOrange(
            ContextCompat.getColor(WeFocusApplication.instance, R.color.mainButtonRippleColorMaterialOrange),
            R.drawable.main_button_selector_material_orange,
            ContextCompat.getColor(WeFocusApplication.instance, R.color.mainButtonTextColorLight),
            ContextCompat.getColor(WeFocusApplication.instance, R.color.timerActivityStatusBarColorMaterialOrange),
            R.drawable.timer_activity_background_material_orange,
            R.drawable.timer_button_selector_light,
            ContextCompat.getColor(WeFocusApplication.instance, R.color.timerButtonTextColorLight),
            ContextCompat.getColor(WeFocusApplication.instance, R.color.ovalInactiveColorLight),
            ContextCompat.getColor(WeFocusApplication.instance, R.color.ovalActiveColorLight),
            ContextCompat.getColor(WeFocusApplication.instance, R.color.ballColorLight),
            ContextCompat.getColor(WeFocusApplication.instance, R.color.ovalTextColorLight),
            R.layout.widget_timer_light_font,
            R.layout.widget_big_timer_light_font,
            ContextCompat.getColor(WeFocusApplication.instance, R.color.timerActivityBackgroundStartColorMaterialOrange),
            false,
            R.drawable.baseline_music_note_white_24,
            R.drawable.baseline_music_off_white_24,
            R.string.orange, true
    ),
    /**
     * First Material theme using the dark-text set: Dark button, oval and widget resources,
     * dark-font widget layouts, black sound icons and windowLightStatusBar true, the pairing every
     * dark-text constant in this enum follows.
     */
    MaterialYellow(
            ContextCompat.getColor(WeFocusApplication.instance, R.color.mainButtonRippleColorMaterialYellow),
            R.drawable.main_button_selector_material_yellow,
            ContextCompat.getColor(WeFocusApplication.instance, R.color.mainButtonTextColorDark),
            ContextCompat.getColor(WeFocusApplication.instance, R.color.timerActivityStatusBarColorMaterialYellow),
            R.drawable.timer_activity_background_material_yellow,
            R.drawable.timer_button_selector_dark,
            ContextCompat.getColor(WeFocusApplication.instance, R.color.timerButtonTextColorDark),
            ContextCompat.getColor(WeFocusApplication.instance, R.color.ovalInactiveColorDark),
            ContextCompat.getColor(WeFocusApplication.instance, R.color.ovalActiveColorDark),
            ContextCompat.getColor(WeFocusApplication.instance, R.color.ballColorDark),
            ContextCompat.getColor(WeFocusApplication.instance, R.color.ovalTextColorDark),
            R.layout.widget_timer_dark_font,
            R.layout.widget_big_timer_dark_font,
            ContextCompat.getColor(WeFocusApplication.instance, R.color.timerActivityBackgroundStartColorMaterialYellow),
            true,
            R.drawable.baseline_music_note_black_24,
            R.drawable.baseline_music_off_black_24,
            R.string.yellow, true
    ),
    /**
     * Light-text pattern like MaterialRed, with premium true.
     */
    MaterialGreen(
            ContextCompat.getColor(WeFocusApplication.instance, R.color.mainButtonRippleColorMaterialGreen),
            R.drawable.main_button_selector_material_green,
            ContextCompat.getColor(WeFocusApplication.instance, R.color.mainButtonTextColorLight),
            ContextCompat.getColor(WeFocusApplication.instance, R.color.timerActivityStatusBarColorMaterialGreen),
            R.drawable.timer_activity_background_material_green,
            R.drawable.timer_button_selector_light,
            ContextCompat.getColor(WeFocusApplication.instance, R.color.timerButtonTextColorLight),
            ContextCompat.getColor(WeFocusApplication.instance, R.color.ovalInactiveColorLight),
            ContextCompat.getColor(WeFocusApplication.instance, R.color.ovalActiveColorLight),
            ContextCompat.getColor(WeFocusApplication.instance, R.color.ballColorLight),
            ContextCompat.getColor(WeFocusApplication.instance, R.color.ovalTextColorLight),
            R.layout.widget_timer_light_font,
            R.layout.widget_big_timer_light_font,
            ContextCompat.getColor(WeFocusApplication.instance, R.color.timerActivityBackgroundStartColorMaterialGreen),
            false,
            R.drawable.baseline_music_note_white_24,
            R.drawable.baseline_music_off_white_24,
            R.string.green, true
    ),
    /**
     * Light-text pattern with premium true; it shares R.string.blue with Blue, so the two rows
     * carry the same label and only the swatch image tells them apart.
     */
    MaterialBlue(
            ContextCompat.getColor(WeFocusApplication.instance, R.color.mainButtonRippleColorMaterialBlue),
            R.drawable.main_button_selector_material_blue,
            ContextCompat.getColor(WeFocusApplication.instance, R.color.mainButtonTextColorLight),
            ContextCompat.getColor(WeFocusApplication.instance, R.color.timerActivityStatusBarColorMaterialBlue),
            R.drawable.timer_activity_background_material_blue,
            R.drawable.timer_button_selector_light,
            ContextCompat.getColor(WeFocusApplication.instance, R.color.timerButtonTextColorLight),
            ContextCompat.getColor(WeFocusApplication.instance, R.color.ovalInactiveColorLight),
            ContextCompat.getColor(WeFocusApplication.instance, R.color.ovalActiveColorLight),
            ContextCompat.getColor(WeFocusApplication.instance, R.color.ballColorLight),
            ContextCompat.getColor(WeFocusApplication.instance, R.color.ovalTextColorLight),
            R.layout.widget_timer_light_font,
            R.layout.widget_big_timer_light_font,
            ContextCompat.getColor(WeFocusApplication.instance, R.color.timerActivityBackgroundStartColorMaterialBlue),
            false,
            R.drawable.baseline_music_note_white_24,
            R.drawable.baseline_music_off_white_24,
            R.string.blue, true
    ),
    /**
     * Every constant from here to the end uses the dark-text resource set; Red shares R.string.red
     * with MaterialRed, so the list label alone does not separate them.
     */
    Red(
            ContextCompat.getColor(WeFocusApplication.instance, R.color.mainButtonRippleColorRed),
            R.drawable.main_button_selector_red,
            ContextCompat.getColor(WeFocusApplication.instance, R.color.mainButtonTextColorDark),
            ContextCompat.getColor(WeFocusApplication.instance, R.color.timerActivityStatusBarColorRed),
            R.drawable.timer_activity_background_red,
            R.drawable.timer_button_selector_dark,
            ContextCompat.getColor(WeFocusApplication.instance, R.color.timerButtonTextColorDark),
            ContextCompat.getColor(WeFocusApplication.instance, R.color.ovalInactiveColorDark),
            ContextCompat.getColor(WeFocusApplication.instance, R.color.ovalActiveColorDark),
            ContextCompat.getColor(WeFocusApplication.instance, R.color.ballColorDark),
            ContextCompat.getColor(WeFocusApplication.instance, R.color.ovalTextColorDark),
            R.layout.widget_timer_dark_font,
            R.layout.widget_big_timer_dark_font,
            ContextCompat.getColor(WeFocusApplication.instance, R.color.timerActivityBackgroundStartColorRed),
            true,
            R.drawable.baseline_music_note_black_24,
            R.drawable.baseline_music_off_black_24,
            R.string.red, true
    ),
    /**
     * Dark-text pattern, premium; label shared with MaterialOrange.
     */
    Orange(
            ContextCompat.getColor(WeFocusApplication.instance, R.color.mainButtonRippleColorOrange),
            R.drawable.main_button_selector_orange,
            ContextCompat.getColor(WeFocusApplication.instance, R.color.mainButtonTextColorDark),
            ContextCompat.getColor(WeFocusApplication.instance, R.color.timerActivityStatusBarColorOrange),
            R.drawable.timer_activity_background_orange,
            R.drawable.timer_button_selector_dark,
            ContextCompat.getColor(WeFocusApplication.instance, R.color.timerButtonTextColorDark),
            ContextCompat.getColor(WeFocusApplication.instance, R.color.ovalInactiveColorDark),
            ContextCompat.getColor(WeFocusApplication.instance, R.color.ovalActiveColorDark),
            ContextCompat.getColor(WeFocusApplication.instance, R.color.ballColorDark),
            ContextCompat.getColor(WeFocusApplication.instance, R.color.ovalTextColorDark),
            R.layout.widget_timer_dark_font,
            R.layout.widget_big_timer_dark_font,
            ContextCompat.getColor(WeFocusApplication.instance, R.color.timerActivityBackgroundStartColorOrange),
            true,
            R.drawable.baseline_music_note_black_24,
            R.drawable.baseline_music_off_black_24,
            R.string.orange, true
    ),
    /**
     * Dark-text pattern, premium; label shared with MaterialYellow.
     */
    Yellow(
            ContextCompat.getColor(WeFocusApplication.instance,R.color.mainButtonRippleColorYellow),
            R.drawable.main_button_selector_yellow,
            ContextCompat.getColor(WeFocusApplication.instance, R.color.mainButtonTextColorDark),
            ContextCompat.getColor(WeFocusApplication.instance, R.color.timerActivityStatusBarColorYellow),
            R.drawable.timer_activity_background_yellow,
            R.drawable.timer_button_selector_dark,
            ContextCompat.getColor(WeFocusApplication.instance, R.color.timerButtonTextColorDark),
            ContextCompat.getColor(WeFocusApplication.instance,R.color.ovalInactiveColorDark),
            ContextCompat.getColor(WeFocusApplication.instance, R.color.ovalActiveColorDark),
            ContextCompat.getColor(WeFocusApplication.instance,R.color.ballColorDark),
            ContextCompat.getColor(WeFocusApplication.instance, R.color.ovalTextColorDark),
            R.layout.widget_timer_dark_font,
            R.layout.widget_big_timer_dark_font,
            ContextCompat.getColor(WeFocusApplication.instance,R.color.timerActivityBackgroundStartColorYellow),
            true,
            R.drawable.baseline_music_note_black_24,
            R.drawable.baseline_music_off_black_24,
            R.string.yellow, true
    ),
    /**
     * Dark-text pattern, premium; label shared with MaterialGreen.
     */
    Green(
            ContextCompat.getColor(WeFocusApplication.instance, R.color.mainButtonRippleColorGreen),
            R.drawable.main_button_selector_green,
            ContextCompat.getColor(WeFocusApplication.instance, R.color.mainButtonTextColorDark),
            ContextCompat.getColor(WeFocusApplication.instance, R.color.timerActivityStatusBarColorGreen),
            R.drawable.timer_activity_background_green,
            R.drawable.timer_button_selector_dark,
            ContextCompat.getColor(WeFocusApplication.instance, R.color.timerButtonTextColorDark),
            ContextCompat.getColor(WeFocusApplication.instance, R.color.ovalInactiveColorDark),
            ContextCompat.getColor(WeFocusApplication.instance, R.color.ovalActiveColorDark),
            ContextCompat.getColor(WeFocusApplication.instance, R.color.ballColorDark),
            ContextCompat.getColor(WeFocusApplication.instance, R.color.ovalTextColorDark),
            R.layout.widget_timer_dark_font,
            R.layout.widget_big_timer_dark_font,
            ContextCompat.getColor(WeFocusApplication.instance, R.color.timerActivityBackgroundStartColorGreen),
            true,
            R.drawable.baseline_music_note_black_24,
            R.drawable.baseline_music_off_black_24,
            R.string.green, true
    ),
    /**
     * Dark-text pattern; last constant, and together with MaterialRed one of the two with premium
     * false.
     */
    Blue(
            ContextCompat.getColor(WeFocusApplication.instance, R.color.mainButtonRippleColorBlue),
            R.drawable.main_button_selector_blue,
            ContextCompat.getColor(WeFocusApplication.instance, R.color.mainButtonTextColorDark),
            ContextCompat.getColor(WeFocusApplication.instance, R.color.timerActivityStatusBarColorBlue),
            R.drawable.timer_activity_background_blue,
            R.drawable.timer_button_selector_dark,
            ContextCompat.getColor(WeFocusApplication.instance, R.color.timerButtonTextColorDark),
            ContextCompat.getColor(WeFocusApplication.instance, R.color.ovalInactiveColorDark),
            ContextCompat.getColor(WeFocusApplication.instance, R.color.ovalActiveColorDark),
            ContextCompat.getColor(WeFocusApplication.instance, R.color.ballColorDark),
            ContextCompat.getColor(WeFocusApplication.instance, R.color.ovalTextColorDark),
            R.layout.widget_timer_dark_font,
            R.layout.widget_big_timer_dark_font,
            ContextCompat.getColor(WeFocusApplication.instance, R.color.timerActivityBackgroundStartColorBlue),
            true,
            R.drawable.baseline_music_note_black_24,
            R.drawable.baseline_music_off_black_24,
            R.string.blue, false
    );

    /**
     * Rebuilds a theme from the name written by writeToParcel. Enum.valueOf throws
     * IllegalArgumentException when no constant has that name and NullPointerException for a null
     * string, so renaming or removing a constant makes parcels written with the old name
     * unreadable.
     */
    public static final Parcelable.Creator<TimerTheme> CREATOR = new Parcelable.Creator<TimerTheme>() {
        @Override
        public TimerTheme createFromParcel(Parcel in) {
            return TimerTheme.valueOf(in.readString());
        }

        @Override
        public TimerTheme[] newArray(int size) {
            // Required by the Parcelable.Creator contract for typed arrays; every slot starts
            // null.
            return new TimerTheme[size];
        }
    };

    /**
     * Resolved ARGB color ints, not resource ids, for every field named Color below; resource-id
     * fields end in ResourceId.
     */
    public final int mainButtonRippleColor;
    /**
     * Drawable id of the main button selector, one per theme.
     */
    public final int mainButtonSelectorResourceId;
    /**
     * Light or Dark main button text color, chosen to contrast with the button selector.
     */
    public final int mainButtonTextColor;
    /**
     * Filled from the timerActivityBackgroundStartColor resource of each theme, not from a
     * widget-specific color.
     */
    public final int widgetColor;
    /**
     * Light-font or dark-font widget layout id, matching the theme's text set.
     */
    public final int widgetTimerResourceId;
    public final int widgetBigTimerResourceId;
    /**
     * The four oval and ball colors come only from the shared Light or Dark resources, never from
     * a per-theme color.
     */
    public final int ovalInactiveColor;
    public final int ovalActiveColor;
    public final int ovalTextColor;
    public final int ballColor;
    /**
     * Per-theme status bar color resolved from its own resource.
     */
    public final int timerActivityStatusBarColor;
    /**
     * Per-theme background drawable; TimerThemeAdapter also uses it as the row swatch image.
     */
    public final int timerActivityBackgroundResourceId;
    /**
     * Either timer_button_selector_light or timer_button_selector_dark, following the text set.
     */
    public final int timerButtonSelectorResourceId;
    public final int timerButtonTextColor;
    /**
     * True exactly for the constants using the Dark resources and black sound icons.
     */
    public final boolean windowLightStatusBar;
    /**
     * White icons for light-text themes, black ones for dark-text themes.
     */
    public final int  soundOnIconResourceId;
    public final int  soundOffIconResourceId;
    /**
     * Label shown in the theme list; several constants share one string id.
     */
    public final int stringResourceId;
    /**
     * When true and the color product is not purchased, TimerThemeAdapter puts a lock icon on the
     * row.
     */
    public final boolean premium;

    /**
     * Parameter order differs from the field declaration order: the fourth argument is the status
     * bar color and the fourteenth the widget color. Almost every parameter is an int, so a
     * swapped pair still compiles; when adding a constant, match arguments by constructor
     * position, not by the field list.
     */
    TimerTheme(int mainButtonRippleColor,
               int mainButtonSelectorResourceId,
               int mainButtonTextColor,
               int timerActivityStatusBarColor,
               int timerActivityBackgroundResourceId,
               int timerButtonSelectorResourceId,
               int timerButtonTextColor,
               int ovalInactiveColor,
               int ovalActiveColor,
               int ballColor,
               int ovalTextColor,
               int widgetTimerResourceId,
               int widgetBigTimerResourceId,
               int widgetColor,
               boolean windowLightStatusBar,
               int  soundOnIconResourceId,
               int  soundOffIconResourceId, int stringResourceId, boolean premium) {
        // Straight copies into final fields, so a theme's values cannot change after class
        // initialization.
        this.mainButtonRippleColor = mainButtonRippleColor;
        this.mainButtonSelectorResourceId = mainButtonSelectorResourceId;
        this.mainButtonTextColor = mainButtonTextColor;
        this.timerActivityStatusBarColor = timerActivityStatusBarColor;
        this.timerActivityBackgroundResourceId = timerActivityBackgroundResourceId;
        this.timerButtonSelectorResourceId = timerButtonSelectorResourceId;
        this.timerButtonTextColor = timerButtonTextColor;
        this.ovalInactiveColor = ovalInactiveColor;
        this.ovalActiveColor = ovalActiveColor;
        this.ballColor = ballColor;
        this.ovalTextColor = ovalTextColor;
        this.widgetTimerResourceId = widgetTimerResourceId;
        this.widgetBigTimerResourceId = widgetBigTimerResourceId;
        this.widgetColor = widgetColor;
        this.windowLightStatusBar = windowLightStatusBar;
        this.soundOnIconResourceId = soundOnIconResourceId;
        this.soundOffIconResourceId = soundOffIconResourceId;
        this.stringResourceId = stringResourceId;
        this.premium = premium;
    }

    /**
     * Returns 0 because the parcel holds only a string and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only name() is written and flags is ignored; colors and ids are not serialized, so the
     * reader gets the constant through valueOf with the values resolved in its own process.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name());
    }
}
