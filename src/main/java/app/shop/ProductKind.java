/*
 * Two product kinds that can travel in a Parcel. Each constant is written as its name and read
 * back with valueOf.
 */
package app.shop;

import android.os.Parcel;
import android.os.Parcelable;

public enum ProductKind implements Parcelable
{
    Sound,
    Color;

    ////////////////////////////////////////////////////////////
    public static final Creator<ProductKind> CREATOR = new Creator<ProductKind>()
    {
        @Override
        public ProductKind createFromParcel(Parcel source)
        {
            // valueOf throws IllegalArgumentException on an unknown name, so renaming a constant
            // breaks reading parcels written under the old name.
            return ProductKind.valueOf(source.readString());
        }

        @Override
        public ProductKind[] newArray(int size)
        {
            return new ProductKind[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(name());
    }
}
