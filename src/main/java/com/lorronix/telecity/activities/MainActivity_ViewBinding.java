/*
 * Fills MainActivity's bound view fields from a view tree and clears them again. The one-argument
 * constructor searches the activity window's decor view, and the two-argument one looks up the
 * cart badge and builds the three five-element tab arrays. The arrays keep the order home, brand,
 * cart, outlet, account, which MainActivity indexes by tab number minus one. unbind nulls each
 * field and throws if called a second time.
 */
package com.lorronix.telecity.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorronix.telecity.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each required lookup throws an exception that names the field when its id is absent or holds
    // a view of another type, so a layout missing one of these views fails at bind time.
    target.tvCartCount = Utils.findRequiredViewAsType(source, R.id.tvCartCount, "field 'tvCartCount'", TextView.class);
    target.tabs = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.rlHome, "field 'tabs'", RelativeLayout.class), Utils.findRequiredViewAsType(source, R.id.rlBrand, "field 'tabs'", RelativeLayout.class), Utils.findRequiredViewAsType(source, R.id.rlCart, "field 'tabs'", RelativeLayout.class), Utils.findRequiredViewAsType(source, R.id.rlOutlet, "field 'tabs'", RelativeLayout.class), Utils.findRequiredViewAsType(source, R.id.rlAccount, "field 'tabs'", RelativeLayout.class));
    target.imageViews = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.ivHome, "field 'imageViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.ivBrand, "field 'imageViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.ivCart, "field 'imageViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.ivOutlet, "field 'imageViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.ivAccount, "field 'imageViews'", ImageView.class));
    target.textViews = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.tvHome, "field 'textViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tvBrand, "field 'textViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tvCart, "field 'textViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tvOutlet, "field 'textViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tvAccount, "field 'textViews'", TextView.class));
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // target is nulled right after this check, so a second unbind call fails here instead of
    // clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCartCount = null;
    target.tabs = null;
    target.imageViews = null;
    target.textViews = null;
  }
}
