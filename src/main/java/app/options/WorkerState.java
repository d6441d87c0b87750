/*
 * Two-value worker state that can be passed in a Parcel by writing its constant name.
 */
package app.options;

import android.os.Parcel;
import android.os.Parcelable;

public enum WorkerState implements Parcelable {
    Start, End;

    public static final Creator<WorkerState> CREATOR = new Creator<WorkerState>() {
        @Override
        public WorkerState createFromParcel(final Parcel in) {
            // valueOf throws IllegalArgumentException if the parcel holds a name that is not in
            // this enum.
            return WorkerState.valueOf(in.readString());
        }

        @Override
        public WorkerState[] newArray(final int size) {
            return new WorkerState[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name());
    }
}
