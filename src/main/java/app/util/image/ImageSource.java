package app.util.image;

import android.os.Parcelable;

/**
 * Where an image comes from; parcelled inside DemoImage.
 */
public interface ImageSource extends Parcelable {
}
