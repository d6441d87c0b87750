/*
 * Enumerates the demo images as an ImageSource that is parcelled by constant name alone.
 * writeToParcel writes name(), and the CREATOR reads that string back through valueOf.
 */
package app.options.demo.image;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.image.ImageSource;

/**
 * The demo images of the shop, parcelled by constant name.
 */
public enum DemoImageType implements ImageSource {
    DEMO_SOUND,
    DEMO_WORK_ORANGE,
    DEMO_WORK_YELLOW,
    DEMO_WORK_GREEN,
    DEMO_WORK_BLUE,
    DEMO_REST_RED,
    DEMO_REST_ORANGE,
    DEMO_REST_YELLOW,
    DEMO_REST_GREEN;

    public static final Parcelable.Creator<DemoImageType> CREATOR = new Parcelable.Creator<DemoImageType>() {
        @Override
        public DemoImageType createFromParcel(Parcel in) {
            // valueOf throws IllegalArgumentException for a name that no constant has, so renaming
            // a constant breaks any parcel written under the old name.
            return DemoImageType.valueOf(in.readString());
        }

        @Override
        public DemoImageType[] newArray(int size) {
            return new DemoImageType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the name is written, so the ordinal and the order of the constants do not matter to
        // the parcel.
        dest.writeString(name());
    }
}
