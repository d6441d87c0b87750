/*
 * The three phases of the timer cycle. They are Parcelable so a phase can travel in a Bundle, as
 * the duration dialog's arguments do. Each phase is parcelled as its constant name and restored
 * with valueOf.
 */
package app.options;

import android.os.Parcel;
import android.os.Parcelable;

public enum PomodoroState implements Parcelable {

  Work,
  ShortBreak,
  LongBreak;

  public static final Parcelable.Creator<PomodoroState> CREATOR = new Parcelable.Creator<PomodoroState>() {

    public PomodoroState createFromParcel(Parcel in) {
      String name = in.readString();
      // valueOf throws if the name matches no constant, so the parcel must hold a name written by
      // writeToParcel.
      return PomodoroState.valueOf(name);
    }


    public PomodoroState[] newArray(int size) {
      return new PomodoroState[size];
    }

  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(name());
  }
}
