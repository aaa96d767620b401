/*
 * Binds AccountSettingActivity's view fields to the views in its layout and later releases them.
 * The one-argument constructor passes the window's decor view to the two-argument one, which
 * records the activity and then fills each field by id in a fixed order. unbind clears the record
 * first and then every field. Binding must follow setContentView, and unbind may follow it once.
 * Because the fields are written directly, they must stay non-private on the activity, which lives
 * in this same package.
 */
package com.lorronix.telecity.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorronix.telecity.R;
import com.lorronix.telecity.views.CustomTextInputLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.mikhaellopez.circularimageview.CircularImageView;

/**
 * Assigns the activity's 23 bound view fields from a root view. unbind() nulls them again.
 */
public class AccountSettingActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; unbind uses it to find the fields to clear.
   */
  private AccountSettingActivity target;

  /**
   * Needs a fully created window, so it can't run before the activity's onCreate has set the
   * content view.
   */
  public AccountSettingActivity_ViewBinding(AccountSettingActivity target) {
    // Lookups start from the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source may be any view that contains these ids, such as an inflated layout root, not only the
   * decor view.
   */
  public AccountSettingActivity_ViewBinding(AccountSettingActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type. The quoted
    // field name is used in that exception's message.
    target.civProfile = Utils.findRequiredViewAsType(source, R.id.civProfile, "field 'civProfile'", CircularImageView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.btnChangePassword = Utils.findRequiredViewAsType(source, R.id.btnChangePassword, "field 'btnChangePassword'", Button.class);
    target.btnEditProfile = Utils.findRequiredViewAsType(source, R.id.btnEditProfile, "field 'btnEditProfile'", Button.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'btnSave'", Button.class);
    target.btnAdditionalInformation = Utils.findRequiredViewAsType(source, R.id.btnAdditionalInformation, "field 'btnAdditionalInformation'", Button.class);
    target.tvFemale = Utils.findRequiredViewAsType(source, R.id.tvFemale, "field 'tvFemale'", TextView.class);
    target.tvMale = Utils.findRequiredViewAsType(source, R.id.tvMale, "field 'tvMale'", TextView.class);
    target.tvGender = Utils.findRequiredViewAsType(source, R.id.tvGender, "field 'tvGender'", TextView.class);
    // Lookups run one by one, so a failure here leaves the fields above already assigned and the
    // ones below untouched.
    target.etUsername = Utils.findRequiredViewAsType(source, R.id.etUsername, "field 'etUsername'", TextInputEditText.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", TextInputEditText.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", TextInputEditText.class);
    target.etDob = Utils.findRequiredViewAsType(source, R.id.etDob, "field 'etDob'", TextInputEditText.class);
    target.etPhone1 = Utils.findRequiredViewAsType(source, R.id.etPhone1, "field 'etPhone1'", TextInputEditText.class);
    target.etPhone2 = Utils.findRequiredViewAsType(source, R.id.etPhone2, "field 'etPhone2'", TextInputEditText.class);
    target.rlMain = Utils.findRequiredViewAsType(source, R.id.rlMain, "field 'rlMain'", RelativeLayout.class);
    // The six til fields need the app's CustomTextInputLayout; a plain layout class under the same
    // id fails the type check and throws.
    target.tilDob = Utils.findRequiredViewAsType(source, R.id.tilDob, "field 'tilDob'", CustomTextInputLayout.class);
    target.tilEmail = Utils.findRequiredViewAsType(source, R.id.tilEmail, "field 'tilEmail'", CustomTextInputLayout.class);
    target.tilName = Utils.findRequiredViewAsType(source, R.id.tilName, "field 'tilName'", CustomTextInputLayout.class);
    target.tilUsername = Utils.findRequiredViewAsType(source, R.id.tilUsername, "field 'tilUsername'", CustomTextInputLayout.class);
    target.tilPhone1 = Utils.findRequiredViewAsType(source, R.id.tilPhone1, "field 'tilPhone1'", CustomTextInputLayout.class);
    target.tilPhone2 = Utils.findRequiredViewAsType(source, R.id.tilPhone2, "field 'tilPhone2'", CustomTextInputLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
  }

  /**
   * Only the activity's fields are cleared; the views stay as they are.
   */
  @Override
  public void unbind() {
    AccountSettingActivity target = this.target;
    // unbind() may run only once. target is cleared before the fields are nulled, so a second call
    // is detected and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any field is nulled, so even a partly finished unbind makes a later call
    // throw.
    this.target = null;

    // Nulling every field drops this activity's references to its views after unbinding.
    target.civProfile = null;
    target.ivBack = null;
    target.btnChangePassword = null;
    target.btnEditProfile = null;
    target.btnSave = null;
    target.btnAdditionalInformation = null;
    target.tvFemale = null;
    target.tvMale = null;
    target.tvGender = null;
    target.etUsername = null;
    target.etName = null;
    target.etEmail = null;
    target.etDob = null;
    target.etPhone1 = null;
    target.etPhone2 = null;
    target.rlMain = null;
    target.tilDob = null;
    target.tilEmail = null;
    target.tilName = null;
    target.tilUsername = null;
    target.tilPhone1 = null;
    target.tilPhone2 = null;
    // After this line, reading any of the 23 fields from the activity gives null, so code that
    // runs after unbinding must not touch them.
    target.tvTitle = null;
  }
}
