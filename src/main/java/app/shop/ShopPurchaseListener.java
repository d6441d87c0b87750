package app.shop;

import c.a.a.a.g_2;
import c.a.a.a.l;
import c.a.a.a.m;
import app.options.OptionsStore;

import java.util.List;

public class ShopPurchaseListener implements m
{
    ////////////////////////////////////////////////////////////
    public ShopPurchaseListener(PurchaseCallbackAdapter purchaseCallbackAdapter)
    {

    }

    ////////////////////////////////////////////////////////////
    @Override
    public void a(g_2 pResult, List<l> list)
    {
        // A null or empty list leaves the stored shop data as it is rather than clearing it.
        if(list != null && !list.isEmpty())
        {
            // Both maps are cleared before refilling, so entries for purchases no longer reported
            // disappear.
            OptionsStore.INSTANCE.clearShopToOriginalJsons();

            OptionsStore.INSTANCE.clearShopToSkuDetails();

            for(l purchase : list)
            {
                // toShop returns null for an unknown SKU, and that null is then used as the key.
                ShopItem shopItem = ShopItem.toShop(purchase.a());

                OptionsStore.INSTANCE.putOriginalJson(shopItem, purchase.a);

                OptionsStore.INSTANCE.putSkuDetails(shopItem, purchase);
            }
        }
    }
}
