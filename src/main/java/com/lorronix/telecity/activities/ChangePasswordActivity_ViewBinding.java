/*
 * Looks up ChangePasswordActivity's eight view fields by resource id and clears them again on
 * unbind. The one-argument constructor searches the activity window's decor view, while the
 * two-argument one searches any root view given to it; each lookup throws if its view is missing
 * or of another type. target holds the activity until unbind, which nulls the same eight fields
 * and throws if called twice.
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

public class ChangePasswordActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; a null value marks the bindings as cleared.
   */
  private ChangePasswordActivity target;

  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target, View source) {
    this.target = target;

    // The quoted field names are used only in the error raised when a lookup fails.
    target.etOldPassword = Utils.findRequiredViewAsType(source, R.id.etOldPassword, "field 'etOldPassword'", TextInputEditText.class);
    target.tilOldPassword = Utils.findRequiredViewAsType(source, R.id.tilOldPassword, "field 'tilOldPassword'", CustomTextInputLayout.class);
    target.etNewPassword = Utils.findRequiredViewAsType(source, R.id.etNewPassword, "field 'etNewPassword'", TextInputEditText.class);
    target.tilNewPassword = Utils.findRequiredViewAsType(source, R.id.tilNewPassword, "field 'tilNewPassword'", CustomTextInputLayout.class);
    target.etNewConfirmPassword = Utils.findRequiredViewAsType(source, R.id.etNewConfirmPassword, "field 'etNewConfirmPassword'", TextInputEditText.class);
    target.tilNewConfirmPassword = Utils.findRequiredViewAsType(source, R.id.tilNewConfirmPassword, "field 'tilNewConfirmPassword'", CustomTextInputLayout.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'btnSave'", Button.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    ChangePasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etOldPassword = null;
    target.tilOldPassword = null;
    target.etNewPassword = null;
    target.tilNewPassword = null;
    target.etNewConfirmPassword = null;
    target.tilNewConfirmPassword = null;
    target.btnSave = null;
    target.tvTitle = null;
  }
}
