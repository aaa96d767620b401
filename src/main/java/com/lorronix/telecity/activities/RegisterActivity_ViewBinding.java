/*
 * Connects RegisterActivity's @BindView fields to views in a layout tree and disconnects them
 * again. Each field is looked up by its R.id and cast to the declared type; the quoted field name
 * is used only in the error raised when a required view is missing or has the wrong type. unbind
 * sets every field back to null and can succeed only once per binding object.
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

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  /**
   * Binds against the window's decor view, so the layout must already be set on the activity.
   */
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Assigns all 21 fields in order; a single failed lookup throws, and fields not yet reached stay
   * unassigned.
   */
  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    this.target = target;

    target.tvMale = Utils.findRequiredViewAsType(source, R.id.tvMale, "field 'tvMale'", TextView.class);
    target.tvFemale = Utils.findRequiredViewAsType(source, R.id.tvFemale, "field 'tvFemale'", TextView.class);
    target.tilUsername = Utils.findRequiredViewAsType(source, R.id.tilUsername, "field 'tilUsername'", CustomTextInputLayout.class);
    target.etUsername = Utils.findRequiredViewAsType(source, R.id.etUsername, "field 'etUsername'", TextInputEditText.class);
    target.tilName = Utils.findRequiredViewAsType(source, R.id.tilName, "field 'tilName'", CustomTextInputLayout.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", TextInputEditText.class);
    target.tilEmail = Utils.findRequiredViewAsType(source, R.id.tilEmail, "field 'tilEmail'", CustomTextInputLayout.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", TextInputEditText.class);
    target.tilDob = Utils.findRequiredViewAsType(source, R.id.tilDob, "field 'tilDob'", CustomTextInputLayout.class);
    target.etDob = Utils.findRequiredViewAsType(source, R.id.etDob, "field 'etDob'", TextInputEditText.class);
    target.tilPhone1 = Utils.findRequiredViewAsType(source, R.id.tilPhone1, "field 'tilPhone1'", CustomTextInputLayout.class);
    target.etPhone1 = Utils.findRequiredViewAsType(source, R.id.etPhone1, "field 'etPhone1'", TextInputEditText.class);
    target.tilPhone2 = Utils.findRequiredViewAsType(source, R.id.tilPhone2, "field 'tilPhone2'", CustomTextInputLayout.class);
    target.etPhone2 = Utils.findRequiredViewAsType(source, R.id.etPhone2, "field 'etPhone2'", TextInputEditText.class);
    target.tilPassword = Utils.findRequiredViewAsType(source, R.id.tilPassword, "field 'tilPassword'", CustomTextInputLayout.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", TextInputEditText.class);
    target.tilConfirmPassword = Utils.findRequiredViewAsType(source, R.id.tilConfirmPassword, "field 'tilConfirmPassword'", CustomTextInputLayout.class);
    target.etConfirmPassword = Utils.findRequiredViewAsType(source, R.id.etConfirmPassword, "field 'etConfirmPassword'", TextInputEditText.class);
    target.btnRegister = Utils.findRequiredViewAsType(source, R.id.btnRegister, "field 'btnRegister'", Button.class);
    target.tvCompanyName = Utils.findRequiredViewAsType(source, R.id.tvCompanyName, "field 'tvCompanyName'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // The target is cleared before the fields, so a second call finds null and throws instead of
    // repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views; using any of them
    // afterwards in RegisterActivity would throw a NullPointerException.
    target.tvMale = null;
    target.tvFemale = null;
    target.tilUsername = null;
    target.etUsername = null;
    target.tilName = null;
    target.etName = null;
    target.tilEmail = null;
    target.etEmail = null;
    target.tilDob = null;
    target.etDob = null;
    target.tilPhone1 = null;
    target.etPhone1 = null;
    target.tilPhone2 = null;
    target.etPhone2 = null;
    target.tilPassword = null;
    target.etPassword = null;
    target.tilConfirmPassword = null;
    target.etConfirmPassword = null;
    target.btnRegister = null;
    target.tvCompanyName = null;
    target.tvTitle = null;
  }
}
