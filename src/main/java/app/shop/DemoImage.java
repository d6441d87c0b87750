/*
 * Holds one demo image for the shop pager: an image source plus a placeholder and a title resource
 * id. It is Parcelable so whole lists can go into fragment argument Bundles, and CREATOR rebuilds
 * each item through the Parcel constructor.
 */
package app.shop;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.image.ImageSource;

public class DemoImage implements Parcelable {

    public static final Parcelable.Creator<DemoImage> CREATOR = new Parcelable.Creator() {
        @Override
        public DemoImage createFromParcel(Parcel in) {
            return new DemoImage(in);
        }

        @Override
        public DemoImage[] newArray(int size) {
            return new DemoImage[size];
        }
    };

    public final ImageSource image;
    public final int placeholderRes;
    public final int titleRes;

    /**
     * Reads fields in the same order writeToParcel writes them (image, placeholder, title);
     * changing one order without the other would read the ints into the wrong fields.
     */
    public DemoImage(Parcel in) {
        image = in.readParcelable(ImageSource.class.getClassLoader());
        placeholderRes = in.readInt();
        titleRes = in.readInt();
    }

    public DemoImage(ImageSource image, int placeholderRes, int titleRes) {
        this.image = image;
        this.placeholderRes = placeholderRes;
        this.titleRes = titleRes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The image is written as a nested Parcelable, so ImageSource must itself be Parcelable
        // and is read back with its own class loader.
        dest.writeParcelable(image, flags);
        dest.writeInt(placeholderRes);
        dest.writeInt(titleRes);
    }
}
