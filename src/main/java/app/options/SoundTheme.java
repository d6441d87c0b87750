/*
 * Ambient sound choices. Each one ties together a raw sound resource, an icon, an icon selector, a
 * label string and a premium flag. Like PomodoroState, each choice is parcelled by constant name
 * and restored with valueOf. ClockTick and Silent are the only entries not marked premium.
 */
package app.options;

import android.os.Parcel;
import android.os.Parcelable;

import com.melsavo.wefocus.R;

public enum SoundTheme implements Parcelable {

  ClockTick(R.raw.clock_tick, R.drawable.baseline_query_builder_white_24, R.drawable.clock_tick_icon_selector, R.string.clock_tick, false),
  Rain(R.raw.rain, R.drawable.ic_weather_pouring_white_24dp, R.drawable.rain_icon_selector, R.string.rain, true),
  Beach(R.raw.beach, R.drawable.ic_beach_white_24dp, R.drawable.beach_icon_selector, R.string.beach, true),
  Bird(R.raw.bird, R.drawable.ic_twitter_white_24dp, R.drawable.bird_icon_selector, R.string.bird, true),
  Cafe(R.raw.cafe, R.drawable.ic_coffee_white_24dp, R.drawable.cafe_icon_selector, R.string.cafe, true),
  /**
   * Silent carries 0 in place of a raw sound resource id.
   */
  Silent(0, R.drawable.none_24, R.drawable.none_icon_selector, R.string.silent, false);

  public static final Parcelable.Creator<SoundTheme> CREATOR = new Parcelable.Creator<SoundTheme>() {

    public SoundTheme createFromParcel(Parcel in) {
      String name = in.readString();
      // valueOf throws IllegalArgumentException for a name that matches no constant.
      return SoundTheme.valueOf(name);
    }


    public SoundTheme[] newArray(int size) {
      return new SoundTheme[size];
    }

  };

  public final int soundResourceId;
  public final int iconResourceId;
  public final int iconSelectorResourceId;
  public final int stringResourceId;
  /**
   * True for Rain, Beach, Bird and Cafe.
   */
  public final boolean premium;

  SoundTheme(int soundResourceId, int iconResourceId, int iconSelectorResourceId, int stringResourceId, boolean premium) {

    this.soundResourceId = soundResourceId;
    this.iconResourceId = iconResourceId;
    this.iconSelectorResourceId = iconSelectorResourceId;
    this.stringResourceId = stringResourceId;
    this.premium = premium;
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
