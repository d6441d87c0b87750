/*
 * Receives ShopDialog's dismissal, except during configuration changes.
 */
package app.shop;

import android.content.DialogInterface;

public interface ShopDismissListener {
    void onShopDismissed(DialogInterface dialog);
}
