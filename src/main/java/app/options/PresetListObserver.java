/*
 * Observer that casts each changed value to a List and passes it, with the stored BillingClient,
 * to FeatureGate.onListChanged. The activity argument is accepted but not kept.
 */
package app.options;

import androidx.lifecycle.Observer;

import com.android.billingclient.api.BillingClient;

import app.shop.FeatureGate;

import com.melsavo.wefocus.MainActivity;

import java.util.List;

public class PresetListObserver implements Observer {

  public final BillingClient adapter;

  public PresetListObserver(MainActivity activity, BillingClient adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onChanged(Object o) {
    List list = (List) o;
    FeatureGate.onListChanged(adapter, list);
  }

}
