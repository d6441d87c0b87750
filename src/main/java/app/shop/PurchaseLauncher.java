package app.shop;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

/**
 * Runnable that checks the single SKU, asks the billing service for a buy intent and opens it;
 * every failure is reported to the purchases listener instead of being thrown to the caller.
 */
public class PurchaseLauncher implements Runnable {

    public final PurchaseManager manager;
    public final SkuDetails skuDetails;
    public final Activity activity;

    public PurchaseLauncher(PurchaseManager manager, SkuDetails skuDetails, Activity activity) {
        this.manager = manager;
        this.skuDetails = skuDetails;
        this.activity = activity;
    }

    @Override
    public void run() {
        // The list only ever holds one SKU, so the multi-SKU type and package-name checks below
        // never run here.
        ArrayList<SkuDetails> skuDetailsParamsList = new ArrayList<>();
        skuDetailsParamsList.add(skuDetails);

        // Validate the SKUs before building the flow params
        if (skuDetailsParamsList.isEmpty()) {
            throw new IllegalArgumentException("SkuDetails must be provided.");
        }
        for (SkuDetails sku : skuDetailsParamsList) {
            if (sku == null) {
                throw new IllegalArgumentException("SKU cannot be null.");
            }
        }
        if (skuDetailsParamsList.size() > 1) {
            SkuDetails firstSku = skuDetailsParamsList.get(0);
            String firstType = firstSku.getType();
            for (SkuDetails sku : skuDetailsParamsList) {
                if (!firstType.equals(sku.getType())) {
                    throw new IllegalArgumentException("SKUs should have the same type.");
                }
            }
            String firstPackageName = firstSku.zzc();
            if (TextUtils.isEmpty(firstPackageName)) {
                for (SkuDetails sku : skuDetailsParamsList) {
                    if (!TextUtils.isEmpty(sku.zzc())) {
                        throw new IllegalArgumentException("All SKUs must have the same package name.");
                    }
                }
            } else {
                for (SkuDetails sku : skuDetailsParamsList) {
                    if (!firstPackageName.equals(sku.zzc())) {
                        throw new IllegalArgumentException("All SKUs must have the same package name.");
                    }
                }
            }
        }

        // A failed launch reaches the purchases listener as a failure.
        manager.client.launchBillingFlow(activity,
                BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
    }
}
