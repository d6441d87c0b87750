package app.shop;

import android.util.Log;

import b.n.s;

import c.a.a.a.h_2;

import com.melsavo.wefocus.WeFocusApplication;

import java.util.List;

/**
 * ViewModel that owns the PurchaseManager; a() ends its billing connection when the model is
 * cleared.
 */
public class BillingViewModel extends b.n.b0 {

    public ShopState shopState;

    public s<Void> billingEvent = new s<>();

    public s<List<h_2>> purchases = new s<>();

    public final PurchaseManager billingClient;

    public BillingViewModel() {
        billingClient = new PurchaseManager(WeFocusApplication.instance, new PurchaseCallbackAdapter(this));
    }

    @Override
    public void a() {
        PurchaseManager manager = this.billingClient;
        Log.d("BillingManager", "Destroying the manager.");
        c.a.a.a.c_2 client = manager.client;
        // Teardown runs only for a ready client; otherwise manager.client is left as it is.
        if (client != null && client.a()) {
            c.a.a.a.d_2 clientImpl = (c.a.a.a.d_2) manager.client;
            // End the billing connection and release the service binding
            try {
                clientImpl.d.a();
                if (clientImpl.g != null) {
                    c.a.a.a.d_2.a connection = clientImpl.g;
                    // Clears c_4 and sets b under the connection's own lock, so code that takes
                    // that lock sees both changes together.
                    synchronized (connection.a) {
                        connection.c_4 = null;
                        connection.b = true;
                    }
                }
                if (clientImpl.g != null && clientImpl.f != null) {
                    c.d.a.b.g.g.b_2.e("BillingClient", "Unbinding from service.");
                    clientImpl.e.unbindService(clientImpl.g);
                    clientImpl.g = null;
                }
                clientImpl.f = null;
                if (clientImpl.q != null) {
                    clientImpl.q.shutdownNow();
                    clientImpl.q = null;
                }
            } catch (Exception e) {
                c.d.a.b.g.g.b_2.h("BillingClient",
                        "There was an exception while ending connection: " + e);
            } finally {
                // State 3 is set even when teardown throws.
                clientImpl.a = 3;
            }
            // Clearing the reference turns later calls to a() into no-ops.
            manager.client = null;
        }
    }
}
