/*
 * Email verification screen. The user types a code, and Next sends it with the email extra to the
 * user service. On success the next screen is chosen from the launching intent's extras (SCREEN,
 * PROFILE_UPDATE_IND, USER_TYPE, SHOP_NAME) and the stored "ScreenName" preference. Resend asks
 * the server for a new code, and this happens automatically on open unless the screen came from
 * registration. The back arrow and the system Back both log out and clear stored session values
 * before closing.
 */
package com.lorronix.telecity.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorronix.telecity.R;
import com.lorronix.telecity.TeleApplication;
import com.lorronix.telecity.common.ServiceFactory;
import com.lorronix.telecity.models.User;
import com.lorronix.telecity.models.enums.Indicator;
import com.lorronix.telecity.models.enums.Language;
import com.lorronix.telecity.models.enums.UserType;
import com.lorronix.telecity.services.UserService;
import com.lorronix.telecity.services.WebServiceResult;
import com.lorronix.telecity.views.CustomTextInputLayout;
import com.google.android.material.textfield.TextInputEditText;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VerificationActivity extends BasedActivity implements View.OnFocusChangeListener {

    @BindView(R.id.tilVerificationCode)
    CustomTextInputLayout tilVerificationCode;
    @BindView(R.id.etVerificationCode) TextInputEditText etVerificationCode;
    @BindView(R.id.btnNext)
    Button btnNext;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.btnResendNow) Button btnResendNow;

    /**
     * Keys for the extras read from the launching intent; several are forwarded under the same
     * keys to AccountSettingActivity, AdditionalInformationActivity and MainActivity.
     */
    public static final String EMAIL = "email";
    public static final String SCREEN = "screen";
    public static final String USER_TYPE = "userType";
    public static final String SHOP_NAME = "shopName";
    public static final String SOCIAL_ACCOUNT_IND = "socialAccountInd";
    public static final String PROFILE_UPDATE_IND = "profileUpdateInd";
    public static final String CART_COUNT = "cartCount";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);

        ButterKnife.bind(this);

        Typeface gilroyBold = Typeface.createFromAsset(getAssets(), "fonts/Gilroy-Bold.ttf");
        Typeface montserratBold = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Bold.ttf");
        Typeface pyidaungsuBold = Typeface.createFromAsset(getAssets(), "fonts/Pyidaungsu-Bold.ttf");

        // In Burmese the title and both buttons use Pyidaungsu; otherwise the title uses
        // Montserrat and the buttons use Gilroy.
        if(TeleApplication.language.equals(Language.my.toString())) {
            tvTitle.setTypeface(pyidaungsuBold);
            btnNext.setTypeface(pyidaungsuBold);
            btnResendNow.setTypeface(pyidaungsuBold);
        }else{
            tvTitle.setTypeface(montserratBold);
            btnNext.setTypeface(gilroyBold);
            btnResendNow.setTypeface(gilroyBold);
        }

        // Resends automatically only when SCREEN is present and is not "Register"; a missing
        // SCREEN sends nothing. true suppresses the confirmation alert.
        if (getIntent().getStringExtra(SCREEN)!= null && (!getIntent().getStringExtra(SCREEN).equals("Register"))) {
            resendEmail(true);
        }

        // The watcher toggles Next as the code changes; the focus listener flags an empty field
        // when the user leaves it.
        etVerificationCode.addTextChangedListener(watcher);
        etVerificationCode.setOnFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        String verificationCode = etVerificationCode.getText().toString().trim();
        if(!hasFocus)
        {
            // Acts only for a view whose tag equals "verificationCode". A single-space error puts
            // the layout in its error state without error text, and the hint carries the
            // "required" message instead.
            if (v.getTag().equals("verificationCode") && verificationCode.isEmpty()) {
                tilVerificationCode.setError(" ");
                tilVerificationCode.setHint(getResources().getString(R.string.error_required, getResources().getString(R.string.hint_verification_code)));
            }
        }
    }

    /**
     * Every edit clears the error and restores the plain hint, then enables Next only when the
     * trimmed code is non-empty. For example, "  " trims to "", so Next stays disabled with the
     * transparent background.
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
            // This is a reference check that the edited text belongs to the code field.
            if (editable == etVerificationCode.getEditableText()) {
                tilVerificationCode.setError(null);
                tilVerificationCode.setHint(getResources().getString(R.string.hint_verification_code));
            }
            String verificationCode = etVerificationCode.getText().toString().trim();
            if (!verificationCode.isEmpty()) {
                btnNext.setEnabled(true);
                btnNext.setBackground(getResources().getDrawable(R.drawable.rounded_corner_green_button_with_radius));
            } else {
                btnNext.setEnabled(false);
                btnNext.setBackground(getResources().getDrawable(R.drawable.rounded_corner_transparnet_green_button_with_radius));
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    public void btnNextOnClick(View v){
        showProgressDialog();
        // The code is sent as typed, with no trim.
        ServiceFactory.getService(UserService.class).verifyEmail(getIntent().getStringExtra(EMAIL), etVerificationCode.getText().toString())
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
                        if(handleError(response)) {

                            // This instance is used only below, to read the stored "ScreenName"
                            // preference.
                            TeleApplication application = new TeleApplication();

                            // Coming from registration, a verified code just closes this screen
                            // and returns to the previous one.
                            if(getIntent().getStringExtra(SCREEN).equals("Register")){
                                finish();
                            }else{
                                // A profile update indicator of Y opens AccountSettingActivity
                                // with SCREEN "Login", forwarding email, user type, social
                                // indicator, shop name and the cart count (default 0).
                                if(getIntent().getStringExtra(PROFILE_UPDATE_IND).equals(Indicator.Y.toString())){
                                    Intent intent = new Intent(VerificationActivity.this, AccountSettingActivity.class);
                                    intent.putExtra(EMAIL, getIntent().getStringExtra(EMAIL));
                                    intent.putExtra(SCREEN, "Login");
                                    intent.putExtra(USER_TYPE, getIntent().getStringExtra(USER_TYPE));
                                    intent.putExtra(SOCIAL_ACCOUNT_IND, getIntent().getStringExtra(SOCIAL_ACCOUNT_IND));
                                    intent.putExtra(SHOP_NAME, getIntent().getStringExtra(SHOP_NAME));
                                    intent.putExtra(CART_COUNT, getIntent().getIntExtra(CART_COUNT,0));
                                    startActivity(intent);
                                    finish();
                                }else{
                                    // A non-RETAIL user with no shop name (null or empty) is sent
                                    // to AdditionalInformationActivity before anything else.
                                    if(!getIntent().getStringExtra(USER_TYPE).equals(UserType.RETAIL.toString()) && (getIntent().getStringExtra(SHOP_NAME) == null || getIntent().getStringExtra(SHOP_NAME).equals(""))){
                                        Intent intent = new Intent(VerificationActivity.this, AdditionalInformationActivity.class);
                                        intent.putExtra(SCREEN, "Login");
                                        intent.putExtra(SOCIAL_ACCOUNT_IND, getIntent().getStringExtra(SOCIAL_ACCOUNT_IND));
                                        intent.putExtra(CART_COUNT, getIntent().getIntExtra(CART_COUNT,0));
                                        startActivity(intent);
                                        finish();
                                    }else{

                                        // The social account indicator is stored before any of the
                                        // destinations below opens.
                                        TeleApplication.saveSocialAccountInd(getIntent().getStringExtra(SOCIAL_ACCOUNT_IND));

                                        // The stored screen name picks the destination.
                                        // Notification, Order and ShippingAddress open those
                                        // screens with slide_in. Brand and CheckOut open
                                        // MainActivity with a selectedScreen extra. ItemDetail and
                                        // any other name just close this screen. With no stored
                                        // name, MainActivity opens with the cart count.
                                        String screenName = application.getStringSharedPreference("ScreenName");
                                        if(screenName != null) {
                                            if (screenName.equals("Notification")) {
                                                Intent intent = new Intent(VerificationActivity.this, NotificationActivity.class);
                                                startActivity(intent);
                                                overridePendingTransition(R.anim.slide_in, 0);
                                                finish();
                                            } else if (screenName.equals("Order")) {
                                                Intent intent = new Intent(VerificationActivity.this, MyOrderActivity.class);
                                                startActivity(intent);
                                                overridePendingTransition(R.anim.slide_in, 0);
                                                finish();
                                            } else if (screenName.equals("ShippingAddress")) {
                                                Intent intent = new Intent(VerificationActivity.this, ShippingAddressActivity.class);
                                                startActivity(intent);
                                                overridePendingTransition(R.anim.slide_in, 0);
                                                finish();
                                            } else if (screenName.equals("Brand")) {
                                                Intent intent = new Intent(VerificationActivity.this, MainActivity.class);
                                                intent.putExtra(CART_COUNT, getIntent().getIntExtra(CART_COUNT,0));
                                                intent.putExtra("selectedScreen", "Brand");
                                                startActivity(intent);
                                                finish();
                                            } else if (screenName.equals("ItemDetail")) {
                                                finish();
                                            } else if (screenName.equals("CheckOut")) {
                                                Intent intent = new Intent(VerificationActivity.this, MainActivity.class);
                                                intent.putExtra(CART_COUNT, getIntent().getIntExtra(CART_COUNT,0));
                                                intent.putExtra("selectedScreen", "CheckOut");
                                                startActivity(intent);
                                                finish();
                                            }else {
                                                finish();
                                            }
                                        }else{
                                            Intent intent = new Intent(VerificationActivity.this, MainActivity.class);
                                            intent.putExtra(CART_COUNT, getIntent().getIntExtra(CART_COUNT,0));
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.slide_in, 0);
                                            finish();
                                        }
                                    }
                                }
                            }
                        }
                        // Dismissed whatever the response, including when handleError rejects it.
                        dismissProgressDialog();
                    }
                });
    }


    public void btnResendNowOnClick(View v){
        resendEmail(false);
    }

    // initFlag is true for the automatic resend on open, which shows no confirmation alert
    private void resendEmail(final Boolean initFlag){
        // initFlag is final so the anonymous observer can read it after this method returns.
        showProgressDialog();
        ServiceFactory.getService(UserService.class).resendEmailVerification(getIntent().getStringExtra(EMAIL))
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
                        if(handleError(response)) {
                            if(!initFlag){
                                showAlert(getResources().getString(R.string.resend_verification_message));
                            }
                        }
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Logs out on the server. On a response accepted by handleError it notifies the application,
     * clears five stored keys, including the access token and "ScreenName", and closes the screen.
     * On an error the screen stays open with an alert.
     */
    private void onLogout(){
        showProgressDialog();
        ServiceFactory.getService(UserService.class).logout()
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
                        if(handleError(response)) {
                            TeleApplication.notifyLogout();

                            TeleApplication application = new TeleApplication();
                            application.clearSharedPreference("accessToken");
                            application.clearSharedPreference("userName");
                            application.clearSharedPreference("userId");
                            application.clearSharedPreference("socialAccountInd");
                            application.clearSharedPreference("ScreenName");

                            finish();
                        }
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * The back arrow goes through logout, so it leaves only after the server accepts the logout.
     */
    public void ivBackOnClick(View v){
        onLogout();
    }

    @Override
    public void onBackPressed() {
        onLogout();
    }
}
