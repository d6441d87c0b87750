/*
 * Passes the ShopItem from the launching intent to FeatureGate.show on first creation. It finishes
 * itself, with no transition animation, when the shop reports dismissal through
 * ShopDismissListener.
 */
package com.melsavo.wefocus.billing;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.shop.ShopItem;
import app.shop.ShopDismissListener;
import app.shop.FeatureGate;

public class ShopLauncherFragmentActivity extends AppCompatActivity
    implements ShopDismissListener {

    public ShopItem shopItem;

    @Override
    public void onShopDismissed(DialogInterface dialog) {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Zero resource ids turn off the exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        shopItem = getIntent().getParcelableExtra("INTENT_EXTRA_SHOP");

        // Skipped on recreation so show runs once per launch.
        if(savedInstanceState == null) {
            FeatureGate.show(getSupportFragmentManager(), shopItem);
        }
    }
}
