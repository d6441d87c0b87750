/*
 * Lists the app's colour themes. Each constant holds resource ids for its main, settings and timer
 * styles, a colour and a display string, and it travels through parcels and bundles by its
 * constant name.
 */
package app.options;

import android.os.Parcel;
import android.os.Parcelable;

import com.melsavo.wefocus.R;

public enum Theme implements Parcelable {
    /**
     * Arguments in order: main style, settings style, timer style, colour, label string.
     */
    Light(R.style.AppTheme, R.style.AppTheme_Settings,
            R.style.AppTheme_Transparent, R.color.colorPrimaryPureWhite,
            R.string.light),
    Dark(R.style.AppTheme_Dark, R.style.AppTheme_Settings_Dark,
            R.style.AppTheme_Dark_Transparent, R.color.colorPrimaryBlack,
            R.string.dark),
    PureDark(R.style.AppTheme_Pure_Dark, R.style.AppTheme_Settings_Pure_Dark,
            R.style.AppTheme_Pure_Dark_Transparent, R.color.colorPrimaryPureDark,
            R.string.pure_dark);

    /**
     * Reads back the name written by writeToParcel. valueOf throws IllegalArgumentException when
     * the name matches no constant, so renaming a constant breaks parcels written under the old
     * name.
     */
    public static final Creator<Theme> CREATOR = new Creator<Theme>() {
        @Override
        public Theme createFromParcel(Parcel in) {
            return Theme.valueOf(in.readString());
        }

        @Override
        public Theme[] newArray(int size) {
            return new Theme[size];
        }
    };

    public final int mainThemeResourceId;
    public final int settingsThemeResourceId;
    public final int timerThemeResourceId;
    public final int colorResourceId;
    public final int stringResourceId;

    Theme(int mainThemeResourceId, int settingsThemeResourceId,
          int timerThemeResourceId, int colorResourceId,
          int stringResourceId) {
        this.mainThemeResourceId = mainThemeResourceId;
        this.settingsThemeResourceId = settingsThemeResourceId;
        this.timerThemeResourceId = timerThemeResourceId;
        this.colorResourceId = colorResourceId;
        this.stringResourceId = stringResourceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name());
    }
}
