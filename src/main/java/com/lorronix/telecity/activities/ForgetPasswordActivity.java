package com.lorronix.telecity.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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
 * First step of a password reset: the user enters the account's e-mail and the shop sends a reset
 * code to it. On success the next step, ForgetUpdatePasswordActivity, opens with that e-mail.
 */
public class ForgetPasswordActivity extends BasedActivity implements View.OnFocusChangeListener {

    @BindView(R.id.tilEmail)
    CustomTextInputLayout tilEmail;
    @BindView(R.id.etEmail)
    TextInputEditText etEmail;
    @BindView(R.id.btnNext)
    Button btnNext;
    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        ButterKnife.bind(this);

        Typeface gilroyBoldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Gilroy-Bold.ttf");
        Typeface montserratBoldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Bold.ttf");
        Typeface pyidaungsuBoldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Pyidaungsu-Bold.ttf");

        if (TeleApplication.language.equals(Language.my.toString())) {
            tvTitle.setTypeface(pyidaungsuBoldTypeface);
            btnNext.setTypeface(pyidaungsuBoldTypeface);
        } else {
            tvTitle.setTypeface(montserratBoldTypeface);
            btnNext.setTypeface(gilroyBoldTypeface);
        }

        etEmail.addTextChangedListener(watcher);
        etEmail.setOnFocusChangeListener(this);
    }

    /**
     * On leaving the field with a blank trimmed e-mail, the layout is put into error state with a
     * single-space error. The "required" message is shown through the hint instead.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        String email = etEmail.getText().toString().trim();
        if (!hasFocus) {
            if (v.getTag().equals("email") && email.isEmpty()) {
                tilEmail.setError(" ");
                tilEmail.setHint(getResources().getString(R.string.error_required, getResources().getString(R.string.hint_email)));
            }
        }
    }

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit clears the error state and restores the plain hint.
            if (s == etEmail.getEditableText()) {
                tilEmail.setError(null);
                tilEmail.setHint(getResources().getString(R.string.hint_email));
            }
            String email = etEmail.getText().toString().trim();
            // Next is enabled only for an e-mail that is non-blank after trimming.
            if (!email.isEmpty()) {
                btnNext.setEnabled(true);
                btnNext.setBackground(getResources().getDrawable(R.drawable.rounded_corner_green_button_with_radius));
            } else {
                btnNext.setEnabled(false);
                btnNext.setBackground(getResources().getDrawable(R.drawable.rounded_corner_transparnet_green_button_with_radius));
            }
        }
    };

    /**
     * Asks the shop to send a reset code to the e-mail as typed. On success the reset screen opens
     * with the same e-mail and this screen finishes, so Back from there returns to login.
     */
    public void btnNextOnClick(View view) {
        final String email = etEmail.getText().toString();

        showProgressDialog();
        ServiceFactory.getService(UserService.class).forgotPassword(email)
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
                    public void onNext(WebServiceResult<User> response) {
                        if (handleError(response)) {
                            Intent intent = new Intent(ForgetPasswordActivity.this, ForgetUpdatePasswordActivity.class);
                            intent.putExtra(ForgetUpdatePasswordActivity.EMAIL, email);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in, 0);
                            finish();
                        }
                        // Dismissed whether or not handleError accepted the response.
                        dismissProgressDialog();
                    }
                });
    }

    public void ivBackOnClick(View view) {
        finish();
        overridePendingTransition(0, R.anim.slide_out_reverse);
    }
}
