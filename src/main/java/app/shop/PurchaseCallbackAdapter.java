package app.shop;

public class PurchaseCallbackAdapter implements PurchaseManager.PurchaseCallback
{
    public final BillingViewModel session;

    public PurchaseCallbackAdapter(BillingViewModel session)
    {
        this.session = session;
    }
}
