package app.shop;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import com.melsavo.wefocus.WeFocusApplication;

import java.util.List;

/**
 * ViewModel that owns the PurchaseManager; onCleared() ends its billing connection when the model is
 * cleared.
 */
public class BillingViewModel extends ViewModel {

    public ShopItem listener;

    public MutableLiveData<Void> billingEvent = new MutableLiveData<>();

    public MutableLiveData<List<Purchase>> purchases = new MutableLiveData<>();

    public final PurchaseManager billingClient;

    public BillingViewModel() {
        billingClient = new PurchaseManager(WeFocusApplication.instance, new PurchaseCallbackAdapter(this));
    }

    @Override
    public void onCleared() {
        PurchaseManager manager = this.billingClient;
        Log.d("BillingManager", "Destroying the manager.");
        BillingClient client = manager.client;
        // Teardown runs only for a ready client; otherwise manager.client is left as it is.
        if (client != null && client.isReady()) {
            // End the billing connection and release the service binding
            client.endConnection();
            // Clearing the reference turns later calls to onCleared() into no-ops.
            manager.client = null;
        }
    }
}
