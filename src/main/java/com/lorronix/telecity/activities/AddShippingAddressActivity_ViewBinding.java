/*
 * Assigns each view field of the activity by looking up its id inside a root view, and clears
 * those fields again on unbind. The one-argument constructor uses the window's decor view as the
 * root. Each lookup throws when the id is absent or the view has another type, and the error names
 * the field.
 */
package com.lorronix.telecity.activities;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorronix.telecity.R;
import com.lorronix.telecity.views.CustomTextInputLayout;
import com.google.android.material.textfield.TextInputEditText;

public class AddShippingAddressActivity_ViewBinding implements Unbinder {
  private AddShippingAddressActivity target;

  /**
   * The decor view spans the whole window, so any id in the content layout is found, provided
   * setContentView has already run.
   */
  public AddShippingAddressActivity_ViewBinding(AddShippingAddressActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddShippingAddressActivity_ViewBinding(AddShippingAddressActivity target, View source) {
    this.target = target;

    // Each lookup fills one field of the target, so a missing or mistyped view fails at bind time
    // instead of surfacing later as a null.
    target.llMain = Utils.findRequiredViewAsType(source, R.id.llMain, "field 'llMain'", LinearLayout.class);
    target.tilContactPerson = Utils.findRequiredViewAsType(source, R.id.tilContactPerson, "field 'tilContactPerson'", CustomTextInputLayout.class);
    target.etContactPerson = Utils.findRequiredViewAsType(source, R.id.etContactPerson, "field 'etContactPerson'", TextInputEditText.class);
    target.tilAddress = Utils.findRequiredViewAsType(source, R.id.tilAddress, "field 'tilAddress'", CustomTextInputLayout.class);
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.etAddress, "field 'etAddress'", TextInputEditText.class);
    target.tilState = Utils.findRequiredViewAsType(source, R.id.tilState, "field 'tilState'", CustomTextInputLayout.class);
    target.actvState = Utils.findRequiredViewAsType(source, R.id.actvState, "field 'actvState'", AutoCompleteTextView.class);
    target.tilTownOrTownship = Utils.findRequiredViewAsType(source, R.id.tilTownOrTownship, "field 'tilTownOrTownship'", CustomTextInputLayout.class);
    target.actvTownOrTownship = Utils.findRequiredViewAsType(source, R.id.actvTownOrTownship, "field 'actvTownOrTownship'", AutoCompleteTextView.class);
    target.tilPhone = Utils.findRequiredViewAsType(source, R.id.tilPhone, "field 'tilPhone'", CustomTextInputLayout.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", TextInputEditText.class);
    target.chkShippingAddress = Utils.findRequiredViewAsType(source, R.id.chkShippingAddress, "field 'chkShippingAddress'", CheckBox.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'btnSave'", Button.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvDefaultShippingAddress = Utils.findRequiredViewAsType(source, R.id.tvDefaultShippingAddress, "field 'tvDefaultShippingAddress'", TextView.class);
  }

  /**
   * Drops the target reference before clearing fields, so a second call throws
   * IllegalStateException rather than running twice.
   */
  @Override
  public void unbind() {
    AddShippingAddressActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field is set to null, dropping the activity's references to its views; any later use
    // of these fields throws NullPointerException.
    target.llMain = null;
    target.tilContactPerson = null;
    target.etContactPerson = null;
    target.tilAddress = null;
    target.etAddress = null;
    target.tilState = null;
    target.actvState = null;
    target.tilTownOrTownship = null;
    target.actvTownOrTownship = null;
    target.tilPhone = null;
    target.etPhone = null;
    target.chkShippingAddress = null;
    target.btnSave = null;
    target.tvTitle = null;
    target.tvDefaultShippingAddress = null;
  }
}
