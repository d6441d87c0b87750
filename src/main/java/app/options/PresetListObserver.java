package app.options;

import b.n.Observer;

import c.a.a.a.c_2;

import app.shop.FeatureGate;

import com.melsavo.wefocus.MainActivity;

import java.util.List;

/**
 * Hands each new list to the feature gate together with the adapter.
 */
public class PresetListObserver implements Observer {

  public final c_2 adapter;

  /**
   * The activity is accepted but not kept.
   */
  public PresetListObserver(MainActivity activity, c_2 adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onChanged(Object o) {
    List list = (List) o;
    FeatureGate.onListChanged(adapter, list);
  }

}
