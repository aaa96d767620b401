/*
 * Binds the six views that VerificationActivity uses by id into its fields, and sets them back to
 * null on unbind so the activity no longer holds the views.
 */
package com.lorronix.telecity.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorronix.telecity.R;
import com.lorronix.telecity.views.CustomTextInputLayout;
import com.google.android.material.textfield.TextInputEditText;

public class VerificationActivity_ViewBinding implements Unbinder {
  private VerificationActivity target;

  public VerificationActivity_ViewBinding(VerificationActivity target) {
    // Uses the window's decor view as the root, so lookups search everything set by
    // setContentView; this must run after the layout is set.
    this(target, target.getWindow().getDecorView());
  }

  public VerificationActivity_ViewBinding(VerificationActivity target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view is of another class, and names the field
    // in the message. That includes the custom CustomTextInputLayout and the Material
    // TextInputEditText.
    target.tilVerificationCode = Utils.findRequiredViewAsType(source, R.id.tilVerificationCode, "field 'tilVerificationCode'", CustomTextInputLayout.class);
    target.etVerificationCode = Utils.findRequiredViewAsType(source, R.id.etVerificationCode, "field 'etVerificationCode'", TextInputEditText.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", Button.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btnResendNow = Utils.findRequiredViewAsType(source, R.id.btnResendNow, "field 'btnResendNow'", Button.class);
  }

  @Override
  public void unbind() {
    VerificationActivity target = this.target;
    // target is cleared right after this check, so calling unbind twice throws
    // IllegalStateException rather than nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tilVerificationCode = null;
    target.etVerificationCode = null;
    target.btnNext = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.btnResendNow = null;
  }
}
