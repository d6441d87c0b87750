package app.shop;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import c.a.a.a.f_2;
import c.a.a.a.g_2;
import c.a.a.a.l;
import c.a.a.a.o;
import c.a.a.a.p;
import c.a.a.a.r;

import com.android.billingclient.api.ProxyBillingActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Runnable that checks the single SKU, asks the billing service for a buy intent and opens it;
 * every failure is reported through client.d instead of being thrown to the caller.
 */
public class PurchaseLauncher implements Runnable {

    public final PurchaseManager manager;
    public final l skuDetails;
    public final Activity activity;

    public PurchaseLauncher(PurchaseManager manager, l skuDetails, Activity activity) {
        this.manager = manager;
        this.skuDetails = skuDetails;
        this.activity = activity;
    }

    @Override
    public void run() {
        // The list only ever holds one SKU, so the multi-SKU type and package-name checks below
        // never run here.
        ArrayList<l> skuDetailsParamsList = new ArrayList<>();
        skuDetailsParamsList.add(skuDetails);

        // Validate the SKUs before building the flow params
        if (skuDetailsParamsList.isEmpty()) {
            throw new IllegalArgumentException("SkuDetails must be provided.");
        }
        for (l sku : skuDetailsParamsList) {
            if (sku == null) {
                throw new IllegalArgumentException("SKU cannot be null.");
            }
        }
        if (skuDetailsParamsList.size() > 1) {
            l firstSku = skuDetailsParamsList.get(0);
            String firstType = firstSku.b();
            for (l sku : skuDetailsParamsList) {
                if (!firstType.equals(sku.b())) {
                    throw new IllegalArgumentException("SKUs should have the same type.");
                }
            }
            String firstPackageName = firstSku.c();
            if (TextUtils.isEmpty(firstPackageName)) {
                for (l sku : skuDetailsParamsList) {
                    if (!TextUtils.isEmpty(sku.c())) {
                        throw new IllegalArgumentException("All SKUs must have the same package name.");
                    }
                }
            } else {
                for (l sku : skuDetailsParamsList) {
                    if (!firstPackageName.equals(sku.c())) {
                        throw new IllegalArgumentException("All SKUs must have the same package name.");
                    }
                }
            }
        }

        f_2 flowParams = new f_2(null);
        // Every optional flow parameter is cleared and only the SKU list is set, so isUpdate is
        // always false and the proration, account and profile extras are never added.
        flowParams.a = null;
        flowParams.b = null;
        flowParams.e = null;
        flowParams.c = null;
        flowParams.d = null;
        flowParams.f = 0;
        flowParams.g = skuDetailsParamsList;
        flowParams.h = false;

        c.a.a.a.d_2 client = (c.a.a.a.d_2) manager.client;
        g_2 result;
        // A client that is not ready skips everything and reports x.n at the end.
        if (client.a()) {
            ArrayList<l> skus = new ArrayList<>();
            skus.addAll(flowParams.g);
            l sku = skus.get(0);
            String skuType = sku.b();
            // Subscriptions are refused up front when the client lacks that capability; the result
            // is reported by the shared client.d(result) call at the end.
            if (skuType.equals("subs") && !client.h) {
                c.d.a.b.g.g.b_2.h("BillingClient", "Current client doesn't support subscriptions.");
                result = c.a.a.a.x.p;
            } else {
                boolean isUpdate = flowParams.c != null;
                if (isUpdate && !client.i) {
                    c.d.a.b.g.g.b_2.h("BillingClient", "Current client doesn't support subscriptions update.");
                    result = c.a.a.a.x.q;
                } else {
                    // A SKU that carries a package name counts as an extra parameter, so it alone
                    // requires client.j.
                    boolean allHavePackageName = true;
                    for (l item : flowParams.g) {
                        if (item.c().isEmpty()) {
                            allHavePackageName = false;
                            break;
                        }
                    }
                    boolean hasExtraParams = flowParams.h || flowParams.b != null || flowParams.a != null
                            || flowParams.e != null || flowParams.f != 0 || allHavePackageName;
                    if (hasExtraParams && !client.j) {
                        c.d.a.b.g.g.b_2.h("BillingClient",
                                "Current client doesn't support extra params for buy intent.");
                        result = c.a.a.a.x.h;
                    } else {
                        // Joins the SKUs for logging only, e.g. two SKUs A and B give "A, B".
                        String skuNames = "";
                        for (int i = 0; i < skus.size(); i++) {
                            skuNames = skuNames + skus.get(i);
                            if (i < skus.size() - 1) {
                                skuNames = skuNames + ", ";
                            }
                        }
                        c.d.a.b.g.g.b_2.e("BillingClient",
                                "Constructing buy intent for " + skuNames + ", item type: " + skuType);
                        Callable callable;
                        // With client.j, all options go into one Bundle; otherwise o or r is used,
                        // depending on isUpdate.
                        if (client.j) {
                            Bundle bundle = new Bundle();
                            bundle.putString("playBillingLibraryVersion", client.b);
                            if (flowParams.f != 0) {
                                bundle.putInt("prorationMode", flowParams.f);
                            }
                            if (!TextUtils.isEmpty(flowParams.b)) {
                                bundle.putString("accountId", flowParams.b);
                            }
                            if (!TextUtils.isEmpty(flowParams.e)) {
                                bundle.putString("obfuscatedProfileId", flowParams.e);
                            }
                            if (flowParams.h) {
                                bundle.putBoolean("vr", true);
                            }
                            if (!TextUtils.isEmpty(flowParams.c)) {
                                bundle.putStringArrayList("skusToReplace",
                                        new ArrayList<>(Arrays.asList(flowParams.c)));
                            }
                            if (!TextUtils.isEmpty(flowParams.d)) {
                                bundle.putString("oldSkuPurchaseToken", flowParams.d);
                            }
                            // Pending purchases are requested only when both l and p are set.
                            if (client.l && client.p) {
                                bundle.putBoolean("enablePendingPurchases", true);
                            }
                            if (!sku.b.optString("skuDetailsToken").isEmpty()) {
                                bundle.putString("skuDetailsToken", sku.b.optString("skuDetailsToken"));
                            }
                            if (!TextUtils.isEmpty(sku.c())) {
                                bundle.putString("skuPackageName", sku.c());
                            }
                            if (!TextUtils.isEmpty(client.r)) {
                                bundle.putString("accountName", client.r);
                            }
                            // The first SKU is passed separately to p, so only the remaining ones
                            // go into additionalSkus.
                            if (skus.size() > 1) {
                                ArrayList<String> additionalSkus = new ArrayList<>(skus.size() - 1);
                                for (int i = 1; i < skus.size(); i++) {
                                    additionalSkus.add(skus.get(i).a());
                                }
                                bundle.putStringArrayList("additionalSkus", additionalSkus);
                            }
                            // The API version is 9 when l is set, else 7 when h is set, else 6.
                            int apiVersion = client.l ? 9 : flowParams.h ? 7 : 6;
                            callable = new p(client, apiVersion, sku, skuType, flowParams, bundle);
                        } else {
                            callable = isUpdate ? new o(client, flowParams, sku) : new r(client, sku, skuType);
                        }
                        // The same 5000 ms limit applies to the queued call and to the wait below.
                        Future future = client.e(callable, 5000L, null);
                        try {
                            Bundle response = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                            int responseCode = c.d.a.b.g.g.b_2.a(response, "BillingClient");
                            String debugMessage = c.d.a.b.g.g.b_2.g(response, "BillingClient");
                            // A non-zero code is handed to client.d with its debug message, and no
                            // activity is started.
                            if (responseCode != 0) {
                                c.d.a.b.g.g.b_2.h("BillingClient",
                                        "Unable to buy item, Error response code: " + responseCode);
                                g_2.a resultBuilder = g_2.a();
                                resultBuilder.a = responseCode;
                                resultBuilder.b = debugMessage;
                                client.d(resultBuilder.a());
                                return;
                            }
                            // ProxyBillingActivity gets the pending buy intent plus the receiver
                            // that takes the purchase result.
                            Intent intent = new Intent(activity, ProxyBillingActivity.class);
                            intent.putExtra("result_receiver", client.s);
                            intent.putExtra("BUY_INTENT", (PendingIntent) response.getParcelable("BUY_INTENT"));
                            activity.startActivity(intent);
                        } catch (TimeoutException | CancellationException e) {
                            c.d.a.b.g.g.b_2.h("BillingClient",
                                    "Time out while launching billing flow: ; for sku: " + skuNames
                                            + "; try to reconnect");
                            client.d(c.a.a.a.x.o);
                            return;
                        } catch (Exception e) {
                            c.d.a.b.g.g.b_2.h("BillingClient",
                                    "Exception while launching billing flow: ; for sku: " + skuNames
                                            + "; try to reconnect");
                            client.d(c.a.a.a.x.n);
                            return;
                        }
                        g_2 launchResult = c.a.a.a.x.m;
                        return;
                    }
                }
            }
        } else {
            result = c.a.a.a.x.n;
        }
        client.d(result);
    }
}
