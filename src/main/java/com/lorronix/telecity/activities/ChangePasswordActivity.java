/*
 * Lets the user change their password with three input fields: old, new and confirmation. One
 * shared TextWatcher clears a field's error as soon as it is edited, and enables the save button
 * only when all three hold non-blank text. The focus listener runs the empty and minimum-length
 * checks when a field loses focus. On save, a match check runs first; the request then runs on an
 * IO thread and its result arrives on the main thread. On success, a full-screen info dialog leads
 * on to AccountSettingActivity.
 */
package com.lorronix.telecity.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorronix.telecity.R;
import com.lorronix.telecity.TeleApplication;
import com.lorronix.telecity.common.ServiceFactory;
import com.lorronix.telecity.models.User;
import com.lorronix.telecity.models.enums.Language;
import com.lorronix.telecity.services.UserService;
import com.lorronix.telecity.services.WebServiceResult;
import com.lorronix.telecity.views.CustomTextInputLayout;
import com.google.android.material.textfield.TextInputEditText;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The activity is itself the focus listener for its three password fields.
 */
public class ChangePasswordActivity extends BasedActivity implements View.OnFocusChangeListener {
    @BindView(R.id.etOldPassword)
    TextInputEditText etOldPassword;
    @BindView(R.id.tilOldPassword)
    CustomTextInputLayout tilOldPassword;
    @BindView(R.id.etNewPassword)
    TextInputEditText etNewPassword;
    @BindView(R.id.tilNewPassword)
    CustomTextInputLayout tilNewPassword;
    @BindView(R.id.etNewConfirmPassword)
    TextInputEditText etNewConfirmPassword;
    @BindView(R.id.tilNewConfirmPassword)
    CustomTextInputLayout tilNewConfirmPassword;
    @BindView(R.id.btnSave)
    Button btnSave;
    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before ButterKnife.bind, which finds the annotated fields in
        // the inflated layout. bind must come before any field is used below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        ButterKnife.bind(this);

        Typeface gilroyBold = Typeface.createFromAsset(getAssets(), "fonts/Gilroy-Bold.ttf");
        Typeface montserratBold = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Bold.ttf");
        Typeface pyidaungsuBold = Typeface.createFromAsset(getAssets(), "fonts/Pyidaungsu-Bold.ttf");

        // The comparison is by string, so TeleApplication.language must hold Language.my's
        // toString form for the Pyidaungsu branch to apply.
        if(TeleApplication.language.equals(Language.my.toString())) {
            tvTitle.setTypeface(pyidaungsuBold);
            btnSave.setTypeface(pyidaungsuBold);
        }
        else{
            tvTitle.setTypeface(montserratBold);
            btnSave.setTypeface(gilroyBold);
        }

        // One watcher serves all three fields and tells them apart by their Editable.
        etOldPassword.addTextChangedListener(watcher);
        etNewPassword.addTextChangedListener(watcher);
        etNewConfirmPassword.addTextChangedListener(watcher);

        // The checks run on focus loss, so errors appear after the user leaves a field, not while
        // typing.
        etOldPassword.setOnFocusChangeListener(this);
        etNewPassword.setOnFocusChangeListener(this);
        etNewConfirmPassword.setOnFocusChangeListener(this);

    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // All three values are read and trimmed on every focus change, but only the field losing
        // focus is checked. Leading and trailing spaces do not count toward length.
        String oldPassword = etOldPassword.getText().toString().trim();
        String newPassword= etNewPassword.getText().toString().trim();
        String newConfirmPassword= etNewConfirmPassword.getText().toString().trim();
        // Gaining focus does nothing.
        if (!hasFocus) {
            if (view.getTag().equals("oldPassword")) {
                // The old password is only checked for being present; it has no length rule.
                if (oldPassword.isEmpty()) {
                    tilOldPassword.setError(" ");
                    tilOldPassword.setHint(getResources().getString(R.string.error_required, getResources().getString(R.string.hint_old_password)));
                }
            }

            else if (view.getTag().equals("newPassword")) {
                if (newPassword.isEmpty()) {
                    tilNewPassword.setError(" ");
                    tilNewPassword.setHint(getResources().getString(R.string.error_required, getResources().getString(R.string.hint_new_password)));
                }
                else if (newPassword.length() < 8) {
                    tilNewPassword.setError(" ");
                    tilNewPassword.setHint(getResources().getString(R.string.password_length, getResources().getString(R.string.hint_new_password)));
                }
            }
            else if (view.getTag().equals("newConfirmPassword")) {
                if (newConfirmPassword.isEmpty()) {
                    tilNewConfirmPassword.setError(" ");
                    tilNewConfirmPassword.setHint(getResources().getString(R.string.error_required, getResources().getString(R.string.hint_confirm_new_password)));
                }
                else if (newConfirmPassword.length() < 8) {
                    tilNewConfirmPassword.setError(" ");
                    tilNewConfirmPassword.setHint(getResources().getString(R.string.password_length, getResources().getString(R.string.hint_confirm_new_password)));

                }
            }
        }
    }

    @Override
    public void onResume(){
        // Adds nothing to the base class behaviour.
        super.onResume();
    }

    /**
     * Shared by all three fields; only afterTextChanged does any work.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Finds which field changed by comparing references with each field's Editable. It
            // then clears that field's error and restores its normal hint, so an error set on
            // focus loss goes away at the first edit.
            if (s == etOldPassword.getEditableText()) {
                tilOldPassword.setError(null);
                tilOldPassword.setHint(getResources().getString(R.string.hint_old_password));
            }
            else if (s == etNewPassword.getEditableText()) {
                tilNewPassword.setError(null);
                tilNewPassword.setHint(getResources().getString(R.string.hint_new_password));
            }
            else if (s == etNewConfirmPassword.getEditableText()) {
                tilNewConfirmPassword.setError(null);
                tilNewConfirmPassword.setHint(getResources().getString(R.string.hint_confirm_new_password));
            }

            String oldPassword = etOldPassword.getText().toString().trim();
            String newPassword= etNewPassword.getText().toString().trim();
            String newConfirmPassword= etNewConfirmPassword.getText().toString().trim();

            // A field that is blank after trimming, such as three spaces, disables save and
            // switches to the transparent background. Until the first edit, the button keeps
            // whatever state the layout gives it.
            if (oldPassword.isEmpty() || newPassword.isEmpty() || newConfirmPassword.isEmpty()) {
                btnSave.setEnabled(false);
                btnSave.setBackground(getResources().getDrawable(R.drawable.rounded_corner_transparnet_green_button_with_radius));

            }
            else{
                btnSave.setEnabled(true);
                btnSave.setBackground(getResources().getDrawable(R.drawable.rounded_corner_green_button_with_radius));
            }
        }
    };

    /**
     * Apart from the match check, no validation runs here; it relies on the watcher enabling the
     * button only when all three fields hold text.
     */
    public void btnSaveOnClick(View view) {
        String newPassword = etNewPassword.getText().toString().trim();
        String confirmPassword = etNewConfirmPassword.getText().toString().trim();
        // The match check compares trimmed values, and the request sends the new password that
        // was checked.
        if(!newPassword.isEmpty() && !confirmPassword.isEmpty()) {
            // A mismatch, such as abcdefgh against abcdefgi, marks the new-password field and
            // returns before any progress dialog or request.
            if (!newPassword.equals(confirmPassword)) {
                tilNewPassword.setError(" ");
                tilNewPassword.setHint(getResources().getString(R.string.error_password_does_not_match));
                return;
            }
        }
        // The progress dialog stays up until onError or onNext closes it; onCompleted does
        // nothing.
        showProgressDialog();
        // The old password is sent as typed, without trimming. subscribeOn puts the request on the
        // IO scheduler, and observeOn delivers the callbacks on the main thread, where the view
        // and dialog calls below must run.
        ServiceFactory.getService(UserService.class)
                .changePassword(etOldPassword.getText().toString(), newPassword)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Observer<WebServiceResult<User>>() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        // Closes the progress dialog and shows the exception's text as it is.
                        dismissProgressDialog();
                        showAlert(e.toString());
                    }

                    @Override
                    public void onNext(WebServiceResult<User> result) {
                        // The dialog appears only when handleError returns true. In either case
                        // the progress dialog is closed afterwards.
                        if (handleError(result)) {
                            final Dialog dialog = new Dialog(ChangePasswordActivity.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            // A transparent background, no dimming, top-left gravity and a
                            // full-window size let the dialog's own layout cover the screen.
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
                            wmlp.x = 0;
                            wmlp.y = 0;
                            wmlp.gravity = Gravity.TOP | Gravity.LEFT;

                            dialog.setContentView(R.layout.dialog_layout);
                            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

                            TextView tvTitle = dialog.findViewById(R.id.tvTitle);
                            tvTitle.setText(getResources().getString(R.string.info));

                            TextView tvinfo = dialog.findViewById(R.id.tvinfo);
                            tvinfo.setText(getResources().getString(R.string.password_update_info));
                            Button btnOk = dialog.findViewById(R.id.btnOk);
                            btnOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // OK opens AccountSettingActivity with a slide-in and finishes
                                    // this activity, so pressing back does not return to the
                                    // password form.
                                    Intent intent = new Intent(ChangePasswordActivity.this, AccountSettingActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_in, 0);
                                    finish();
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                        dismissProgressDialog();
                    }
                });
    }

    public void ivBackOnClick(View view) {
        finish();
        // Called right after finish, so it sets the exit animation for this screen.
        overridePendingTransition(0, R.anim.slide_out_reverse);
    }
}
