/*
 * Fills the nine view fields of ForgetUpdatePasswordActivity from a view tree and clears them
 * again on unbind. ButterKnife.bind(activity) reaches the one-argument constructor, which uses the
 * window's decor view as the root. Each lookup through Utils.findRequiredViewAsType throws if the
 * id is missing or the view has another type, and the message names the field.
 */
package com.lorronix.telecity.activities;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorronix.telecity.R;
import com.lorronix.telecity.views.CustomTextInputLayout;
import com.google.android.material.textfield.TextInputEditText;

public class ForgetUpdatePasswordActivity_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind; null afterwards marks the bindings as cleared.
   */
  private ForgetUpdatePasswordActivity target;

  public ForgetUpdatePasswordActivity_ViewBinding(ForgetUpdatePasswordActivity target) {
    // The decor view covers the whole window, so this must run after setContentView, or the
    // lookups find nothing.
    this(target, target.getWindow().getDecorView());
  }

  public ForgetUpdatePasswordActivity_ViewBinding(ForgetUpdatePasswordActivity target, View source) {
    this.target = target;

    target.etResetCode = Utils.findRequiredViewAsType(source, R.id.etResetCode, "field 'etResetCode'", TextInputEditText.class);
    target.tilResetCode = Utils.findRequiredViewAsType(source, R.id.tilResetCode, "field 'tilResetCode'", CustomTextInputLayout.class);
    target.etNewPassword = Utils.findRequiredViewAsType(source, R.id.etNewPassword, "field 'etNewPassword'", TextInputEditText.class);
    target.tilNewPassword = Utils.findRequiredViewAsType(source, R.id.tilNewPassword, "field 'tilNewPassword'", CustomTextInputLayout.class);
    target.etNewConfirmPassword = Utils.findRequiredViewAsType(source, R.id.etNewConfirmPassword, "field 'etNewConfirmPassword'", TextInputEditText.class);
    target.tilNewConfirmPassword = Utils.findRequiredViewAsType(source, R.id.tilNewConfirmPassword, "field 'tilNewConfirmPassword'", CustomTextInputLayout.class);
    target.tvForgetUpdatePasswordMessage = Utils.findRequiredViewAsType(source, R.id.tvForgetUpdatePasswordMessage, "field 'tvForgetUpdatePasswordMessage'", TextView.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'btnSave'", Button.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    ForgetUpdatePasswordActivity target = this.target;
    // A second unbind throws here, because the stored target is nulled before the views are
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etResetCode = null;
    target.tilResetCode = null;
    target.etNewPassword = null;
    target.tilNewPassword = null;
    target.etNewConfirmPassword = null;
    target.tilNewConfirmPassword = null;
    target.tvForgetUpdatePasswordMessage = null;
    target.btnSave = null;
    target.tvTitle = null;
  }
}
