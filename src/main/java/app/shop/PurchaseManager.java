package app.shop;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import app.options.OptionsStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the billing client: connects it, runs tasks once it is connected, and hands purchases and
 * failures to its callback.
 */
public class PurchaseManager implements PurchasesUpdatedListener, BillingClientStateListener {

    public interface PurchaseCallback {
        void onPurchasesUpdated(List<Purchase> purchases);

        void onPurchaseError();
    }

    public BillingClient client;
    /**
     * Written in the billing callbacks and read in runWhenConnected.
     */
    public volatile boolean connected = false;
    public final PurchaseCallback callback;
    public final List<Runnable> pendingTasks = new ArrayList<>();

    public PurchaseManager(Context context, PurchaseCallback callback) {
        this.callback = callback;
        client = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        // The first refresh is queued, which starts the first connection.
        runWhenConnected(new RefreshTask(this));
    }

    /**
     * Runs the task now when connected; otherwise it waits for the connection, and a failed
     * connection is reported to the callback as an error.
     */
    public void runWhenConnected(Runnable task) {
        if (connected) {
            task.run();
            return;
        }
        // Each call made while disconnected starts a connection again. All waiting tasks run after
        // the next successful setup.
        pendingTasks.add(task);
        client.startConnection(this);
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        connected = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
        // The tasks are copied and the list cleared before any of them runs, so a task that queues
        // more work does not change the list being iterated.
        List<Runnable> tasks = new ArrayList<>(pendingTasks);
        pendingTasks.clear();
        // On a failed setup the waiting tasks are dropped, not retried.
        if (!connected) {
            callback.onPurchaseError();
            return;
        }
        for (Runnable task : tasks) {
            task.run();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // The next runWhenConnected call reconnects.
        connected = false;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // An OK result with a null list is also reported as an error.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            callback.onPurchasesUpdated(purchases);
        } else {
            callback.onPurchaseError();
        }
    }

    /**
     * Asks for the owned purchases and the SKU details of every shop item. Once a day the
     * purchase history is queried too, which refreshes the store's billing cache.
     */
    public void refresh() {
        client.queryPurchasesAsync(BillingClient.SkuType.INAPP, this::onPurchasesUpdated);

        long now = System.currentTimeMillis();
        // 86,400,000 ms is 24 hours, so this runs at most once a day.
        if (now - OptionsStore.getClearGooglePlayStoreBillingCacheTimestamp() > 86400000L) {
            OptionsStore.setClearGooglePlayStoreBillingCacheTimestamp(now);
            client.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, EmptyPurchaseListener.INSTANCE);
        }

        List<String> skus = new ArrayList<>();
        for (ShopItem shopItem : ShopItem.values()) {
            skus.add(shopItem.sku);
        }
        // The cast requires the callback to be a PurchaseCallbackAdapter; any other callback
        // throws ClassCastException.
        runWhenConnected(new PurchaseDeliveryTask(this, skus, BillingClient.SkuType.INAPP,
                new ForwardingPurchaseListener(new ShopPurchaseListener((PurchaseCallbackAdapter) callback))));
    }

    public void querySkuDetails(List skus, String type, SkuDetailsResponseListener listener) {
        client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skus).setType(type).build(), listener);
    }
}
