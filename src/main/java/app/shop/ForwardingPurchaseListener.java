/*
 * Wraps a SKU details listener and hands it each response unchanged, so the wrapped listener can
 * be passed on behind a separate object.
 */
package app.shop;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

public final class ForwardingPurchaseListener implements SkuDetailsResponseListener
{
    public final SkuDetailsResponseListener delegate;

    public ForwardingPurchaseListener(SkuDetailsResponseListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onSkuDetailsResponse(BillingResult pResult, List purchases) {
        // The delegate is called without a check, so it must be non-null.
        delegate.onSkuDetailsResponse(pResult, purchases);
    }
}
