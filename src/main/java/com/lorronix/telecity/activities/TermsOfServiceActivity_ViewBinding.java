/*
 * Binds the three views that TermsOfServiceActivity uses by id into its fields, and sets them back
 * to null on unbind.
 */
package com.lorronix.telecity.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorronix.telecity.R;

public class TermsOfServiceActivity_ViewBinding implements Unbinder {
  private TermsOfServiceActivity target;

  public TermsOfServiceActivity_ViewBinding(TermsOfServiceActivity target) {
    // Uses the window's decor view as the root, so the lookup covers the whole layout set by
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public TermsOfServiceActivity_ViewBinding(TermsOfServiceActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view is not of the given class, and
    // names the field in the message.
    target.llMain = Utils.findRequiredViewAsType(source, R.id.llMain, "field 'llMain'", LinearLayout.class);
    target.wvTermsAndConditions = Utils.findRequiredViewAsType(source, R.id.wvTermsAndConditions, "field 'wvTermsAndConditions'", WebView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    TermsOfServiceActivity target = this.target;
    // target is nulled below, so a second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llMain = null;
    target.wvTermsAndConditions = null;
    target.tvTitle = null;
  }
}
