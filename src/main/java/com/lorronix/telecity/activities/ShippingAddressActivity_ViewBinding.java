/*
 * Binds ShippingAddressActivity's five view fields to views found by id under a root view, and
 * nulls them again on unbind.
 */
package com.lorronix.telecity.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorronix.telecity.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ShippingAddressActivity_ViewBinding implements Unbinder {
  private ShippingAddressActivity target;

  public ShippingAddressActivity_ViewBinding(ShippingAddressActivity target) {
    // Uses the window's decor view as the root, so setContentView must have run first, as it does
    // before ButterKnife.bind in onCreate.
    this(target, target.getWindow().getDecorView());
  }

  public ShippingAddressActivity_ViewBinding(ShippingAddressActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the requested class. The
    // description string names the field in that error.
    target.llMain = Utils.findRequiredViewAsType(source, R.id.llMain, "field 'llMain'", LinearLayout.class);
    target.rvShippingAddressList = Utils.findRequiredViewAsType(source, R.id.rvShippingAddressList, "field 'rvShippingAddressList'", RecyclerView.class);
    target.srlShippingAddressList = Utils.findRequiredViewAsType(source, R.id.srlShippingAddressList, "field 'srlShippingAddressList'", SmartRefreshLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.ivAdd = Utils.findRequiredViewAsType(source, R.id.ivAdd, "field 'ivAdd'", ImageView.class);
  }

  @Override
  public void unbind() {
    ShippingAddressActivity target = this.target;
    // Unbinding works once. A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing all five fields lets the activity drop its references to the views.
    target.llMain = null;
    target.rvShippingAddressList = null;
    target.srlShippingAddressList = null;
    target.tvTitle = null;
    target.ivAdd = null;
  }
}
