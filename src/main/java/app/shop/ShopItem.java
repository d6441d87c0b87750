/*
 * Shop items, each tied to a store SKU string, with a lookup from SKU back to item. Parcel support
 * writes the constant's name. The SKU map is filled once, during class initialisation.
 */
package app.shop;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

////////////////////////////////////////////////////////////
public enum ShopItem implements Parcelable
{
    Combo("combo"),

    Sound("sound"),

    Color("color");

    ////////////////////////////////////////////////////////////
    ShopItem(String sku)
    {
        this.sku = sku;
    }

    ////////////////////////////////////////////////////////////
    public static ShopItem toShop(String sku)
    {
        // Returns null for an unknown SKU: toShop("combo") gives Combo, and any string not in the
        // map gives null.
        return skuToShops.get(sku);
    }

    ////////////////////////////////////////////////////////////
    public final String sku;

    ////////////////////////////////////////////////////////////
    public static final Map<String, ShopItem> skuToShops = new HashMap<>();

    /**
     * Runs after the enum constants are built and after skuToShops is created, because that field
     * comes earlier in the text.
     */
    static
    {
        for(ShopItem shopItem : ShopItem.values())
        {
            // If two items shared a SKU, the later constant would replace the earlier one in the
            // map.
            skuToShops.put(shopItem.sku, shopItem);
        }
    }

    ////////////////////////////////////////////////////////////
    public static final Creator<ShopItem> CREATOR = new Creator<ShopItem>()
    {
        @Override
        public ShopItem createFromParcel(Parcel source)
        {
            // The constant's name is stored, not its SKU, so this must match writeToParcel.
            return ShopItem.valueOf(source.readString());
        }

        @Override
        public ShopItem[] newArray(int size)
        {
            return new ShopItem[size];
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
