/*
 * Passes PurchaseManager purchase callbacks on to a BillingViewModel's LiveData fields.
 */
package app.shop;

import com.android.billingclient.api.Purchase;

import java.util.List;

public class PurchaseCallbackAdapter implements PurchaseManager.PurchaseCallback
{
    public final BillingViewModel session;

    public PurchaseCallbackAdapter(BillingViewModel session)
    {
        this.session = session;
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases)
    {
        // postValue can be called from any thread; observers see the value later on the main
        // thread.
        session.purchases.postValue(purchases);
    }

    @Override
    public void onPurchaseError()
    {
        // Posts null, so observers learn that an error happened but get no detail.
        session.billingEvent.postValue(null);
    }
}
