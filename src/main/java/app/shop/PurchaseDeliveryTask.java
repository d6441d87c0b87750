package app.shop;

import c.a.a.a.m;

import java.util.List;

/**
 * Deferred call of querySkuDetails with the arguments captured at construction.
 */
public final class PurchaseDeliveryTask implements Runnable
{
    public final PurchaseManager purchaseHandler;

    public final List skus;

    public final String sku;

    public final m listener;

    @Override
    public final void run()
    {
        purchaseHandler.querySkuDetails(skus, sku, listener);
    }

    public PurchaseDeliveryTask(
            PurchaseManager purchaseHandler,
            List skus,
            String sku,
            m listener)
    {
        this.purchaseHandler = purchaseHandler;
        this.skus = skus;
        this.sku = sku;
        this.listener = listener;
    }
}
