package app.shop;

import androidx.fragment.app.FragmentManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import app.options.AppUtils;
import app.options.OptionsStore;

import com.melsavo.wefocus.R;
import com.melsavo.wefocus.WeFocusApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Decides which premium features are unlocked, opens the shop and records purchases.
 */
public final class FeatureGate {

    /**
     * A feature is unlocked when its item or the Combo is bought, or its item's free trial is
     * active.
     */
    public static boolean isUnlocked(ProductKind productKind) {
        // Any kind other than Sound is checked against the Color item.
        ShopItem shopItem = productKind == ProductKind.Sound ? ShopItem.Sound : ShopItem.Color;
        TimedEntitlement freeTrial = OptionsStore.INSTANCE.getFreeTrial(shopItem);
        // A bought Combo unlocks every kind; a null trial counts as no trial.
        return OptionsStore.INSTANCE.isBought(shopItem) || OptionsStore.INSTANCE.isBought(ShopItem.Combo)
                || (freeTrial != null && freeTrial.isActive());
    }

    /**
     * This also counts an active free trial as purchased, exactly as isUnlocked does.
     */
    public static boolean isPurchased(ProductKind productKind) {
        return isUnlocked(productKind);
    }

    /**
     * Shows the shop with every item, the given one selected.
     */
    public static void show(FragmentManager fragmentManager, ShopItem shopItem) {
        ArrayList<ShopItem> shopItems = new ArrayList<>(Arrays.asList(ShopItem.values()));
        // The list holds every item, so indexOf finds any non-null item; a null item gives -1.
        ShopDialog.newInstance(shopItems, shopItems.indexOf(shopItem)).show(fragmentManager, "SHOP_DIALOG_FRAGMENT");
    }

    public static void openShop(FragmentManager fragmentManager, ShopItem shopItem) {
        show(fragmentManager, shopItem);
    }

    /**
     * Marks each purchased item as bought and saves it; a purchase not yet acknowledged is
     * acknowledged through the client.
     */
    public static void recordPurchases(BillingClient client, List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            // A pending purchase is skipped here and only unlocks once its state is PURCHASED.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            for (String sku : purchase.getSkus()) {
                // SKUs with no matching shop item are ignored.
                ShopItem shopItem = ShopItem.toShop(sku);
                if (shopItem != null) {
                    OptionsStore.INSTANCE.bought(shopItem);
                }
            }
            // Play Billing refunds purchases that stay unacknowledged. The result is ignored here,
            // and a null client leaves the purchase unacknowledged.
            if (!purchase.isAcknowledged() && client != null) {
                client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build(), billingResult -> { });
            }
        }
        // Saved once after the loop, and also for an empty list.
        OptionsStore.INSTANCE.saveToSharedPreferences();
    }

    public static void onListChanged(BillingClient client, List<Purchase> purchases) {
        recordPurchases(client, purchases);
    }

    public static String getItemName(ShopItem shopItem) {
        // Any item other than Combo and Sound is named as Color.
        int id = shopItem == ShopItem.Combo ? R.string.shop_combo
                : shopItem == ShopItem.Sound ? R.string.shop_sound : R.string.shop_color;
        return WeFocusApplication.instance.getString(id);
    }

    /**
     * The single items have a free trial; the Combo has none.
     */
    public static boolean hasFreeTrial(ShopItem shopItem) {
        return shopItem != ShopItem.Combo;
    }

    /**
     * The end date of an active free trial, or null when there is none.
     */
    public static String getFreeTrialText(ShopItem shopItem) {
        TimedEntitlement freeTrial = OptionsStore.INSTANCE.getFreeTrial(shopItem);
        if (freeTrial == null || !freeTrial.isActive()) {
            return null;
        }
        // The end is start plus duration: for example, 1,000,000 + 86,400,000 gives 87,400,000 ms,
        // one day after the start.
        return WeFocusApplication.instance.getString(R.string.shop_free_trial_until_template,
                AppUtils.fromEpochMillis(freeTrial.startTime + freeTrial.durationMillis).toString());
    }
}
