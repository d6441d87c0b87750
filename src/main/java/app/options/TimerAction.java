/*
 * Names three timer actions and lets them be parcelled by constant name. Reading a name that
 * matches no constant makes valueOf throw, so renaming a constant breaks parcels written earlier.
 */
package app.options;

import android.os.Parcel;
import android.os.Parcelable;

public enum TimerAction implements Parcelable {
    Start, Pause, ContinueStop;

    public static final Creator<TimerAction> CREATOR = new Creator<TimerAction>() {
        @Override
        public TimerAction createFromParcel(Parcel in) {
            return TimerAction.valueOf(in.readString());
        }

        @Override
        public TimerAction[] newArray(int size) {
            return new TimerAction[size];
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
