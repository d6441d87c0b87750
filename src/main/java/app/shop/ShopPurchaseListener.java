/*
 * Replaces the cached SKU details in OptionsStore with a fresh response. Both caches are cleared
 * and refilled with each item's original JSON and its details object. A null or empty list leaves
 * the caches untouched. The constructor argument is not kept.
 */
package app.shop;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import app.options.OptionsStore;

import java.util.List;

public class ShopPurchaseListener implements SkuDetailsResponseListener
{
    ////////////////////////////////////////////////////////////
    public ShopPurchaseListener(PurchaseCallbackAdapter purchaseCallbackAdapter)
    {

    }

    ////////////////////////////////////////////////////////////
    @Override
    public void onSkuDetailsResponse(BillingResult pResult, List<SkuDetails> list)
    {
        // A null or empty response returns without touching the store, so the earlier entries stay
        // in place.
        if(list != null && !list.isEmpty())
        {
            OptionsStore.INSTANCE.clearShopToOriginalJsons();

            OptionsStore.INSTANCE.clearShopToSkuDetails();

            for(SkuDetails skuDetails : list)
            {
                // An SKU with no matching ShopItem gives null, and both puts then receive a null
                // key.
                ShopItem shopItem = ShopItem.toShop(skuDetails.getSku());

                OptionsStore.INSTANCE.putOriginalJson(shopItem, skuDetails.getOriginalJson());

                OptionsStore.INSTANCE.putSkuDetails(shopItem, skuDetails);
            }
        }
    }
}
