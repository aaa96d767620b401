/*
 * Binds six views of an outlet screen layout into an OutletFragment and clears them again, in the
 * same pattern as the home screen binding. The constructor finds each view by id in the inflated
 * root, and unbind, which is allowed once, nulls them.
 */
package com.lorronix.telecity.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorronix.telecity.R;

public class OutletFragment_ViewBinding implements Unbinder {
  private OutletFragment target;

  public OutletFragment_ViewBinding(OutletFragment target, View source) {
    this.target = target;

    // A missing id or a view of another class makes this lookup throw IllegalStateException, so
    // the layout must contain every id bound below.
    target.tvMap = Utils.findRequiredViewAsType(source, R.id.tvMap, "field 'tvMap'", TextView.class);
    target.tvList = Utils.findRequiredViewAsType(source, R.id.tvList, "field 'tvList'", TextView.class);
    target.rlMain = Utils.findRequiredViewAsType(source, R.id.rlMain, "field 'rlMain'", RelativeLayout.class);
    target.rvOutletList = Utils.findRequiredViewAsType(source, R.id.rvOutletList, "field 'rvOutletList'", RecyclerView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", EditText.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    OutletFragment target = this.target;
    // Reaching here a second time means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMap = null;
    target.tvList = null;
    target.rlMain = null;
    target.rvOutletList = null;
    target.etSearch = null;
    target.tvTitle = null;
  }
}
