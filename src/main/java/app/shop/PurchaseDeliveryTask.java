/*
 * Wraps a PurchaseManager.querySkuDetails call as a Runnable, so it can be queued and run later.
 * The arguments are fixed when the task is built.
 */
package app.shop;

import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

public final class PurchaseDeliveryTask implements Runnable
{
    public final PurchaseManager purchaseHandler;

    public final List skus;

    public final String sku;

    public final SkuDetailsResponseListener listener;

    @Override
    public final void run()
    {
        // Runs on whatever thread executes the task, with the arguments captured at construction.
        purchaseHandler.querySkuDetails(skus, sku, listener);
    }

    public PurchaseDeliveryTask(
            PurchaseManager purchaseHandler,
            List skus,
            String sku,
            SkuDetailsResponseListener listener)
    {
        this.purchaseHandler = purchaseHandler;
        this.skus = skus;
        this.sku = sku;
        this.listener = listener;
    }
}
