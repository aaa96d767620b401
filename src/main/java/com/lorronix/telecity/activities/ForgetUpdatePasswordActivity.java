/*
 * Lets the user finish a password reset: it shows a message built from the email in the EMAIL
 * extra, collects a reset code and a new password typed twice, and submits them through
 * UserService.updateForgotPassword. One shared TextWatcher clears each field's error as it is
 * edited, and enables Save only while all three fields hold text. Losing focus runs per-field
 * required and length checks. On save, the two passwords are compared locally before the request
 * runs on the io scheduler. A successful response shows a full-screen info dialog whose OK button
 * moves to LoginActivity and closes this screen.
 */
package com.lorronix.telecity.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

public class ForgetUpdatePasswordActivity extends BasedActivity implements View.OnFocusChangeListener {

    /**
     * Intent extra key for the account email. It is read both for the message text and as the
     * first argument of the update request, so the starting intent must carry it.
     */
    public static final String EMAIL = "email";

    @BindView(R.id.etResetCode)
    TextInputEditText etResetCode;

    @BindView(R.id.tilResetCode)
    CustomTextInputLayout tilResetCode;

    @BindView(R.id.etNewPassword)
    TextInputEditText etNewPassword;

    @BindView(R.id.tilNewPassword)
    CustomTextInputLayout tilNewPassword;

    @BindView(R.id.etNewConfirmPassword)
    TextInputEditText etNewConfirmPassword;

    @BindView(R.id.tilNewConfirmPassword)
    CustomTextInputLayout tilNewConfirmPassword;

    @BindView(R.id.tvForgetUpdatePasswordMessage)
    TextView tvForgetUpdatePasswordMessage;

    @BindView(R.id.btnSave)
    Button btnSave;

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    /**
     * Shared by all three fields. Errors are shown by setting the error to a single space and
     * moving the message into the hint, so clearing one takes both setError(null) and restoring
     * the plain hint string.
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
            // Reference comparison works because the Editable passed in is the edited field's own
            // buffer, which tells which field to reset.
            if (s == etResetCode.getEditableText()) {
                tilResetCode.setError(null);
                tilResetCode.setHint(getResources().getString(R.string.hint_reset_code));
            } else if (s == etNewPassword.getEditableText()) {
                tilNewPassword.setError(null);
                tilNewPassword.setHint(getResources().getString(R.string.hint_new_password));
            } else if (s == etNewConfirmPassword.getEditableText()) {
                tilNewConfirmPassword.setError(null);
                tilNewConfirmPassword.setHint(getResources().getString(R.string.hint_confirm_new_password));
            }

            // Save's state is recomputed from all three fields on every edit, not only the changed
            // one. Trimming makes a field of only spaces count as empty, so a reset code of "   "
            // keeps Save disabled.
            String resetCode = etResetCode.getText().toString().trim();
            String newPassword = etNewPassword.getText().toString().trim();
            String newConfirmPassword = etNewConfirmPassword.getText().toString().trim();

            if (!resetCode.isEmpty() && !newPassword.isEmpty() && !newConfirmPassword.isEmpty()) {
                btnSave.setEnabled(true);
                btnSave.setBackground(getResources().getDrawable(R.drawable.rounded_corner_green_button_with_radius));
            } else {
                btnSave.setEnabled(false);
                btnSave.setBackground(getResources().getDrawable(R.drawable.rounded_corner_transparnet_green_button_with_radius));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_update_password);

        ButterKnife.bind(this);

        // Fonts are loaded from assets on each onCreate. When the app language is Language.my, the
        // title and the button both use Pyidaungsu; otherwise the title gets Montserrat and the
        // button gets Gilroy.
        Typeface gilroyBoldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Gilroy-Bold.ttf");
        Typeface montserratBoldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Bold.ttf");
        Typeface pyidaunsuBoldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Pyidaungsu-Bold.ttf");

        if (TeleApplication.language.equals(Language.my.toString())) {
            btnSave.setTypeface(pyidaunsuBoldTypeface);
            tvTitle.setTypeface(pyidaunsuBoldTypeface);
        } else {
            tvTitle.setTypeface(montserratBoldTypeface);
            btnSave.setTypeface(gilroyBoldTypeface);
        }

        // The email is formatted into the message string. Without the EMAIL extra the argument is
        // null, and string formatting prints it as "null".
        tvForgetUpdatePasswordMessage.setText(getResources().getString(R.string.forget_update_password_message, getIntent().getStringExtra(EMAIL)));

        // Listeners are attached after ButterKnife.bind, because the fields stay null until
        // binding fills them.
        etResetCode.addTextChangedListener(watcher);
        etNewPassword.addTextChangedListener(watcher);
        etNewConfirmPassword.addTextChangedListener(watcher);

        // One listener serves all three fields; onFocusChange tells them apart by view tag.
        etResetCode.setOnFocusChangeListener(this);
        etNewPassword.setOnFocusChangeListener(this);
        etNewConfirmPassword.setOnFocusChangeListener(this);
    }

    /**
     * Checks run only when a field loses focus, and they only set errors; clearing is left to the
     * watcher on the next edit. Each field must carry one of the three tag strings, since getTag()
     * is used without a null check.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        String resetCode = etResetCode.getText().toString().trim();
        String newPassword = etNewPassword.getText().toString().trim();
        String newConfirmPassword = etNewConfirmPassword.getText().toString().trim();

        if (!hasFocus) {
            if (v.getTag().equals("resetCode")) {
                if (resetCode.isEmpty()) {
                    tilResetCode.setError(" ");
                    tilResetCode.setHint(getResources().getString(R.string.error_required, getResources().getString(R.string.hint_reset_code)));
                }
            } else if (v.getTag().equals("newPassword")) {
                if (newPassword.isEmpty()) {
                    tilNewPassword.setError(" ");
                    tilNewPassword.setHint(getResources().getString(R.string.error_required, getResources().getString(R.string.hint_new_password)));
                } else if ((newPassword.length() < 8)) {

                    tilNewPassword.setError(" ");
                    tilNewPassword.setHint(getResources().getString(R.string.password_length, getResources().getString(R.string.hint_new_password)));
                }
            } else if (v.getTag().equals("newConfirmPassword")) {
                if (newConfirmPassword.isEmpty()) {
                    tilNewConfirmPassword.setError(" ");
                    tilNewConfirmPassword.setHint(getResources().getString(R.string.error_required, getResources().getString(R.string.hint_confirm_new_password)));
                } else if ((newConfirmPassword.length() < 8)) {
                    tilNewConfirmPassword.setError(" ");
                    tilNewConfirmPassword.setHint(getResources().getString(R.string.password_length, getResources().getString(R.string.hint_confirm_new_password)));
                }
            }
        }
    }

    /**
     * Only forwards to the superclass.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The mismatch check runs only when both passwords are non-empty. The trimmed values are
     * compared, but the request sends the untrimmed text of all three fields.
     */
    public void btnSaveOnClick(View view) {

        String newPassword = etNewPassword.getText().toString().trim();
        String newConfirmPassword = etNewConfirmPassword.getText().toString().trim();

        // For example, "password1" against "password2" puts the mismatch hint on the new-password
        // field and returns before any progress dialog or request.
        if (!newPassword.isEmpty() && !newConfirmPassword.isEmpty() && !newPassword.equals(newConfirmPassword)) {
            tilNewPassword.setError(" ");
            tilNewPassword.setHint(getResources().getString(R.string.error_password_does_not_match));
            return;
        }

        showProgressDialog();

        // subscribeOn(io) runs the request off the main thread, and observeOn(mainThread) delivers
        // the callbacks on the UI thread so they can touch views and dialogs.
        ServiceFactory.getService(UserService.class)
                .updateForgotPassword(getIntent().getStringExtra(EMAIL), etResetCode.getText().toString(), etNewPassword.getText().toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<WebServiceResult<User>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        showAlert(e.toString());
                    }

                    @Override
                    public void onNext(final WebServiceResult<User> response) {
                        // The success dialog is built only when handleError returns true. The
                        // progress dialog is dismissed below in both cases.
                        if (handleError(response)) {
                            final Dialog dialog = new Dialog(ForgetUpdatePasswordActivity.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            // Transparent background, no dimming, anchored top-left at 0,0 and
                            // stretched to MATCH_PARENT after setContentView, so dialog_layout
                            // fills the screen instead of floating as a default dialog box.
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
                            wmlp.x = 0;
                            wmlp.y = 0;
                            wmlp.gravity = Gravity.TOP | Gravity.LEFT;
                            dialog.setContentView(R.layout.dialog_layout);
                            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                            // dialog.findViewById searches only the dialog's views, so
                            // R.id.tvTitle here is the dialog's own title, not this activity's
                            // tvTitle field.
                            TextView tvInfoTitle = dialog.findViewById(R.id.tvTitle);
                            tvInfoTitle.setText(getResources().getString(R.string.info));

                            TextView tvInfo = dialog.findViewById(R.id.tvinfo);
                            tvInfo.setText(getResources().getString(R.string.password_update_info));

                            Button btnOk = dialog.findViewById(R.id.btnOk);

                            btnOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Opens login with a slide-in animation and finishes this
                                    // activity so Back cannot return to the reset form, then
                                    // dismisses the dialog.
                                    Intent intent = new Intent(ForgetUpdatePasswordActivity.this, LoginActivity.class);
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

    /**
     * Finishes the screen; calling overridePendingTransition right after finish sets the slide-out
     * exit animation.
     */
    public void ivBackOnClick(View view) {
        finish();
        overridePendingTransition(0, R.anim.slide_out_reverse);
    }
}
