/*
 * Wraps PurchaseManager.refresh as a Runnable, so a refresh can be queued or posted.
 */
package app.shop;

public final class RefreshTask implements Runnable
{
    public final PurchaseManager purchaseHandler;

    @Override
    public final void run()
    {
        purchaseHandler.refresh();
    }

    public RefreshTask(PurchaseManager purchaseHandler)
    {
        this.purchaseHandler = purchaseHandler;
    }
}
