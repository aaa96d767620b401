/*
 * Runs the account sign-up screen. It collects username, name, email, birth date, one or two phone
 * numbers, a password with its confirmation, and a male or female choice. onCreate binds the views
 * and attaches one shared TextWatcher and this activity's focus listener to the seven required
 * fields. The watcher clears errors while the user types and enables the register button only when
 * all seven fields are non-empty; the focus listener marks empty or short fields when they lose
 * focus. btnRegisterOnClick sends the form through UserService off the main thread and opens
 * VerificationActivity when the result passes handleError.
 */
package com.lorronix.telecity.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorronix.telecity.R;
import com.lorronix.telecity.TeleApplication;
import com.lorronix.telecity.common.ServiceFactory;
import com.lorronix.telecity.models.User;
import com.lorronix.telecity.models.enums.Gender;
import com.lorronix.telecity.models.enums.Language;
import com.lorronix.telecity.services.UserService;
import com.lorronix.telecity.services.WebServiceResult;
import com.lorronix.telecity.utils.StringUtil;
import com.lorronix.telecity.views.CustomTextInputLayout;
import com.google.android.material.textfield.TextInputEditText;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegisterActivity extends BasedActivity implements View.OnFocusChangeListener {

    @BindView(R.id.tvMale)
    TextView tvMale;
    @BindView(R.id.tvFemale)
    TextView tvFemale;
    @BindView(R.id.tilUsername)
    CustomTextInputLayout tilUsername;
    @BindView(R.id.etUsername)
    TextInputEditText etUsername;
    @BindView(R.id.tilName)
    CustomTextInputLayout tilName;
    @BindView(R.id.etName)
    TextInputEditText etName;
    @BindView(R.id.tilEmail)
    CustomTextInputLayout tilEmail;
    @BindView(R.id.etEmail)
    TextInputEditText etEmail;
    @BindView(R.id.tilDob)
    CustomTextInputLayout tilDob;
    @BindView(R.id.etDob)
    TextInputEditText etDob;
    @BindView(R.id.tilPhone1)
    CustomTextInputLayout tilPhone1;
    @BindView(R.id.etPhone1)
    TextInputEditText etPhone1;
    @BindView(R.id.tilPhone2)
    CustomTextInputLayout tilPhone2;
    @BindView(R.id.etPhone2)
    TextInputEditText etPhone2;
    @BindView(R.id.tilPassword)
    CustomTextInputLayout tilPassword;
    @BindView(R.id.etPassword)
    TextInputEditText etPassword;
    @BindView(R.id.tilConfirmPassword)
    CustomTextInputLayout tilConfirmPassword;
    @BindView(R.id.etConfirmPassword)
    TextInputEditText etConfirmPassword;
    @BindView(R.id.btnRegister)
    Button btnRegister;
    @BindView(R.id.tvCompanyName)
    TextView tvCompanyName;
    @BindView(R.id.tvTitle)
    TextView tvTitle;

    /**
     * Holds the Gender value sent on register; onCreate sets it to M and the two gender tap
     * handlers overwrite it, so it is never null once the screen is created.
     */
    String gender;

    /**
     * Receives the date chosen in the picker and hands it to showDate; the fields below are not
     * updated from here.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new
            DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker picker,
                                      int pickedYear, int pickedMonth, int pickedDay) {
                    // DatePicker months are zero-based
                    showDate(pickedYear, pickedMonth + 1, pickedDay);
                }
            };

    /**
     * Set to today's date each time the picker opens and used only as its initial selection; month
     * stays zero-based as Calendar returns it.
     */
    private int year;
    private int month;
    private int day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // ButterKnife.bind fills the @BindView fields from the layout set on the line above, so it
        // must follow setContentView and come before any field is used.
        ButterKnife.bind(this);

        // Changes the process-wide default locale, so any later formatting or parsing that uses
        // the default locale follows US conventions, not only on this screen.
        Locale.setDefault(Locale.US);

        Typeface gilroyBold = Typeface.createFromAsset(this.getAssets(), "fonts/Gilroy-Bold.ttf");
        Typeface montserratBold = Typeface.createFromAsset(this.getAssets(), "fonts/Montserrat-Bold.ttf");
        Typeface ralewayBold = Typeface.createFromAsset(this.getAssets(), "fonts/Raleway-Bold.ttf");
        Typeface pyidaungsuBold = Typeface.createFromAsset(this.getAssets(), "fonts/Pyidaungsu-Bold.ttf");

        // The Language.my setting gets one bold font on all three headline views; every other
        // language gets a different bold font for each view.
        if (TeleApplication.language.equals(Language.my.toString())) {
            tvCompanyName.setTypeface(pyidaungsuBold);
            tvTitle.setTypeface(pyidaungsuBold);
            btnRegister.setTypeface(pyidaungsuBold);
        } else {
            tvCompanyName.setTypeface(ralewayBold);
            tvTitle.setTypeface(montserratBold);
            btnRegister.setTypeface(gilroyBold);
        }

        gender = Gender.M.toString();

        // Phone 2 gets neither listener, so it stays optional and never affects the button state
        // or shows a required error.
        etUsername.addTextChangedListener(watcher);
        etName.addTextChangedListener(watcher);
        etEmail.addTextChangedListener(watcher);
        etDob.addTextChangedListener(watcher);
        etPhone1.addTextChangedListener(watcher);
        etPassword.addTextChangedListener(watcher);
        etConfirmPassword.addTextChangedListener(watcher);

        etUsername.setOnFocusChangeListener(this);
        etName.setOnFocusChangeListener(this);
        etEmail.setOnFocusChangeListener(this);
        etDob.setOnFocusChangeListener(this);
        etPhone1.setOnFocusChangeListener(this);
        etPassword.setOnFocusChangeListener(this);
        etConfirmPassword.setOnFocusChangeListener(this);

        // Taps on the birth-date field open the picker; the typed or picked text then reaches the
        // watcher like any other edit.
        etDob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDatePickerDialog();
            }
        });
    }

    /**
     * Limits the picker to dates from 1 January 1890 up to now, so a future birth date cannot be
     * picked.
     */
    private void onDatePickerDialog() {
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, myDateListener, year, month, day);

        Calendar minCalendar = Calendar.getInstance();
        // The time-of-day fields keep the current time, which is harmless for a lower bound.
        minCalendar.set(1890, Calendar.JANUARY, 1);

        datePickerDialog.getDatePicker().setMinDate(minCalendar.getTimeInMillis());
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());

        datePickerDialog.show();
    }

    /**
     * Writes the date as day/month/year without zero padding, e.g. picking 5 March 1990 gives
     * picker month 2, plus 1 is 3, text "5/3/1990"; setText fires the watcher, which clears the
     * date error.
     */
    private void showDate(int year, int month, int day) {
        etDob.setText(String.valueOf(day + "/" + month + "/" + year));
    }

    /**
     * Validates a field only when it loses focus (b is false), picking the rule from the view's
     * tag string; a tag matching none of these branches does nothing. A single-space error puts
     * the layout in its error state while the actual message is shown through the hint. Errors set
     * here stay until the watcher resets them on the next edit.
     */
    @Override
    public void onFocusChange(View view, boolean b) {
        String username = etUsername.getText().toString().trim();
        String name = etName.getText().toString().trim();
        String email = etEmail.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        String confirmPassword = etConfirmPassword.getText().toString().trim();
        String phone1 = etPhone1.getText().toString().trim();
        etPhone2.getText().toString().trim();
        String dob = etDob.getText().toString().trim();

        if (!b) {
            if (view.getTag().equals("username")) {
                if (username.isEmpty()) {
                    tilUsername.setError(" ");
                    tilUsername.setHint(getResources().getString(R.string.error_required, getResources().getString(R.string.hint_username)));
                }
            } else if (view.getTag().equals("name")) {
                if (name.isEmpty()) {
                    tilName.setError(" ");
                    tilName.setHint(getResources().getString(R.string.error_required, getResources().getString(R.string.hint_name)));
                }
            } else if (view.getTag().equals("email")) {
                if (email.isEmpty()) {
                    tilEmail.setError(" ");
                    tilEmail.setHint(getResources().getString(R.string.error_required, getResources().getString(R.string.hint_email)));
                }
            } else if (view.getTag().equals("dob")) {
                if (dob.isEmpty()) {
                    tilDob.setError(" ");
                    tilDob.setHint(getResources().getString(R.string.error_required, getResources().getString(R.string.hint_dob)));
                }
            } else if (view.getTag().equals("phone1")) {
                if (phone1.isEmpty()) {
                    tilPhone1.setError(" ");
                    tilPhone1.setHint(getResources().getString(R.string.error_required, getResources().getString(R.string.hint_phone_1)));
                }
            } else if (view.getTag().equals("password")) {
                if (password.isEmpty()) {
                    tilPassword.setError(" ");
                    tilPassword.setHint(getResources().getString(R.string.error_required, getResources().getString(R.string.hint_password)));
                } else if (password.length() < 8) {
                    tilPassword.setError(" ");
                    tilPassword.setHint(getResources().getString(R.string.password_length, getResources().getString(R.string.hint_password)));
                }
            } else if (view.getTag().equals("confirmPassword")) {
                if (confirmPassword.isEmpty()) {
                    tilConfirmPassword.setError(" ");
                    tilConfirmPassword.setHint(getResources().getString(R.string.error_required, getResources().getString(R.string.hint_confirm_password)));
                } else if (confirmPassword.length() < 8) {
                    tilConfirmPassword.setError(" ");
                    tilConfirmPassword.setHint(getResources().getString(R.string.password_length, getResources().getString(R.string.hint_confirm_password)));
                }
            }
        }
    }

    /**
     * Shared by all seven required fields; only afterTextChanged does work.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Finds the edited field by comparing the Editable instance by identity with each
            // field's own Editable, then restores that field's plain hint and clears its error.
            if (editable == etUsername.getEditableText()) {
                tilUsername.setError(null);
                tilUsername.setHint(getResources().getString(R.string.hint_username));
            } else if (editable == etName.getEditableText()) {
                tilName.setError(null);
                tilName.setHint(getResources().getString(R.string.hint_name));
            } else if (editable == etEmail.getEditableText()) {
                tilEmail.setError(null);
                tilEmail.setHint(getResources().getString(R.string.hint_email));
            } else if (editable == etDob.getEditableText()) {
                tilDob.setError(null);
                tilDob.setHint(getResources().getString(R.string.hint_dob));
            } else if (editable == etPhone1.getEditableText()) {
                tilPhone1.setError(null);
                tilPhone1.setHint(getResources().getString(R.string.hint_phone_1));
            } else if (editable == etPassword.getEditableText()) {
                tilPassword.setError(null);
                tilPassword.setHint(getResources().getString(R.string.hint_password));
            } else if (editable == etConfirmPassword.getEditableText()) {
                tilConfirmPassword.setError(null);
                tilConfirmPassword.setHint(getResources().getString(R.string.hint_confirm_password));
            }

            String username = etUsername.getText().toString().trim();
            String name = etName.getText().toString().trim();
            String email = etEmail.getText().toString().trim();
            String password = etPassword.getText().toString().trim();
            String confirmPassword = etConfirmPassword.getText().toString().trim();
            String phone1 = etPhone1.getText().toString().trim();
            String dob = etDob.getText().toString().trim();

            // Recomputes the button state from all seven required fields on every edit, so
            // clearing any one of them disables it again, and the background swaps to match.
            if (username.isEmpty() || name.isEmpty() || email.isEmpty() || password.isEmpty() || confirmPassword.isEmpty() || phone1.isEmpty() || dob.isEmpty()) {
                btnRegister.setEnabled(false);
                btnRegister.setBackground(getResources().getDrawable(R.drawable.rounded_corner_transparnet_green_button_with_radius));
            } else {
                btnRegister.setEnabled(true);
                btnRegister.setBackground(getResources().getDrawable(R.drawable.rounded_corner_green_button_with_radius));
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The password fields are only checked for equality here; empty fields and length are not
     * rechecked, so this relies on the watcher keeping the button disabled until every required
     * field is filled.
     */
    public void btnRegisterOnClick(View view) {
        String name = etName.getText().toString().trim();
        String email = etEmail.getText().toString().trim();
        String username = etUsername.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        String confirmPassword = etConfirmPassword.getText().toString().trim();
        String phone1 = etPhone1.getText().toString().trim();
        String phone2 = etPhone2.getText().toString().trim();
        String dob = etDob.getText().toString().trim();

        // Combines the phones into one comma-separated value: "0911" alone stays "0911", both give
        // "0911,0922", and an empty phone 1 sends null even when phone 2 is filled.
        String phoneNo = null;

        if (!phone1.isEmpty()) {
            phoneNo = phone1;
            if (!phone2.isEmpty()) {
                phoneNo += "," + phone2;
            }
        }

        // A mismatch is reported on the password field, not the confirmation, and returns before
        // the progress dialog is shown, so nothing needs dismissing.
        if (!password.isEmpty() && !confirmPassword.isEmpty() && !password.equals(confirmPassword)) {
            tilPassword.setError(" ");
            tilPassword.setHint(getResources().getString(R.string.error_password_does_not_match));
            return;
        }

        showProgressDialog();
        // The shown date text is passed with the pattern "dd/MM/yyyy" and the target pattern
        // "yyyyMMdd". subscribeOn runs the request on the io scheduler and observeOn delivers the
        // callbacks on the main thread, where views and dialogs can be touched.
        ServiceFactory.getService(UserService.class).register(username, email, name, password, phoneNo, StringUtil.formatDateString(dob, "dd/MM/yyyy", "yyyyMMdd"), gender)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<WebServiceResult<User>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Dismisses the dialog before showing the exception text so the alert is
                        // not left behind the spinner.
                        dismissProgressDialog();
                        showAlert(e.toString());
                    }

                    @Override
                    public void onNext(WebServiceResult<User> result) {
                        // Moves on only when handleError returns true for the result; the progress
                        // dialog is dismissed in either case.
                        if (handleError(result)) {
                            Intent intent = new Intent(RegisterActivity.this, VerificationActivity.class);
                            // Reads the email field again, untrimmed, rather than reusing the
                            // trimmed value that was sent.
                            intent.putExtra("email", etEmail.getText().toString());
                            intent.putExtra("screen", "Register");
                            startActivity(intent);
                            finish();
                        }
                        dismissProgressDialog();
                    }
                });
    }

    public void ivBackOnClick(View view) {
        finish();
        // Called right after finish so the exit slide replaces the default close animation; 0
        // means no enter animation.
        overridePendingTransition(0, R.anim.slide_out_reverse);
    }

    /**
     * Highlights male, greys out female and stores M; tvFemaleOnClick mirrors this for F.
     */
    public void tvMaleOnClick(View view) {
        tvFemale.setBackgroundColor(getResources().getColor(R.color.grey_900));
        tvFemale.setTextColor(getResources().getColor(R.color.grey_100));
        tvMale.setBackgroundColor(getResources().getColor(R.color.green_400));
        tvMale.setTextColor(getResources().getColor(android.R.color.white));

        gender = Gender.M.toString();
    }

    public void tvFemaleOnClick(View view) {
        tvMale.setBackgroundColor(getResources().getColor(R.color.grey_900));
        tvMale.setTextColor(getResources().getColor(R.color.grey_100));
        tvFemale.setBackgroundColor(getResources().getColor(R.color.green_400));
        tvFemale.setTextColor(getResources().getColor(android.R.color.white));

        gender = Gender.F.toString();
    }
}
