package com.lorronix.telecity.activities;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorronix.telecity.R;
import com.lorronix.telecity.views.CustomTextInputLayout;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Assigns AddReviewActivity's six view fields by id. unbind() nulls them again.
 */
public class AddReviewActivity_ViewBinding implements Unbinder {
  private AddReviewActivity target;

  public AddReviewActivity_ViewBinding(AddReviewActivity target) {
    // Lookups start from the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public AddReviewActivity_ViewBinding(AddReviewActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, naming the field.
    target.tilReviewTitle = Utils.findRequiredViewAsType(source, R.id.tilReviewTitle, "field 'tilReviewTitle'", CustomTextInputLayout.class);
    target.etReviewTitle = Utils.findRequiredViewAsType(source, R.id.etReviewTitle, "field 'etReviewTitle'", TextInputEditText.class);
    target.tilDescription = Utils.findRequiredViewAsType(source, R.id.tilDescription, "field 'tilDescription'", CustomTextInputLayout.class);
    target.etDescription = Utils.findRequiredViewAsType(source, R.id.etDescription, "field 'etDescription'", TextInputEditText.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'btnSave'", Button.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    AddReviewActivity target = this.target;
    // Calling unbind a second time throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tilReviewTitle = null;
    target.etReviewTitle = null;
    target.tilDescription = null;
    target.etDescription = null;
    target.btnSave = null;
    target.tvTitle = null;
  }
}
