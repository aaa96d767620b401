/*
 * Shows and edits the signed-in user's profile: it loads the profile from UserService into the
 * form, lets the user set gender and date of birth, and sends the edited values back with
 * updateProfile. A new profile photo comes from the camera or the gallery. It is uploaded with
 * saveImages, and the returned image key waits in profileImageUrl until Save sends it with the
 * rest of the form. The SCREEN extra switches between two modes. When it is absent the screen acts
 * as a settings page. When it is present (as "Login") the screen is a step of sign-in: Back logs
 * out, and a successful save routes on to verification, additional information or a stored target
 * screen. A shared text watcher enables Save only while the five required fields are filled, and
 * losing focus flags an empty one.
 */
package com.lorronix.telecity.activities;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorronix.telecity.R;
import com.lorronix.telecity.TeleApplication;
import com.lorronix.telecity.common.Constant;
import com.lorronix.telecity.common.ServiceFactory;
import com.lorronix.telecity.models.Images;
import com.lorronix.telecity.models.User;
import com.lorronix.telecity.models.enums.Gender;
import com.lorronix.telecity.models.enums.Indicator;
import com.lorronix.telecity.models.enums.Language;
import com.lorronix.telecity.models.enums.UserType;
import com.lorronix.telecity.services.UserService;
import com.lorronix.telecity.services.WebServiceResult;
import com.lorronix.telecity.utils.ImageUtil;
import com.lorronix.telecity.utils.StringUtil;
import com.lorronix.telecity.views.CustomTextInputLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements OnFocusChangeListener so that one onFocusChange serves all five required fields,
 * which it tells apart by each view's tag string.
 */
public class AccountSettingActivity extends BasedActivity implements View.OnFocusChangeListener {

    /**
     * Request codes for startActivityForResult, matched in onActivityResult; the two permission
     * codes are matched in onRequestPermissionsResult.
     */
    private static final int SELECT_PICTURE = 10;
    private static final int TAKE_PHOTO = 12;
    public static final int CAMERA_PERMISSION_CODE = 1;
    private static final int STORAGE_PERMISSION_CODE = 2;
    /**
     * Absolute path of the photo to upload. defineImageUri sets it before the camera starts, the
     * gallery result replaces it, and uploadProfilePhoto reads it. It is written to the saved
     * instance state so that a screen recreated while the camera was open can still find the file.
     */
    private String imagePath = null;

    /**
     * Intent extra keys shared with the screens this one starts and is started by. In most checks
     * below only whether SCREEN is present matters, not its value.
     */
    public static final String SCREEN = "screen";
    public static final String EMAIL = "email";
    public static final String USER_TYPE = "userType";
    public static final String SOCIAL_ACCOUNT_IND = "socialAccountInd";
    public static final String SHOP_NAME = "shopName";
    public static final String CART_COUNT = "cartCount";


    @BindView(R.id.civProfile)
    CircularImageView civProfile;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.btnChangePassword)
    Button btnChangePassword;
    @BindView(R.id.btnEditProfile)
    Button btnEditProfile;
    @BindView(R.id.btnSave)
    Button btnSave;
    @BindView(R.id.btnAdditionalInformation)
    Button btnAdditionalInformation;
    @BindView(R.id.tvFemale)
    TextView tvFemale;
    @BindView(R.id.tvMale)
    TextView tvMale;
    @BindView(R.id.tvGender)
    TextView tvGender;
    @BindView(R.id.etUsername)
    TextInputEditText etUsername;
    @BindView(R.id.etName)
    TextInputEditText etName;
    @BindView(R.id.etEmail)
    TextInputEditText etEmail;
    @BindView(R.id.etDob)
    TextInputEditText etDob;
    @BindView(R.id.etPhone1)
    TextInputEditText etPhone1;
    @BindView(R.id.etPhone2)
    TextInputEditText etPhone2;
    @BindView(R.id.rlMain)
    RelativeLayout rlMain;
    @BindView(R.id.tilDob)
    CustomTextInputLayout tilDob;
    @BindView(R.id.tilEmail)
    CustomTextInputLayout tilEmail;
    @BindView(R.id.tilName)
    CustomTextInputLayout tilName;
    @BindView(R.id.tilUsername)
    CustomTextInputLayout tilUsername;
    @BindView(R.id.tilPhone1)
    CustomTextInputLayout tilPhone1;
    @BindView(R.id.tilPhone2)
    CustomTextInputLayout tilPhone2;
    @BindView(R.id.tvTitle)
    TextView tvTitle;

    /**
     * Today's date, stored by onDatePickerDialog and used as the picker's start date when the date
     * field is empty.
     */
    private int year, month, day;
    /**
     * The photo-source overlay. A new one is built on each chooseImage call and kept here so
     * btnEditProfileOnClick can avoid opening a second while one is showing.
     */
    Dialog chooseImageOverlay;
    /**
     * Copied from the loaded profile in getProfile. The gender taps also change gender, which
     * btnSaveOnClick sends. After a sign-in save, the other values are passed on to the next
     * screen.
     */
    String gender,profileUpdateInd,emailVerificationInd,email,profileImageUrl, userType,socialAccountInd,shopName;
    /**
     * Cart count from the profile, passed on to every next screen that receives CART_COUNT.
     */
    int totalCartItemCount;


    /**
     * Binds the views, chooses fonts by app language, asks for the camera permission, sets up the
     * Change Password button for the current mode, wires the field listeners and finally loads the
     * profile.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_setting);
        ButterKnife.bind(this);
        // The camera may outlive this instance; its photo is read from the path saved here.
        if (savedInstanceState != null) imagePath = savedInstanceState.getString("imagePath");
        // Sets the default locale of the whole process, not only this screen, so default-locale
        // formatting elsewhere in the app also follows it from here on.
        Locale.setDefault(Locale.US);
        // Three bold fonts are loaded here. TeleApplication.language then picks the Myanmar font
        // for the title and all four buttons, or the Latin fonts for any other language.
        Typeface appFontBold = Typeface.createFromAsset(getAssets(), "fonts/Gilroy-Bold.ttf");
        Typeface titleFont = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Bold.ttf");
        Typeface myanmarFontBold = Typeface.createFromAsset(getAssets(), "fonts/Pyidaungsu-Bold.ttf");
        //myanmar font setup for title
        if (TeleApplication.language.equals(Language.my.toString())) {
            tvTitle.setTypeface(myanmarFontBold);
            //myanmar font setup for button
            btnEditProfile.setTypeface(myanmarFontBold);
            btnAdditionalInformation.setTypeface(myanmarFontBold);
            btnChangePassword.setTypeface(myanmarFontBold);
            btnSave.setTypeface(myanmarFontBold);
        } else {
            tvTitle.setTypeface(titleFont);
            btnEditProfile.setTypeface(appFontBold);
            btnAdditionalInformation.setTypeface(appFontBold);
            btnChangePassword.setTypeface(appFontBold);
            btnSave.setTypeface(appFontBold);
        }
        // Asks for the camera permission at start. A grant then makes onRequestPermissionsResult
        // ask for storage as well.
        if (!checkCameraPermissions()) requestCameraPermissions();
        // Change Password is hidden in sign-in mode. getProfile may hide it again later for social
        // accounts.
        if (getIntent().getStringExtra(SCREEN)!=null){
            btnChangePassword.setVisibility(View.GONE);
        }else {
            btnChangePassword.setVisibility(View.VISIBLE);
        }
        // Only the five required fields get the watcher and the focus check. Phone 2 is optional
        // and is never flagged.
        etUsername.addTextChangedListener(watcher);
        etName.addTextChangedListener(watcher);
        etEmail.addTextChangedListener(watcher);
        etDob.addTextChangedListener(watcher);
        etPhone1.addTextChangedListener(watcher);
        etUsername.setOnFocusChangeListener(this);
        etName.setOnFocusChangeListener(this);
        etEmail.setOnFocusChangeListener(this);
        etDob.setOnFocusChangeListener(this);
        etPhone1.setOnFocusChangeListener(this);
        // Tapping the date field opens the date picker, which writes the chosen date back through
        // showDate.
        etDob.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onDatePickerDialog();
            }
        });
        // Runs last, so the watchers are already attached when the loaded values are set and
        // Save's state is worked out from them.
        getProfile();
    }

    /**
     * Opens a date picker that starts at the date held in the field, or at today when the field is
     * empty, and limits picks to the range from 1 January 1890 up to now.
     */
    private void onDatePickerDialog(){
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = null;
        // The field text is split as day/month/year, and the month is made zero-based for the
        // picker. Example: "05/03/1990" gives year 1990, month index 2 (March) and day 5.
        if (!etDob.getText().toString().equals("")) {
            String[] date = etDob.getText().toString().split("/");
            dialog = new DatePickerDialog(AccountSettingActivity.this, myDateListener, Integer.valueOf(date[2]), Integer.valueOf(date[1]) - 1, Integer.valueOf(date[0]));
        } else {
            dialog = new DatePickerDialog(AccountSettingActivity.this, myDateListener, year, month, day);
        }
        // The minimum is 1 January 1890 at the current time of day, and the maximum is the current
        // instant, so future birth dates cannot be picked.
        final Calendar minDate = Calendar.getInstance();
        minDate.set(1890, Calendar.JANUARY, 1);
        dialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
        dialog.getDatePicker().setMaxDate((new Date()).getTime());
        dialog.show();
    }

    /**
     * DatePicker months run from 0, so one is added before the date is shown. A pick in October
     * arrives as 9 and is written as 10.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker arg0, int year, int month, int day) {
            showDate(year, month + 1, day);
        }
    };

    /**
     * Writes the date as day/month/year without zero padding, e.g. 5/3/1990. btnSaveOnClick
     * reformats this text from the dd/MM/yyyy pattern to yyyyMMdd.
     */
    private void showDate(int year, int month, int day) {
        etDob.setText(String.valueOf(day + "/" + month + "/" + year));
    }
    /**
     * Acts only when a field loses focus and its trimmed text is empty. The single-space error
     * switches the layout into its error state without showing a message, and the hint is replaced
     * by the required message built from that field's own hint. The watcher undoes both as soon as
     * the text changes.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        String username = etUsername.getText().toString().trim();
        String name = etName.getText().toString().trim();
        String email = etEmail.getText().toString().trim();
        String phone1 = etPhone1.getText().toString().trim();
        String phone2 = etPhone2.getText().toString().trim();
        String dateString = etDob.getText().toString().trim();
        // Gaining focus does nothing, so an error set earlier stays until the text is edited.
        if (!hasFocus){
            if (v.getTag().equals("username")){
                if (username.isEmpty()) {
                    tilUsername.setError(" ");
                    tilUsername.setHint(getResources().getString(R.string.error_required, getResources().getString(R.string.hint_username)));
                }
            }else if (v.getTag().equals("name")){
                if (name.isEmpty()) {
                    tilName.setError(" ");
                    tilName.setHint(getResources().getString(R.string.error_required, getResources().getString(R.string.hint_name)));
                }
            }else if (v.getTag().equals("email")){
                if (email.isEmpty()) {
                    tilEmail.setError(" ");
                    tilEmail.setHint(getResources().getString(R.string.error_required, getResources().getString(R.string.hint_email)));
                }
            }else if (v.getTag().equals("dob")){
                if (dateString.isEmpty()) {
                    tilDob.setError(" ");
                    tilDob.setHint(getResources().getString(R.string.error_required, getResources().getString(R.string.hint_dob)));
                }
            }else if (v.getTag().equals("phone1")){
                if (phone1.isEmpty()) {
                    tilPhone1.setError(" ");
                    tilPhone1.setHint(getResources().getString(R.string.error_required, getResources().getString(R.string.hint_phone_1)));
                }
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Pairs with the restore in onCreate, so the camera's output path survives the activity being
     * recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imagePath", imagePath);
    }

    /**
     * Fetches the profile on an IO thread and handles the result on the main thread. When
     * handleError accepts the result, the form is filled and fields and buttons are enabled,
     * disabled, shown or hidden. The progress dialog closes after every result and after an error.
     */
    private void getProfile() {
        showProgressDialog();
        ServiceFactory.getService(UserService.class)
                .profile()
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
                    public void onNext(WebServiceResult<User> result) {
                        // When handleError rejects the result, the form keeps its layout defaults
                        // and the profile-derived fields stay null.
                        if (handleError(result)) {
                            User user = result.getResponse();
                            // Each setText fires the watcher, so Save's enabled state is worked
                            // out from the loaded values.
                            etUsername.setText(user.getUsername());
                            etEmail.setText(user.getEmail());
                            etName.setText(user.getFullName());
                            // The stored date arrives as yyyyMMdd and is shown as dd/MM/yyyy, the
                            // shape onDatePickerDialog splits. For example, 19900305 becomes
                            // 05/03/1990.
                            if (user.getDob() != null) {
                                etDob.setText(StringUtil.formatDateString(user.getDob(), "yyyyMMdd", "dd/MM/yyyy"));
                            }
                            // Only the first two phone numbers reach the form. The next save sends
                            // only what the two fields hold, so any further numbers are not sent
                            // back.
                            if (user.getPhones() != null) {
                                etPhone1.setText(user.getPhones()[0]);
                                if (user.getPhones().length > 1)
                                    etPhone2.setText(user.getPhones()[1]);
                            }
                            // N means no gender is stored: both labels keep their layout colours
                            // and M is assumed for the next save. M highlights Male, and any other
                            // value highlights Female.
                            if (!user.getGender().equals(Gender.N.toString())) {
                                if (user.getGender().equals(Gender.M.toString())) {
                                    tvFemale.setBackgroundColor(getResources().getColor(R.color.grey_900));
                                    tvFemale.setTextColor(getResources().getColor(R.color.grey_100));
                                    tvMale.setBackgroundColor(getResources().getColor(R.color.green_400));
                                    tvMale.setTextColor(getResources().getColor(android.R.color.white));
                                } else {
                                    tvMale.setBackgroundColor(getResources().getColor(R.color.grey_900));
                                    tvMale.setTextColor(getResources().getColor(R.color.grey_100));
                                    tvFemale.setBackgroundColor(getResources().getColor(R.color.green_400));
                                    tvFemale.setTextColor(getResources().getColor(android.R.color.white));
                                }
                                gender = user.getGender();
                            } else {
                                gender = Gender.M.toString();
                            }
                            // In sign-in mode the Additional Information button is hidden. Outside
                            // it, the button is shown for non-retail users and left as the layout
                            // sets it for retail users.
                            if (getIntent().getStringExtra(SCREEN)!=null) {
                                if (getIntent().getStringExtra(SCREEN).equals("Login")) {
                                    btnAdditionalInformation.setVisibility(View.GONE);
                                }
                            }else {
                                if (!user.getType().equals(UserType.RETAIL.toString())) {
                                    btnAdditionalInformation.setVisibility(View.VISIBLE);
                                }
                            }
                            // The image is loaded from the base URL plus the stored key, with the
                            // access token as a query parameter. profileImageUrl keeps only the
                            // key, which updateProfile sends back unchanged unless a new photo is
                            // uploaded first.
                            if (user.getProfileImageUrl() != null) {
                                profileImageUrl = user.getProfileImageUrl();
                                String imageUrl = Constant.IMAGE_BASE_URL + user.getProfileImageUrl() + "?accessToken=" + TeleApplication.accessToken;
                                Picasso.get().load(imageUrl).into(civProfile);
                            }
                            // For social accounts, email can be edited only while it is empty, and
                            // both the username field and Change Password are hidden. For other
                            // accounts, email and username are read-only, the username is shown,
                            // and Change Password is shown outside sign-in mode.
                            if (user.getSocialAccountInd().equals(Indicator.Y.toString())) {
                                if (user.getEmail()!=null && !user.getEmail().isEmpty()){
                                    etEmail.setEnabled(false);
                                }else {
                                    etEmail.setEnabled(true);
                                }
                                etUsername.setEnabled(false);
                                tilUsername.setVisibility(View.GONE);
                                btnChangePassword.setVisibility(View.GONE);
                            }else {
                                etEmail.setEnabled(false);
                                etUsername.setEnabled(false);
                                tilUsername.setVisibility(View.VISIBLE);
                                if (getIntent().getStringExtra(SCREEN)==null)btnChangePassword.setVisibility(View.VISIBLE);
                            }
                            // These values drive the routing in btnSaveOnClick's dialog and are
                            // passed on to the screens it starts.
                            emailVerificationInd = user.getEmailVerificationInd();
                            email = user.getEmail();
                            profileUpdateInd = user.getUpdateRequireInd();
                            userType = user.getType();
                            socialAccountInd = user.getSocialAccountInd();
                            shopName = user.getShopName();
                            totalCartItemCount = user.getTotalCartItemCount();
                            // Stores the background image URL app-wide through TeleApplication.
                            TeleApplication.saveBackgroundImageUrl(user.getBackgroundImageUrl());
                        }
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Calls logout on the server. Only when handleError accepts the result does it notify the app,
     * clear the stored session keys and close this screen. After an error the user stays here and
     * sees an alert.
     */
    private void onLogout() {
        showProgressDialog();
        ServiceFactory.getService(UserService.class)
                .logout()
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
                    public void onNext(WebServiceResult<User> result) {
                        // The session keys are cleared only after the server has accepted the
                        // logout, so a failed call leaves the stored login untouched.
                        if (handleError(result)) {
                            TeleApplication.notifyLogout();
                            TeleApplication teleApplication = new TeleApplication();
                            teleApplication.clearSharedPreference("accessToken");
                            teleApplication.clearSharedPreference("userName");
                            teleApplication.clearSharedPreference("userId");
                            teleApplication.clearSharedPreference("socialAccountInd");
                            teleApplication.clearSharedPreference("ScreenName");

                            finish();
                        }
                        dismissProgressDialog();
                    }
                });
    }
    /**
     * Same logic as onBackPressed. In sign-in mode, leaving means logging out, which happens only
     * when SCREEN is "Login". Outside sign-in mode the screen closes with a reverse slide
     * animation.
     */
    public void ivBackOnClick(View view) {
        if (getIntent().getStringExtra(SCREEN)!=null) {
            if (getIntent().getStringExtra(SCREEN).equals("Login")) {
                onLogout();
            }
        }else {
            finish();
            overridePendingTransition(0, R.anim.slide_out_reverse);
        }
    }
    /**
     * Does not call super, so the screen closes only through the finish calls here or in onLogout.
     */
    public void onBackPressed() {
        if (getIntent().getStringExtra(SCREEN)!=null) {
            if (getIntent().getStringExtra(SCREEN).equals("Login")) {
                onLogout();
            }
        }else {
            finish();
            overridePendingTransition(0, R.anim.slide_out_reverse);
        }
    }
    /**
     * Opens the additional information screen with a slide-in. This screen is not finished, so
     * Back returns to it.
     */
    public void btnAdditionalInformationOnClick(View view) {
        Intent additionalInformationActivity = new Intent(this, AdditionalInformationActivity.class);
        startActivity(additionalInformationActivity);
        overridePendingTransition(R.anim.slide_in, 0);
    }
    /**
     * Opens the change password screen with a slide-in, keeping this screen on the back stack.
     */
    public void btnChangePasswordOnClick(View view) {
        Intent changePasswordActivity = new Intent(this, ChangePasswordActivity.class);
        startActivity(changePasswordActivity);
        overridePendingTransition(R.anim.slide_in, 0);
    }
    /**
     * Reads the form, joins the phone numbers, converts the date to yyyyMMdd and calls
     * updateProfile with the current profileImageUrl and gender. On success a full-screen info
     * dialog opens, and its OK button decides where to go next.
     */
    public void btnSaveOnClick(View view) {
        String name = etName.getText().toString().trim();
        String email = etEmail.getText().toString().trim();
        String phone1 = etPhone1.getText().toString().trim();
        String phone2 = etPhone2.getText().toString().trim();
        String dateString = etDob.getText().toString().trim();
        // Phone 2 is sent only together with phone 1. Example: 0912 and 0934 are sent as
        // "0912,0934"; an empty phone 1 sends null even when phone 2 is filled.
        String phone = null;
        if (!phone1.isEmpty()) {
            phone = phone1;
            if (!phone2.isEmpty()) phone = phone1 + "," + phone2;
        }
        showProgressDialog();
        ServiceFactory.getService(UserService.class)
                .updateProfile(profileImageUrl, email, name, phone, StringUtil.formatDateString(dateString, "dd/MM/yyyy", "yyyyMMdd"), gender)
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
                    public void onNext(WebServiceResult<User> result) {
                        if (handleError(result)) {
                            // A title-less, undimmed, transparent dialog pinned to the top-left
                            // and stretched to the full window.
                            Dialog dialog = new Dialog(AccountSettingActivity.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
                            wmlp.x = 0;
                            wmlp.y = 0;
                            wmlp.gravity = Gravity.TOP | Gravity.LEFT;
                            dialog.setContentView(R.layout.dialog_layout);
                            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                            TextView tvTitle = dialog.findViewById(R.id.tvTitle);
                            tvTitle.setText(getResources().getString(R.string.info));
                            TextView tvInfo = dialog.findViewById(R.id.tvinfo);
                            // The message differs between settings mode and sign-in mode.
                            if (getIntent().getStringExtra(AccountSettingActivity.SCREEN)==null) {
                                tvInfo.setText(getResources().getString(R.string.update_info));
                            }else {
                                tvInfo.setText(getResources().getString(R.string.save_info));
                            }

                            Button btnOk = dialog.findViewById(R.id.btnOk);
                            btnOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Settings mode simply closes this screen. The branches below
                                    // run only in sign-in mode.
                                    if (getIntent().getStringExtra(AccountSettingActivity.SCREEN)==null){
                                        finish();
                                    }else {
                                        // emailVerificationInd is set only by a successful
                                        // getProfile; without it the flow goes on as verified.
                                        if (Indicator.N.toString().equals(emailVerificationInd)) {
                                            Intent verificationActivity = new Intent(AccountSettingActivity.this, VerificationActivity.class);
                                            verificationActivity.putExtra(EMAIL, email);
                                            verificationActivity.putExtra("profileUpdateInd", profileUpdateInd);
                                            verificationActivity.putExtra(SCREEN, "Login");
                                            verificationActivity.putExtra(USER_TYPE, userType);
                                            verificationActivity.putExtra(SOCIAL_ACCOUNT_IND, socialAccountInd);
                                            verificationActivity.putExtra(SHOP_NAME, shopName);
                                            verificationActivity.putExtra(CART_COUNT, totalCartItemCount);
                                            startActivity(verificationActivity);
                                            finish();
                                        } else {
                                            // Non-retail users who arrived without a shop name
                                            // have their stored access token cleared and are sent
                                            // to additional information. This reads the USER_TYPE
                                            // extra, so a sign-in caller has to supply it.
                                            if (!getIntent().getStringExtra(USER_TYPE).equals(UserType.RETAIL.toString()) && (getIntent().getStringExtra(SHOP_NAME)==null || getIntent().getStringExtra(SHOP_NAME).equals(""))) {
                                                TeleApplication teleApplication = new TeleApplication();
                                                teleApplication.clearSharedPreference("accessToken");

                                                Intent additionalInformationActivity = new Intent(AccountSettingActivity.this, AdditionalInformationActivity.class);
                                                additionalInformationActivity.putExtra(SCREEN, "Login");
                                                additionalInformationActivity.putExtra(SOCIAL_ACCOUNT_IND, getIntent().getStringExtra(SOCIAL_ACCOUNT_IND));
                                                additionalInformationActivity.putExtra(CART_COUNT, totalCartItemCount);
                                                AccountSettingActivity.this.startActivity(additionalInformationActivity);
                                                finish();
                                            } else {
                                                // Otherwise the social flag from the intent is
                                                // stored, and the ScreenName preference picks the
                                                // destination. Notification, Order and
                                                // ShippingAddress open their own screens. Brand and
                                                // CheckOut open the main screen on that tab.
                                                // ItemDetail just closes this screen, and any other
                                                // value opens the main screen.
                                                TeleApplication.saveSocialAccountInd(getIntent().getStringExtra(SOCIAL_ACCOUNT_IND));
                                                String ScreenName = ((TeleApplication) getApplication()).getStringSharedPreference("ScreenName");
                                                // SCREEN is non-null on this path, so a missing
                                                // ScreenName with "Login" just closes this screen
                                                // and returns to whatever started it.
                                                if (ScreenName == null) {
                                                    if (getIntent().getStringExtra(SCREEN)!=null) {
                                                        if (getIntent().getStringExtra(SCREEN).equals("Login")) {
                                                            finish();
                                                        }
                                                    }else {
                                                        Intent mainActivity = new Intent(AccountSettingActivity.this, MainActivity.class);
                                                        mainActivity.putExtra(CART_COUNT, totalCartItemCount);
                                                        startActivity(mainActivity);
                                                        overridePendingTransition(R.anim.slide_in, 0);
                                                        finish();
                                                    }
                                                } else {
                                                    if (ScreenName.equals("Notification")) {
                                                        Intent notificationActivity = new Intent(AccountSettingActivity.this, NotificationActivity.class);
                                                        startActivity(notificationActivity);
                                                        overridePendingTransition(R.anim.slide_in, 0);
                                                        finish();
                                                    } else if (ScreenName.equals("Order")) {
                                                        Intent myOrderActivity = new Intent(AccountSettingActivity.this, MyOrderActivity.class);
                                                        startActivity(myOrderActivity);
                                                        overridePendingTransition(R.anim.slide_in, 0);
                                                        finish();
                                                    } else if (ScreenName.equals("ShippingAddress")) {
                                                        Intent shippingAddressActivity = new Intent(AccountSettingActivity.this, ShippingAddressActivity.class);
                                                        startActivity(shippingAddressActivity);
                                                        overridePendingTransition(R.anim.slide_in, 0);
                                                        finish();
                                                    } else if (ScreenName.equals("Brand")) {
                                                        Intent mainActivity = new Intent(AccountSettingActivity.this, MainActivity.class);
                                                        mainActivity.putExtra("selectedScreen", "Brand");
                                                        mainActivity.putExtra(CART_COUNT, totalCartItemCount);
                                                        startActivity(mainActivity);
                                                        finish();
                                                    } else if (ScreenName.equals("ItemDetail")) {
                                                        finish();
                                                    } else if (ScreenName.equals("CheckOut")) {
                                                        Intent mainActivity = new Intent(AccountSettingActivity.this, MainActivity.class);
                                                        mainActivity.putExtra("selectedScreen", "CheckOut");
                                                        mainActivity.putExtra(CART_COUNT, totalCartItemCount);
                                                        startActivity(mainActivity);
                                                        finish();
                                                    } else {
                                                        Intent mainActivity = new Intent(AccountSettingActivity.this, MainActivity.class);
                                                        mainActivity.putExtra(CART_COUNT, totalCartItemCount);
                                                        startActivity(mainActivity);
                                                        finish();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Runs after every branch, including those that finish the
                                    // activity, so the dialog is always closed.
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
     * Highlights Male, dims Female and stores M for the next save, using the same colours that
     * getProfile applies.
     */
    public void tvMaleOnClick(View view) {
        tvFemale.setBackgroundColor(getResources().getColor(R.color.grey_900));
        tvFemale.setTextColor(getResources().getColor(R.color.grey_100));
        tvMale.setBackgroundColor(getResources().getColor(R.color.green_400));
        tvMale.setTextColor(getResources().getColor(android.R.color.white));
        gender = Gender.M.toString();
    }
    /**
     * Mirror of tvMaleOnClick that highlights Female and stores F.
     */
    public void tvFemaleOnClick(View view) {
        tvMale.setBackgroundColor(getResources().getColor(R.color.grey_900));
        tvMale.setTextColor(getResources().getColor(R.color.grey_100));
        tvFemale.setBackgroundColor(getResources().getColor(R.color.green_400));
        tvFemale.setTextColor(getResources().getColor(android.R.color.white));
        gender = Gender.F.toString();
    }
    /**
     * Opens the photo-source overlay unless one is already showing, so repeated taps do not stack
     * dialogs.
     */
    public void btnEditProfileOnClick(View view) {
        if (chooseImageOverlay == null) {
            chooseImage(getResources().getString(R.string.upload_user_photo));
        }else {
            if (!chooseImageOverlay.isShowing()){
                chooseImage(getResources().getString(R.string.upload_user_photo));
            }
        }
    }

    /**
     * Builds a new full-screen, undimmed overlay on each call and shows rlMain behind it. Gallery
     * needs the storage permissions and the camera needs the camera permission. Without them the
     * tap only asks for permission, because the permission callback does not resume the action, so
     * the user taps again after granting. Close, Back and the end of an upload all dismiss the
     * overlay and hide rlMain.
     */
    private void chooseImage(String title){
        rlMain.setVisibility(View.VISIBLE);
        chooseImageOverlay = new Dialog(this);
        chooseImageOverlay.requestWindowFeature(Window.FEATURE_NO_TITLE);
        chooseImageOverlay.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        chooseImageOverlay.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        chooseImageOverlay.getWindow().getAttributes().windowAnimations = R.style.OverlayDialogAnimation;
        WindowManager.LayoutParams wmlp = chooseImageOverlay.getWindow().getAttributes();
        wmlp.gravity = Gravity.CENTER;
        wmlp.x = 0;
        wmlp.y = 0;
        chooseImageOverlay.setCancelable(true);

        chooseImageOverlay.setContentView(R.layout.select_image_dialog_layout);
        chooseImageOverlay.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        chooseImageOverlay.show();

        RelativeLayout rlClose = chooseImageOverlay.findViewById(R.id.rlClose);
        TextView tvTitle = chooseImageOverlay.findViewById(R.id.tvTitle);
        LinearLayout llChooseGallery = chooseImageOverlay.findViewById(R.id.llChooseGallery);
        LinearLayout llTakePhoto = chooseImageOverlay.findViewById(R.id.llTakePhoto);
        TextView tvChooseFromGallery = chooseImageOverlay.findViewById(R.id.tvChooseFromGallery);
        TextView tvTakePhoto = chooseImageOverlay.findViewById(R.id.tvTakePhoto);

        // Myanmar or Latin bold font for the overlay texts, chosen by the same language check as
        // in onCreate.
        Typeface appFont = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Bold.ttf");
        Typeface myanmarFont = Typeface.createFromAsset(getAssets(), "fonts/Pyidaungsu-Bold.ttf");
        if (TeleApplication.language.equals(Language.my.toString())) {
            //myanmar font setup for title
            tvTitle.setTypeface(myanmarFont);
            tvChooseFromGallery.setTypeface(myanmarFont);
            tvTakePhoto.setTypeface(myanmarFont);
        } else {
            tvTitle.setTypeface(appFont);
            tvChooseFromGallery.setTypeface(appFont);
            tvTakePhoto.setTypeface(appFont);
        }
        tvTitle.setText(title);
        // Both sources finish in onActivityResult, which shows the photo and uploads it.
        llChooseGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkStoragePermissions()){
                    selectedPicture();

                }else {
                    requestStoragePermissions();
                }
            }
        });
        llTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkCameraPermissions()){
                    takePhoto();
                }else {
                    requestCameraPermissions();
                }
            }
        });
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseImageOverlay.dismiss();
                rlMain.setVisibility(View.GONE);
            }
        });
        // Returns true for every key, so the dialog's default key handling never runs. Back is
        // handled only here, and other keys have no effect while it shows.
        chooseImageOverlay.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    chooseImageOverlay.dismiss();
                    rlMain.setVisibility(View.GONE);
                }
                return true;
            }
        });
    }

    /**
     * Only RESULT_OK is handled, so a cancelled camera or gallery changes nothing on screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The camera wrote its photo to the file at imagePath, which defineImageUri set before
            // launch or onCreate restored. The returned data is not read for this request.
            if (requestCode == TAKE_PHOTO) {
                File f = new File(imagePath);
                if (f.exists()) {
                    try {
                        Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
                        if (bitmap != null) {
                            bitmap = ImageUtil.fixImageOrientation(bitmap);
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            // Photos wider than 500 px are scaled down to a width of 500 px.
                            int maxWidth = 500;
                            // Example: 4000×3000 becomes 500×375, since 3000 × 500 / 4000 = 375.
                            // The long cast keeps height × maxWidth from overflowing int.
                            if (width > maxWidth) {
                                // scale down keeping the aspect ratio
                                bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, (int) ((long) height * maxWidth / width), false);
                            }
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // The photo is re-encoded as PNG and written back over the camera's
                            // .jpg file, which is why uploadProfilePhoto labels the part image/png. PNG
                            // is lossless, so the quality argument 0 is ignored.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);
                            FileOutputStream fos = new FileOutputStream(f);
                            fos.write(baos.toByteArray());
                            fos.close();
                            // The view shows the file as it was written, the same bytes that
                            // uploadProfilePhoto sends.
                            Bitmap newBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
                            civProfile.setImageBitmap(newBitmap);
                            uploadProfilePhoto();
                        }
                    } catch (IOException e) {
                    }
                }
            } else if (requestCode == SELECT_PICTURE) {
                // The gallery URI is resolved to a file path with ImageUtil.getPath, replacing any
                // earlier camera path. The picked file is shown and uploaded without the resizing
                // applied to camera photos.
                Uri uri = data.getData();
                imagePath = ImageUtil.getPath(this, uri);
                File file = new File(imagePath);
                if (file.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(new File(imagePath).getAbsolutePath());
                    civProfile.setImageBitmap(myBitmap);
                    uploadProfilePhoto();
                }
            }
        }
    }

    /**
     * Uploads the current imagePath under the form field "images". If imagePath is null, the list
     * of parts is empty. A successful upload only stores the first returned image key in
     * profileImageUrl. The profile itself points at the new image only after btnSaveOnClick sends
     * that key. Both outcomes close the picker overlay, if this instance has one (a screen
     * recreated while the camera was open has none).
     */
    private void uploadProfilePhoto(){
        List<MultipartBody.Part> parts = new ArrayList<>();
        if (imagePath != null) {
            File file = new File(imagePath);
            MediaType mediaType = MediaType.parse("image/png");
            RequestBody requestFile = RequestBody.create(mediaType, file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("images", file.getName(), requestFile);
            parts.add(part);
        }
        showProgressDialog();
        ServiceFactory.getService(UserService.class)
                .saveImages(parts)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<WebServiceResult<Images>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        if (chooseImageOverlay != null) chooseImageOverlay.dismiss();
                        rlMain.setVisibility(View.GONE);
                        showAlert(e.toString());
                    }

                    @Override
                    public void onNext(WebServiceResult<Images> result) {
                        if (handleError(result)) {
                            // Upload errors that handleError reports leave profileImageUrl
                            // unchanged, so the next save keeps the previous image.
                            profileImageUrl = result.getResponse().getImageList().get(0).toString();
                        }
                        dismissProgressDialog();
                        if (chooseImageOverlay != null) chooseImageOverlay.dismiss();
                        rlMain.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Lets the user pick any image type through the system chooser. The result comes back with
     * SELECT_PICTURE.
     */
    private void selectedPicture() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Choose Photo"), SELECT_PICTURE);
    }

    /**
     * The camera writes the full photo to the file from defineImageUri instead of returning it in
     * data, and the intent carries a read grant for that URI.
     */
    private void takePhoto() {
        Intent takeImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imageUri = defineImageUri();
        takeImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        takeImageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(takeImageIntent, TAKE_PHOTO);
    }

    /**
     * Names the file after the current time in milliseconds, so each capture gets a new file under
     * the app's external Pictures folder.
     */
    private Uri defineImageUri() {
        File imagePhoto = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Telecity" + new Date().getTime() + ".jpg");
        Uri imageUri;
        // From Android 7 (N), file URIs cannot be passed to other apps, so a content URI from this
        // FileProvider authority is used. Older versions use a plain file URI.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)) {
            imageUri = FileProvider.getUriForFile(AccountSettingActivity.this, "com.lorronix.telecity.provider", imagePhoto);
        } else {
            imageUri = Uri.fromFile(imagePhoto);
        }
        // Sets imagePath as a side effect; onActivityResult later reads the camera's photo from
        // this path.
        imagePath = imagePhoto.getAbsolutePath();
        return imageUri;
    }

    /**
     * True only when the camera permission is granted.
     */
    private boolean checkCameraPermissions() {
        int cameraResult = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        return cameraResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True only when both read and write external storage are granted, matching the pair that
     * requestStoragePermissions asks for.
     */
    private boolean checkStoragePermissions() {
        int readExternalStorageResult = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeExternalStorageResult = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return readExternalStorageResult == PackageManager.PERMISSION_GRANTED && writeExternalStorageResult == PackageManager.PERMISSION_GRANTED;
    }

    private void requestCameraPermissions() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_CODE);
    }

    private void requestStoragePermissions() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }

    /**
     * Chains the permission prompts: a camera grant leads to a storage request when storage is
     * missing, so both can be asked for at first start.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A camera denial ends the chain, so storage is then asked for only when the gallery
        // option is tapped.
        if (requestCode == CAMERA_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!checkStoragePermissions()) {
                    requestStoragePermissions();
                }
            }
        } else if (requestCode == STORAGE_PERMISSION_CODE) {
            // Storage results lead to no further action here; the gallery opens on the user's next
            // tap.
            if (grantResults.length > 0) {
                int readExternalStorageResult = grantResults[0];
            }
        }
    }
    /**
     * Shared by the five required fields. It finds the edited field by comparing Editable
     * identity, resets that field's error and hint, then enables Save only while all five fields
     * are non-empty after trimming. The faded drawable marks Save as disabled.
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
            // Object identity with each field's Editable tells which of the five fields changed,
            // since the watcher is not told its source view.
            if (s == etUsername.getEditableText()){
                tilUsername.setError(null);
                tilUsername.setHint(getResources().getString(R.string.hint_username));
            }
            else if (s == etName.getEditableText()){
                tilName.setError(null);
                tilName.setHint(getResources().getString(R.string.hint_name));
            }
            else if (s == etEmail.getEditableText()){
                tilEmail.setError(null);
                tilEmail.setHint(getResources().getString(R.string.hint_email));
            }
            else if (s == etDob.getEditableText()){
                tilDob.setError(null);
                tilDob.setHint(getResources().getString(R.string.hint_dob));
            }
            else if (s == etPhone1.getEditableText()){
                tilPhone1.setError(null);
                tilPhone1.setHint(getResources().getString(R.string.hint_phone_1));
            }
            // The check covers every required field, not only the one just edited, so clearing any
            // of them disables Save again.
            String username = etUsername.getText().toString().trim();
            String name = etName.getText().toString().trim();
            String email = etEmail.getText().toString().trim();
            String phone1 = etPhone1.getText().toString().trim();
            String dateString = etDob.getText().toString().trim();
            // Text made only of spaces trims to empty, so, for example, a name of "   " keeps Save
            // disabled.
            if (username.isEmpty() ||name.isEmpty() || email.isEmpty()||phone1.isEmpty() || dateString.isEmpty()) {
                btnSave.setEnabled(false);
                btnSave.setBackground(getResources().getDrawable(R.drawable.rounded_corner_transparnet_green_button_with_radius));
            }else {
                btnSave.setEnabled(true);
                btnSave.setBackground(getResources().getDrawable(R.drawable.rounded_corner_green_button_with_radius));
            }
        }
    };
}
