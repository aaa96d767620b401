/*
 * Looks up the views of AdditionalInformationActivity's layout by resource id and stores each one
 * in the matching field of the activity, then clears those fields again. The constructor does
 * every lookup inside one root view, and unbind sets each field it filled back to null. The
 * binding keeps the activity in target between the two calls. unbind can run only once, because a
 * second call finds target null and throws.
 */
package com.lorronix.telecity.activities;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorronix.telecity.R;
import com.lorronix.telecity.views.CustomTextInputLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.mikhaellopez.circularimageview.CircularImageView;

public class AdditionalInformationActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields get filled. It is set in the constructor and nulled by unbind, which
   * uses the null value to detect a repeated call.
   */
  private AdditionalInformationActivity target;

  /**
   * Uses the window's decor view as the root, so each id is searched across the whole activity
   * window. The content view must already be in place, or the required lookups below fail.
   */
  public AdditionalInformationActivity_ViewBinding(AdditionalInformationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Takes any root view to search, so the same field assignments can run against a view other than
   * the decor view.
   */
  public AdditionalInformationActivity_ViewBinding(AdditionalInformationActivity target,
      View source) {
    this.target = target;

    // Each lookup finds the id under source and casts it to the given class. A missing view, or
    // one of another class, makes the call throw, and the quoted field name appears in that error.
    // Input layouts and their text fields are bound in pairs.
    target.tilShopName = Utils.findRequiredViewAsType(source, R.id.tilShopName, "field 'tilShopName'", CustomTextInputLayout.class);
    target.etShopName = Utils.findRequiredViewAsType(source, R.id.etShopName, "field 'etShopName'", TextInputEditText.class);
    target.tilShopAddress1 = Utils.findRequiredViewAsType(source, R.id.tilShopAddress1, "field 'tilShopAddress1'", CustomTextInputLayout.class);
    target.etShopAddress1 = Utils.findRequiredViewAsType(source, R.id.etShopAddress1, "field 'etShopAddress1'", TextInputEditText.class);
    target.tilShopAddress2 = Utils.findRequiredViewAsType(source, R.id.tilShopAddress2, "field 'tilShopAddress2'", CustomTextInputLayout.class);
    target.etShopAddress2 = Utils.findRequiredViewAsType(source, R.id.etShopAddress2, "field 'etShopAddress2'", TextInputEditText.class);
    target.tilOwnerName = Utils.findRequiredViewAsType(source, R.id.tilOwnerName, "field 'tilOwnerName'", CustomTextInputLayout.class);
    target.etOwnerName = Utils.findRequiredViewAsType(source, R.id.etOwnerName, "field 'etOwnerName'", TextInputEditText.class);
    target.tilShopEmail = Utils.findRequiredViewAsType(source, R.id.tilShopEmail, "field 'tilShopEmail'", CustomTextInputLayout.class);
    target.etShopEmail = Utils.findRequiredViewAsType(source, R.id.etShopEmail, "field 'etShopEmail'", TextInputEditText.class);
    target.tilShopPhone1 = Utils.findRequiredViewAsType(source, R.id.tilShopPhone1, "field 'tilShopPhone1'", CustomTextInputLayout.class);
    target.etShopPhone1 = Utils.findRequiredViewAsType(source, R.id.etShopPhone1, "field 'etShopPhone1'", TextInputEditText.class);
    target.tilShopPhone2 = Utils.findRequiredViewAsType(source, R.id.tilShopPhone2, "field 'tilShopPhone2'", CustomTextInputLayout.class);
    target.etShopPhone2 = Utils.findRequiredViewAsType(source, R.id.etShopPhone2, "field 'etShopPhone2'", TextInputEditText.class);
    // These four pairs wrap an AutoCompleteTextView rather than a TextInputEditText, though each
    // one is still inside a CustomTextInputLayout.
    target.ctilBranch = Utils.findRequiredViewAsType(source, R.id.ctilBranch, "field 'ctilBranch'", CustomTextInputLayout.class);
    target.actvBranch = Utils.findRequiredViewAsType(source, R.id.actvBranch, "field 'actvBranch'", AutoCompleteTextView.class);
    target.ctilState = Utils.findRequiredViewAsType(source, R.id.ctilState, "field 'ctilState'", CustomTextInputLayout.class);
    target.actvState = Utils.findRequiredViewAsType(source, R.id.actvState, "field 'actvState'", AutoCompleteTextView.class);
    target.ctilTownOrTownship = Utils.findRequiredViewAsType(source, R.id.ctilTownOrTownship, "field 'ctilTownOrTownship'", CustomTextInputLayout.class);
    target.actvTownOrTownship = Utils.findRequiredViewAsType(source, R.id.actvTownOrTownship, "field 'actvTownOrTownship'", AutoCompleteTextView.class);
    target.ctilEmployeeCode = Utils.findRequiredViewAsType(source, R.id.ctilEmployeeCode, "field 'ctilEmployeeCode'", CustomTextInputLayout.class);
    target.actvEmployeeCode = Utils.findRequiredViewAsType(source, R.id.actvEmployeeCode, "field 'actvEmployeeCode'", AutoCompleteTextView.class);
    // The remaining views have no input layout: the save and edit-image buttons, the root layout,
    // the shop image and the title.
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'btnSave'", Button.class);
    target.rlMain = Utils.findRequiredViewAsType(source, R.id.rlMain, "field 'rlMain'", RelativeLayout.class);
    target.civShop = Utils.findRequiredViewAsType(source, R.id.civShop, "field 'civShop'", CircularImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btnEditImage = Utils.findRequiredViewAsType(source, R.id.btnEditImage, "field 'btnEditImage'", Button.class);
  }

  @Override
  public void unbind() {
    // Copies target to a local first, so this.target is already null while the fields are being
    // cleared through the local.
    AdditionalInformationActivity target = this.target;
    // A second call throws rather than quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The same 27 fields that the constructor filled are nulled here. A field added to one list
    // has to be added to the other.
    target.tilShopName = null;
    target.etShopName = null;
    target.tilShopAddress1 = null;
    target.etShopAddress1 = null;
    target.tilShopAddress2 = null;
    target.etShopAddress2 = null;
    target.tilOwnerName = null;
    target.etOwnerName = null;
    target.tilShopEmail = null;
    target.etShopEmail = null;
    target.tilShopPhone1 = null;
    target.etShopPhone1 = null;
    target.tilShopPhone2 = null;
    target.etShopPhone2 = null;
    target.ctilBranch = null;
    target.actvBranch = null;
    target.ctilState = null;
    target.actvState = null;
    target.ctilTownOrTownship = null;
    target.actvTownOrTownship = null;
    target.ctilEmployeeCode = null;
    target.actvEmployeeCode = null;
    target.btnSave = null;
    target.rlMain = null;
    target.civShop = null;
    target.tvTitle = null;
    target.btnEditImage = null;
  }
}
