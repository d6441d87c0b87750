/*
 * A purchase history listener that ignores every response. It behaves like EmptyPurchaseListener,
 * and the private constructor makes INSTANCE its only instance.
 */
package app.shop;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryResponseListener;

import java.util.List;

public final class NoOpSkuListener implements PurchaseHistoryResponseListener
{
    ////////////////////////////////////////////////////////////
    public static final NoOpSkuListener INSTANCE = new NoOpSkuListener();

    ////////////////////////////////////////////////////////////
    @Override
    public final void onPurchaseHistoryResponse(BillingResult pResult, List list)
    {
        //no op
    }

    ////////////////////////////////////////////////////////////
    private NoOpSkuListener()
    {

    }
}
