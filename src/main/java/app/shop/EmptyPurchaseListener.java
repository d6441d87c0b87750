/*
 * A shared purchase history listener that ignores every response, for billing calls that need a
 * listener but whose result is not used. The private constructor keeps INSTANCE as the only
 * instance.
 */
package app.shop;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryResponseListener;

import java.util.List;

public final class EmptyPurchaseListener implements PurchaseHistoryResponseListener
{
    ////////////////////////////////////////////////////////////
    public static final EmptyPurchaseListener INSTANCE = new EmptyPurchaseListener();

    ////////////////////////////////////////////////////////////
    @Override
    public final void onPurchaseHistoryResponse(BillingResult pResult, List purchases)
    {
        //no op
    }

    ////////////////////////////////////////////////////////////
    private EmptyPurchaseListener()
    {

    }
}
