/*
 * Runs the sign-in screen: it checks the two text fields as the user types and when a field loses
 * focus, then signs in by one of three routes. The routes are a username and password form, a
 * Facebook access token, or a Google access token got by trading a server auth code. Each route
 * ends in the same UserService.login call, and every reply that handleError accepts goes through
 * login(User), which picks the next screen from the user's indicators. Google and Facebook results
 * come back through onActivityResult, which sends the RC_SIGN_IN result down the Google path and
 * hands other results to callbackManager.
 */
package com.lorronix.telecity.activities;

import android.accounts.Account;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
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
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.material.textfield.TextInputEditText;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements OnFocusChangeListener so both text fields share onFocusChange for checks on leaving a
 * field; showProgressDialog, dismissProgressDialog, showAlert and handleError are inherited rather
 * than defined here.
 */
public class LoginActivity extends BasedActivity implements View.OnFocusChangeListener {

    /**
     * These view fields are filled by ButterKnife.bind in onCreate, so they are null before that
     * call and again after the binding is unbound.
     */
    @BindView(R.id.tilUsernameOrEmail)
    CustomTextInputLayout tilUsernameOrEmail;
    @BindView(R.id.tilPassword)
    CustomTextInputLayout tilPassword;
    @BindView(R.id.etUsernameOrEmail)
    TextInputEditText etUsernameOrEmail;
    @BindView(R.id.etPassword)
    TextInputEditText etPassword;
    @BindView(R.id.btnLogin)
    Button btnLogin;
    @BindView(R.id.tvCompanyName)
    TextView tvCompanyName;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvForgotPassword)
    TextView tvForgotPassword;
    @BindView(R.id.tvRegister)
    TextView tvRegister;


    /**
     * Read once in onCreate from the "deviceToken" preference and passed unchanged to every
     * UserService.login call, whichever route is used.
     */
    String deviceToken;
    /**
     * Stays null until the Facebook button is tapped; onActivityResult forwards non-Google results
     * only once it is set, and each tap replaces it with a new instance.
     */
    CallbackManager callbackManager;
    /**
     * Intent extra key; when its value is "Cart", closing or backing out clears "ScreenName" and
     * opens MainActivity instead of just finishing.
     */
    public static final String CART_SCREEN = "cartScreen";

    private static final String ACCOUNT_TYPE_GOOGLE = "com.google";
    private static final String AUTH_SCOPE = "oauth2:profile email";
    private GoogleSignInClient mGoogleSignInClient;
    private Account googleAccount;
    /**
     * Request code that signIn launches the Google intent with and that onActivityResult matches
     * to tell the Google result apart from Facebook results.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final String TAG = "GOOGLE_SIGN_IN";
    /**
     * Server auth code from the latest successful Google sign-in; onActivityResult sets it before
     * getGoogleToken posts it as the "code" form field.
     */
    String authCode;
    /**
     * Written on OkHttp's callback thread and then read on the UI thread inside runOnUiThread.
     */
    String googleToken = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must come after setContentView so the ids can be found in the inflated layout; every
        // @BindView field is non-null from here on.
        ButterKnife.bind(this);
        Typeface tfGilroyBold = Typeface.createFromAsset(this.getAssets(), "fonts/Gilroy-Bold.ttf");
        Typeface tfMontserratBold = Typeface.createFromAsset(this.getAssets(), "fonts/Montserrat-Bold.ttf");
        Typeface tfQuicksandBold = Typeface.createFromAsset(this.getAssets(), "fonts/Quicksand-Bold.ttf");
        Typeface tfRalewayBold = Typeface.createFromAsset(this.getAssets(), "fonts/Raleway-Bold.ttf");
        Typeface tfPyidaungsuBold = Typeface.createFromAsset(this.getAssets(), "fonts/Pyidaungsu-Bold.ttf");

        deviceToken = ((TeleApplication) getApplication()).getStringSharedPreference("deviceToken");

        // With the app language equal to Language.my, every label and the button use one bold
        // face; otherwise each view gets one of four other bold faces.
        if (TeleApplication.language.equals(Language.my.toString())) {
            tvCompanyName.setTypeface(tfPyidaungsuBold);
            tvTitle.setTypeface(tfPyidaungsuBold);
            tvForgotPassword.setTypeface(tfPyidaungsuBold);
            btnLogin.setTypeface(tfPyidaungsuBold);
            tvRegister.setTypeface(tfPyidaungsuBold);

        } else {
            tvCompanyName.setTypeface(tfRalewayBold);
            tvTitle.setTypeface(tfMontserratBold);
            tvForgotPassword.setTypeface(tfQuicksandBold);
            btnLogin.setTypeface(tfGilroyBold);
            tvRegister.setTypeface(tfGilroyBold);
        }

        // One watcher serves both fields; it tells them apart by comparing the Editable it
        // receives with each field's own Editable.
        etUsernameOrEmail.addTextChangedListener(watcher);
        etPassword.addTextChangedListener(watcher);

        etUsernameOrEmail.setOnFocusChangeListener(this);
        etPassword.setOnFocusChangeListener(this);

    }

    /**
     * Checks a field only when it loses focus, picking the field by its view tag, so the layout
     * must tag them "usernameOrEmail" and "password". A failure sets a one-space error and writes
     * the message into the hint. For example, a password "abc123" trims to 6 characters and gets
     * the password_length hint, while "   " trims to empty and gets error_required.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        String usernameOrEmail = etUsernameOrEmail.getText().toString().trim();
        String password = etPassword.getText().toString().trim();

        // Gaining focus does nothing here; errors are cleared only by the watcher when the text
        // changes.
        if (!hasFocus) {
            if (view.getTag().equals("usernameOrEmail")) {
                if (usernameOrEmail.isEmpty()) {
                    tilUsernameOrEmail.setError(" ");
                    tilUsernameOrEmail.setHint(getResources().getString(R.string.error_required, getResources().getString(R.string.hint_username_or_email)));
                }
            } else if (view.getTag().equals("password")) {
                if (password.isEmpty()) {
                    tilPassword.setError(" ");
                    tilPassword.setHint(getResources().getString(R.string.error_required, getResources().getString(R.string.hint_password)));
                } else if (password.length() < 8) {
                    tilPassword.setError(" ");
                    tilPassword.setHint(getResources().getString(R.string.password_length, getResources().getString(R.string.hint_password)));
                }
            }
        }
    }

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Only the field that changed gets its error removed and its plain hint back, so an
            // error on the other field stays visible.
            if (editable == etUsernameOrEmail.getEditableText()) {
                tilUsernameOrEmail.setError(null);
                tilUsernameOrEmail.setHint(getResources().getString(R.string.hint_username_or_email));
            } else if (editable == etPassword.getEditableText()) {
                tilPassword.setError(null);
                tilPassword.setHint(getResources().getString(R.string.hint_password));
            }

            String usernameOrEmail = etUsernameOrEmail.getText().toString().trim();
            String password = etPassword.getText().toString().trim();

            // Enabled only when both trimmed values are non-empty; a username of "  " keeps the
            // button disabled and transparent.
            if (!usernameOrEmail.isEmpty() && !password.isEmpty()) {
                btnLogin.setEnabled(true);
                btnLogin.setBackground(getResources().getDrawable(R.drawable.rounded_corner_green_button_with_radius));
            } else {
                btnLogin.setEnabled(false);
                btnLogin.setBackground(getResources().getDrawable(R.drawable.rounded_corner_transparnet_green_button_with_radius));
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Three cases: extra equal to "Cart" removes the extra, clears "ScreenName" and opens
     * MainActivity; no extra just finishes; any other value does nothing.
     */
    public void ivCloseOnClick(View view) {

        if(getIntent().getStringExtra(CART_SCREEN)!=null){
            if(getIntent().getStringExtra(CART_SCREEN).equals("Cart")){
                getIntent().removeExtra(CART_SCREEN);
                TeleApplication appState = new TeleApplication();
                appState.clearSharedPreference("ScreenName");
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }else{
            finish();
        }
    }

    /**
     * Same rules as ivCloseOnClick; super.onBackPressed is not called, so only these branches
     * decide whether the screen closes.
     */
    @Override
    public void onBackPressed(){
        if(getIntent().getStringExtra(CART_SCREEN)!=null){
            if(getIntent().getStringExtra(CART_SCREEN).equals("Cart")){
                getIntent().removeExtra(CART_SCREEN);
                TeleApplication appState = new TeleApplication();
                appState.clearSharedPreference("ScreenName");
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }else{
            finish();
        }
    }

    /**
     * Sends the raw, untrimmed field text with empty provider and token. subscribeOn puts the
     * request on the io scheduler and observeOn brings the callbacks back to the main thread, so
     * they may touch views.
     */
    public void btnLoginOnClick(View view) {

        showProgressDialog();
        ServiceFactory.getService(UserService.class).login(etUsernameOrEmail.getText().toString(), etPassword.getText().toString(), deviceToken, "", "")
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

                        // The dialog is dismissed after onNext whether or not handleError accepts
                        // the result; onError dismisses it itself and shows the exception text.
                        if (handleError(result)) {
                            login(result.getResponse());
                        }
                        dismissProgressDialog();
                    }
                });

    }

    /**
     * Opens the reset screen with a slide-in animation and keeps this activity on the back stack.
     */
    public void tvForgotPasswordOnClick(View view) {

        Intent intent = new Intent(this, ForgetPasswordActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, 0);
    }

    /**
     * Same pattern as tvForgotPasswordOnClick, for registration.
     */
    public void tvRegisterOnClick(View view) {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, 0);
    }

    /**
     * The login is started before the callback is registered; this still works because the result
     * only arrives later, when onActivityResult passes it to callbackManager.
     */
    public void ivFacebookOnClick(View view) {

        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,

                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        AccessToken accessToken = loginResult.getAccessToken();

                        showProgressDialog();
                        // Username and password are sent empty, and the provider name "facebook"
                        // tells the service to use the access token instead.
                        ServiceFactory.getService(UserService.class).login("", "", deviceToken, "facebook", accessToken.getToken().toString())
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
                                            login(result.getResponse());
                                        }

                                        dismissProgressDialog();

                                    }
                                });

                    }

                    // A cancel needs no cleanup because the progress dialog is shown only after
                    // success.
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException exception) {
                        // On an authorization error while a token is still held, the current
                        // session is logged out so the next tap begins without it.
                        if (exception instanceof FacebookAuthorizationException) {
                            if (AccessToken.getCurrentAccessToken() != null) {
                                LoginManager.getInstance().logOut();
                                Log.v("Telecity", exception.toString());
                            }
                        }
                    }
                });
    }

    /**
     * Asks for email, an ID token and a server auth code, all tied to the server_client_id string;
     * a new client is built on every tap before signIn launches the chooser.
     */
    public void ivGooglePlusOnClick(View view) {

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(getString(R.string.server_client_id))
                .requestServerAuthCode(getString(R.string.server_client_id))
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        signIn();
    }

    /**
     * Called from onActivityResult only after authCode has been set from the signed-in account.
     */
    private void handleSignInResult() {
        getGoogleToken(googleAccount);
    }

    // Exchanges the server auth code for a Google access token
    private void getGoogleToken(Account account) {

        // Fields of an OAuth 2.0 authorization_code grant; HashMap order is not fixed, and the
        // order of form fields does not matter to the endpoint.
        Map<String, String> formData = new HashMap<>();

        formData.put("grant_type", "authorization_code");
        formData.put("client_id", getString(R.string.server_client_id));
        formData.put("client_secret", getString(R.string.client_secret));
        formData.put("redirect_uri", "");
        formData.put("code", authCode);

        FormBody.Builder formBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : formData.entrySet()) {
            formBuilder.add(entry.getKey(), entry.getValue());
        }

        final FormBody body = formBuilder.build();
        Request request = new Request.Builder()
                .url("https://www.googleapis.com/oauth2/v4/token")
                .post(body)
                .build();

        // enqueue runs the request off the main thread, so neither callback may touch views
        // directly.
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged; no progress dialog is showing yet, so there is
                // nothing to dismiss.
                Log.e(TAG, e.toString());

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // If the reply has no "access_token" key, getString throws JSONException,
                    // which is printed and no sign-in follows.
                    JSONObject jsonResult = new JSONObject(response.body().string());
                    googleToken = jsonResult.getString("access_token");

                    // googleSignIn shows a dialog and subscribes, so it is posted to the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            googleSignIn(googleToken);
                            Log.i(TAG, "Google access token received");
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The parameter shadows the googleToken field; the value passed in is what gets sent, with
     * provider "google".
     */
    private void googleSignIn(String googleToken) {

        showProgressDialog();
        ServiceFactory.getService(UserService.class).login("", "", deviceToken, "google", googleToken)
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

                            login(result.getResponse());

                        }

                        dismissProgressDialog();

                    }
                });
    }

    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Checks run in order and the first match wins: null email leads to AccountSettingActivity; an
     * email indicator of N leads to VerificationActivity; an update indicator of Y leads to
     * AccountSettingActivity; a non-RETAIL type with a null or "" shop name leads to
     * AdditionalInformationActivity. For example, a verified non-RETAIL user needing no update,
     * with shop name "", reaches the fourth branch. Only the final branch stores the access token.
     */
    private void login(User user){

        TeleApplication appState = (TeleApplication) getApplication();

        if (user.getEmail() == null) {

            Intent intent = new Intent(this, AccountSettingActivity.class);
            intent.putExtra("email", user.getEmail());
            intent.putExtra("screen", "Login");
            intent.putExtra("userType", user.getType());
            intent.putExtra("socialAccountInd", user.getSocialAccountInd());
            intent.putExtra("shopName", user.getShopName());
            startActivity(intent);
            finish();
        } else if (user.getEmailVerificationInd().equals(Indicator.N.toString())) {
            Intent intent = new Intent(this, VerificationActivity.class);
            intent.putExtra("email", user.getEmail());
            intent.putExtra("profileUpdateInd", user.getUpdateRequireInd());
            intent.putExtra("screen", "Login");
            intent.putExtra("userType", user.getType());
            intent.putExtra("socialAccountInd", user.getSocialAccountInd());
            intent.putExtra("shopName", user.getShopName());
            startActivity(intent);
            finish();

        } else if (user.getUpdateRequireInd().equals(Indicator.Y.toString())) {
            Intent intent = new Intent(this, AccountSettingActivity.class);
            intent.putExtra("email", user.getEmail());
            intent.putExtra("screen", "Login");
            intent.putExtra("userType", user.getType());
            intent.putExtra("socialAccountInd", user.getSocialAccountInd());
            intent.putExtra("shopName", user.getShopName());
            startActivity(intent);
            finish();

        } else if (!user.getType().equals(UserType.RETAIL.toString()) && (user.getShopName() == null || user.getShopName().equals(""))) {
            Intent intent = new Intent(this, AdditionalInformationActivity.class);
            intent.putExtra("screen", "Login");
            intent.putExtra("socialAccountInd", user.getSocialAccountInd());
            startActivity(intent);
            finish();

        } else {

            // Read before the session is saved; a null value sends the user to MainActivity.
            String screenName = appState.getStringSharedPreference("ScreenName");

            TeleApplication.saveToken(user.getAccessToken());
            TeleApplication.saveUserName(user.getUsername());
            TeleApplication.saveSocialAccountInd(user.getSocialAccountInd());

            // Known names reopen their screen; "Brand" and "CheckOut" open MainActivity with a
            // selectedScreen extra; "ItemDetail" only finishes, returning to the screen below; any
            // other name acts like null.
            if(screenName !=null){
                if (screenName.equals("Notification")) {
                    Intent i = new Intent(this, NotificationActivity.class);
                    startActivity(i);
                    finish();

                } else if (screenName.equals("Order")) {
                    Intent i = new Intent(this, MyOrderActivity.class);
                    startActivity(i);
                    finish();

                } else if (screenName.equals("ShippingAddress")) {
                    Intent i = new Intent(this, ShippingAddressActivity.class);
                    startActivity(i);
                    finish();

                } else if (screenName.equals("Brand")) {
                    Intent i = new Intent(this, MainActivity.class);
                    i.putExtra("selectedScreen", "Brand");
                    i.putExtra("cartCount", user.getTotalCartItemCount());
                    startActivity(i);
                    finish();
                } else if (screenName.equals("ItemDetail")) {
                    finish();
                } else if (screenName.equals("CheckOut")) {
                    Intent i = new Intent(this, MainActivity.class);
                    i.putExtra("selectedScreen", "CheckOut");
                    i.putExtra("cartCount", user.getTotalCartItemCount());
                    startActivity(i);
                    finish();
                }else {

                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("cartCount", user.getTotalCartItemCount());
                    startActivity(intent);
                    finish();
                }
            }else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("cartCount", user.getTotalCartItemCount());
                startActivity(intent);
                finish();
            }

        }

        // Runs after every branch; clearing fires the watcher, which disables the login button
        // again.
        etUsernameOrEmail.getText().clear();
        etPassword.getText().clear();

        etUsernameOrEmail.setFocusable(true);
    }

    /**
     * Only RC_SIGN_IN is handled as a Google result; every other code goes to the Facebook
     * CallbackManager when one exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {

            super.onActivityResult(requestCode, resultCode, data);
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();
                // The account and auth code are stored before handleSignInResult, which needs
                // authCode for the token exchange; a failed result is only logged.
                googleAccount = acct.getAccount();
                authCode = acct.getServerAuthCode();
                handleSignInResult();
                Log.e(TAG, "Success Sign In");

            } else {
                Log.e(TAG, "Fail Sign In");
            }

        } else {
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
                super.onActivityResult(requestCode, resultCode, data);
            }

        }

    }
}
