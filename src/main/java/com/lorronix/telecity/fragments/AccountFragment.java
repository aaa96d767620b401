/*
 * Drives the account screen. It switches between login and logout controls by whether
 * TeleApplication holds an access token, sets fonts and a flag for the current language, and
 * passes menu taps to the host activity through OnFragmentInteractionListener. On every resume it
 * fetches the profile, shows the name, wholesale label and avatar, saves the background image path
 * and reports the cart count. A language dialog stores the chosen language and restarts
 * MainActivity. The listener is set in onAttach and cleared in onDetach, which also cancels any
 * profile request still running.
 */
package com.lorronix.telecity.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorronix.telecity.R;
import com.lorronix.telecity.TeleApplication;
import com.lorronix.telecity.activities.MainActivity;
import com.lorronix.telecity.common.Constant;
import com.lorronix.telecity.common.ServiceFactory;
import com.lorronix.telecity.models.User;
import com.lorronix.telecity.models.enums.Language;
import com.lorronix.telecity.models.enums.SaleType;
import com.lorronix.telecity.services.UserService;
import com.lorronix.telecity.services.WebServiceResult;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AccountFragment extends BaseFragment {
    @BindView(R.id.rlMainLayout)
    RelativeLayout rlMainLayout;
    @BindView(R.id.civProfile)
    CircularImageView civProfile;
    @BindView(R.id.rlMyOrder)
    RelativeLayout rlMyOrder;
    @BindView(R.id.ivFlag)
    ImageView ivFlag;
    @BindView(R.id.tvFullName)
    TextView tvFullName;
    @BindView(R.id.tvAddressBook)
    TextView tvAddressBook;
    @BindView(R.id.tvMyOrder)
    TextView tvMyOrder;
    @BindView(R.id.tvNotification)
    TextView tvNotification;
    @BindView(R.id.tvSelectLanguage)
    TextView tvSelectLanguage;
    @BindView(R.id.tvPaymentPolicy)
    TextView tvPaymentPolicy;
    @BindView(R.id.tvAboutUs)
    TextView tvAboutUs;
    @BindView(R.id.tvContactUs)
    TextView tvContactUs;
    @BindView(R.id.tvTermsOfService)
    TextView tvTermsOfService;
    @BindView(R.id.tvShareApp)
    TextView tvShareApp;
    @BindView(R.id.tvWholeSale)
    TextView tvWholeSale;
    @BindView(R.id.rlMain)
    RelativeLayout rlMain;
    @BindView(R.id.rlSelectLanguage)
    RelativeLayout rlSelectLanguage;
    @BindView(R.id.rlPaymentPolicy)
    RelativeLayout rlPaymentPolicy;
    @BindView(R.id.rlAboutUs)
    RelativeLayout rlAboutUs;
    @BindView(R.id.rlTermsOfService)
    RelativeLayout rlTermsOfService;
    @BindView(R.id.rlContactUs)
    RelativeLayout rlContactUs;
    @BindView(R.id.rlNotification)
    RelativeLayout rlNotification;
    @BindView(R.id.btnAccountSetting)
    Button btnAccountSetting;
    @BindView(R.id.rlAddressBook)
    RelativeLayout rlAddressBook;
    @BindView(R.id.btnLogout)
    Button btnLogout;
    @BindView(R.id.llAccountSetting)
    LinearLayout llAccountSetting;
    @BindView(R.id.btnLogin)
    Button btnLogin;
    @BindView(R.id.llLogin)
    LinearLayout llLogin;
    @BindView(R.id.rlShareApp)
    RelativeLayout rlShareApp;

    /**
     * Kept so a tap on the language row can check whether the dialog is already showing before it
     * builds another.
     */
    Dialog selectLanguageOverlay;

    /**
     * The host activity, set only when it implements OnFragmentInteractionListener; every menu tap
     * and the cart count go through it.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * The profile request last started, unsubscribed when the fragment detaches, since its reply
     * then has no screen.
     */
    private Subscription profileSubscription;

    /**
     * Arguments are an empty bundle; the fragment reads all its state from TeleApplication.
     */
    public static AccountFragment newInstance() {
        AccountFragment fragment = new AccountFragment();
        final Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View cview = inflater.inflate(R.layout.fragment_account, container, false);
        ButterKnife.bind(this, cview);

        // All four typefaces are loaded each time the view is created; the branch below picks
        // among them.
        final Typeface gilroyBoldFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Gilroy-Bold.ttf");
        final Typeface montserratBoldFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Bold.ttf");
        final Typeface quicksandBoldFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Quicksand-Bold.ttf");
        final Typeface pyidaungsuBoldFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Pyidaungsu-Bold.ttf");

        // For Myanmar every label gets the Pyidaungsu bold face; otherwise the name and wholesale
        // label use Montserrat, logout uses Gilroy and the menu rows use Quicksand.
        if (TeleApplication.language.equals(Language.my.toString())) {
            tvFullName.setTypeface(pyidaungsuBoldFont);
            tvAddressBook.setTypeface(pyidaungsuBoldFont);
            tvMyOrder.setTypeface(pyidaungsuBoldFont);
            tvNotification.setTypeface(pyidaungsuBoldFont);
            tvSelectLanguage.setTypeface(pyidaungsuBoldFont);
            tvPaymentPolicy.setTypeface(pyidaungsuBoldFont);
            tvAboutUs.setTypeface(pyidaungsuBoldFont);
            tvContactUs.setTypeface(pyidaungsuBoldFont);
            tvTermsOfService.setTypeface(pyidaungsuBoldFont);
            tvShareApp.setTypeface(pyidaungsuBoldFont);
            btnLogout.setTypeface(pyidaungsuBoldFont);
            tvWholeSale.setTypeface(pyidaungsuBoldFont);
        } else {
            tvFullName.setTypeface(montserratBoldFont);
            tvAddressBook.setTypeface(quicksandBoldFont);
            tvMyOrder.setTypeface(quicksandBoldFont);
            tvNotification.setTypeface(quicksandBoldFont);
            tvSelectLanguage.setTypeface(quicksandBoldFont);
            tvPaymentPolicy.setTypeface(quicksandBoldFont);
            tvAboutUs.setTypeface(quicksandBoldFont);
            tvContactUs.setTypeface(quicksandBoldFont);
            tvTermsOfService.setTypeface(quicksandBoldFont);
            tvShareApp.setTypeface(quicksandBoldFont);
            btnLogout.setTypeface(gilroyBoldFont);
            tvWholeSale.setTypeface(montserratBoldFont);
        }

        // Only "my" shows the Myanmar flag; "en" and any other value fall through to the English
        // flag.
        if (TeleApplication.language.equals("my")) {
            ivFlag.setImageDrawable(getResources().getDrawable(R.drawable.myanmar_flag_icon));
        } else if (TeleApplication.language.equals("en")) {
            ivFlag.setImageDrawable(getResources().getDrawable(R.drawable.english_flag_icon));
        }else{
            ivFlag.setImageDrawable(getResources().getDrawable(R.drawable.english_flag_icon));
        }

        // Sets the first login state before the listeners below are attached; onResume and the
        // refresh listener set it again later.
        checkLogin();

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onLogin();
            }
        });


        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the avatar to the default picture before the activity handles the logout,
                // so the previous user's photo does not stay on screen.
                civProfile.setImageDrawable(getResources().getDrawable(R.drawable.default_user));
                mListener.onLogout();

            }
        });

        ((MainActivity) getActivity()).setFragmentRefreshListener(new MainActivity.FragmentRefreshListener() {
            @Override
            public void onRefresh() {
                // Lets MainActivity ask this fragment to re-check the token, for example after a
                // login or logout elsewhere.
                checkLogin();
            }
        });

        rlSelectLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built only when none exists yet or the last one has been closed,
                // so repeated taps don't stack dialogs.
                if (selectLanguageOverlay == null) {
                    selectLanguageOverlay();
                } else if (!selectLanguageOverlay.isShowing()) {
                    selectLanguageOverlay();
                }
            }
        });

        rlPaymentPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onPaymentPolicy();
            }
        });

        rlAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAboutUs();
            }
        });

        rlTermsOfService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onTermsOfService();
            }
        });

        rlContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onContactUs();
            }
        });

        rlNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onNotification();
            }
        });

        btnAccountSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAccountSetting();
            }
        });

        rlAddressBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onShippingAddress();
            }
        });

        rlMyOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onMyOrder();
            }
        });

        rlShareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Builds a plain-text share with a subject and a store link to this package,
                    // offered through a chooser; any exception thrown while starting it is
                    // ignored.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Shop App");

                    String shareMessage= "\nLet me recommend you this application\n";
                    shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + "com.lorronix.telecity";
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    startActivity(Intent.createChooser(shareIntent, "Choose one"));
                } catch(Exception e) {
                }
            }
        });

        // The background is loaded only when a path has been saved, which getProfile does after a
        // successful profile reply.
        if(TeleApplication.backgroundImageUrl != null) {
            // The token goes in the query string, so a path "bg/1.jpg" with token "abc" loads
            // IMAGE_BASE_URL + "bg/1.jpg?accessToken=abc".
            Picasso.get()
                    .load(Constant.IMAGE_BASE_URL + TeleApplication.backgroundImageUrl + "?accessToken=" + TeleApplication.accessToken)
                    .into(backgroundTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            // A failed load or the preparing step leaves the current background
                            // unchanged.
                            rlMainLayout.setBackground(new BitmapDrawable(rlMainLayout.getResources(), bitmap));
                        }

                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    });
        }
        return cview;
    }

    /**
     * Builds and shows a full-screen, undimmed, transparent dialog for choosing English or
     * Myanmar, and shows rlMain for as long as the dialog is open.
     */
    private void selectLanguageOverlay() {
        // rlMain is hidden again in both close paths below, the close icon and the back key.
        rlMain.setVisibility(View.VISIBLE);
        selectLanguageOverlay = new Dialog(getActivity());
        selectLanguageOverlay.requestWindowFeature(Window.FEATURE_NO_TITLE);
        selectLanguageOverlay.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        selectLanguageOverlay.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        selectLanguageOverlay.getWindow().getAttributes().windowAnimations = R.style.OverlayDialogAnimation;
        WindowManager.LayoutParams wlp = selectLanguageOverlay.getWindow().getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.x = 0;
        wlp.y = 0;
        selectLanguageOverlay.setCancelable(true);
        // The content view is set before the window size so that setLayout applies to the inflated
        // layout.
        selectLanguageOverlay.setContentView(R.layout.select_language_overlay);
        selectLanguageOverlay.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        selectLanguageOverlay.show();

        // The views are looked up after show, once the dialog's content is in place.
        ImageView ivClose = selectLanguageOverlay.findViewById(R.id.ivClose);
        final RelativeLayout rlEnglish = selectLanguageOverlay.findViewById(R.id.rlEnglish);
        final RelativeLayout rlMyanmar = selectLanguageOverlay.findViewById(R.id.rlMyanmar);
        final TextView tvEnglish = selectLanguageOverlay.findViewById(R.id.tvEnglish);
        final TextView tvMyanmar = selectLanguageOverlay.findViewById(R.id.tvMyanmar);

        final TeleApplication application = (TeleApplication) getActivity().getApplication();
        // The highlight uses the language saved in preferences, while the typefaces below follow
        // the static TeleApplication.language.
        String language = application.getStringSharedPreference(Constant.LANGUAGE);

        final Typeface quicksandBoldFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Quicksand-Bold.ttf");
        final Typeface pyidaungsuBoldFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Pyidaungsu-Bold.ttf");

        if (TeleApplication.language.equals(Language.my.toString())) {
            tvEnglish.setTypeface(pyidaungsuBoldFont);
            tvMyanmar.setTypeface(pyidaungsuBoldFont);
        } else {
            tvEnglish.setTypeface(quicksandBoldFont);
            tvMyanmar.setTypeface(quicksandBoldFont);
        }
        // A black border marks the current choice; only "my" highlights Myanmar, and "en" or any
        // other value highlights English.
        if (language.equals("my")) {
            rlMyanmar.setBackground(getResources().getDrawable(R.drawable.rectangle_black_border));
            rlEnglish.setBackground(getResources().getDrawable(R.drawable.rectangle_grey_border));
        } else if (language.equals("en")) {
            rlMyanmar.setBackground(getResources().getDrawable(R.drawable.rectangle_grey_border));
            rlEnglish.setBackground(getResources().getDrawable(R.drawable.rectangle_black_border));
        }else{
            rlMyanmar.setBackground(getResources().getDrawable(R.drawable.rectangle_grey_border));
            rlEnglish.setBackground(getResources().getDrawable(R.drawable.rectangle_black_border));
        }
        rlEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The highlight moves first so the choice shows before the activity restarts.
                rlMyanmar.setBackground(getResources().getDrawable(R.drawable.rectangle_grey_border));
                rlEnglish.setBackground(getResources().getDrawable(R.drawable.rectangle_black_border));
                // setLocale restarts MainActivity at once; setNewLocale then applies the new
                // locale and restarts it again.
                setLocale();
                setNewLocale("en");
                // The language is kept both in the static field that this screen reads and in
                // shared preferences, where the dialog reads it next time.
                TeleApplication.saveLanguage(Language.en.toString());
                application.saveStringSharedPreference(Constant.LANGUAGE, Language.en.toString());
                // ViewPump is set up again with the Quicksand regular face as the default, so
                // views inflated after this use it.
                ViewPump.init(ViewPump.builder()
                        .addInterceptor(new CalligraphyInterceptor(
                                new CalligraphyConfig.Builder()
                                        .setDefaultFontPath("fonts/Quicksand-Regular.ttf")
                                        .setFontAttrId(R.attr.fontPath)
                                        .build()))
                        .build());
            }
        });

        rlMyanmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlMyanmar.setBackground(getResources().getDrawable(R.drawable.rectangle_black_border));
                rlEnglish.setBackground(getResources().getDrawable(R.drawable.rectangle_grey_border));
                setLocale();
                setNewLocale("my");
                TeleApplication.saveLanguage(Language.my.toString());
                application.saveStringSharedPreference(Constant.LANGUAGE, Language.my.toString());
                // Same as the English path but with the Pyidaungsu regular face, which Myanmar
                // text uses.
                ViewPump.init(ViewPump.builder()
                        .addInterceptor(new CalligraphyInterceptor(
                                new CalligraphyConfig.Builder()
                                        .setDefaultFontPath("fonts/Pyidaungsu-Regular.ttf")
                                        .setFontAttrId(R.attr.fontPath)
                                        .build()))
                        .build());
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectLanguageOverlay.dismiss();
                rlMain.setVisibility(View.GONE);
            }
        });

        selectLanguageOverlay.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back dismisses the dialog and hides rlMain; returning true for every key means
                // the dialog consumes all key events, not just back.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    selectLanguageOverlay.dismiss();
                    rlMain.setVisibility(View.GONE);
                }
                return true;
            }
        });
    }


    /**
     * A null or empty token counts as logged out: only the login block shows. Any other token
     * shows the logout button and account settings instead.
     */
    private void checkLogin() {
        if (TeleApplication.accessToken != null && !TeleApplication.accessToken.equals("")) {
            // User is logged in
            btnLogout.setVisibility(View.VISIBLE);
            llAccountSetting.setVisibility(View.VISIBLE);
            llLogin.setVisibility(View.GONE);
        } else {
            // User is not logged in
            btnLogout.setVisibility(View.GONE);
            llAccountSetting.setVisibility(View.GONE);
            llLogin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the profile on an IO thread and handles the reply on the main thread, with a
     * progress dialog shown for the wait.
     */
    private void getProfile() {
        showProgressDialog();
        // The subscription is stored so onDetach can cancel it if the fragment goes away before
        // the reply arrives.
        profileSubscription = ServiceFactory.getService(UserService.class).profile()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<WebServiceResult<User>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure, or the invalid-response IOException raised by the
                        // interceptor, ends up here and is shown as an alert.
                        dismissProgressDialog();
                        showAlert(e.toString());
                    }

                    @Override
                    public void onNext(WebServiceResult<User> result) {
                        // Profile fields are applied only when handleError accepts the result;
                        // the progress dialog is dismissed either way.
                        if (handleError(result)) {
                            User user = result.getResponse();
                            tvFullName.setText(user.getFullName());

                            // The wholesale label shows for the WHOLESALE and SPECIAL sale types
                            // and is hidden for any other type.
                            if (user.getType().equals(SaleType.WHOLESALE.toString()) || user.getType().equals(SaleType.SPECIAL.toString())) {
                                tvWholeSale.setVisibility(View.VISIBLE);
                            } else {
                                tvWholeSale.setVisibility(View.GONE);
                            }

                            // The default picture shows while the avatar loads; the URL is the
                            // image base, the profile path and the token query, built the same way
                            // as for the background.
                            Picasso.get()
                                    .load(Constant.IMAGE_BASE_URL + user.getProfileImageUrl() + "?accessToken=" + TeleApplication.accessToken)
                                    .placeholder(getResources().getDrawable(R.drawable.default_user))
                                    .into(civProfile);
                            // Saved for the next onCreateView, which loads the background from
                            // this path.
                            TeleApplication.saveBackgroundImageUrl(user.getBackgroundImageUrl());
                            // Passes the server's cart count up to the activity.
                            mListener.onCartCount(user.getTotalCartItemCount());
                        }
                        dismissProgressDialog();
                    }
                });
    }


    /**
     * Implemented by the host activity; each method matches one control or event on this screen,
     * and onCartCount carries the count from the profile reply.
     */
    public interface OnFragmentInteractionListener {
        public void onLogout();

        public void onAccountSetting();

        public void onShippingAddress();

        public void onCartCount(int totalCartItemCount);

        public void onMyOrder();

        public void onNotification();

        public void onPaymentPolicy();

        public void onAboutUs();

        public void onContactUs();

        public void onTermsOfService();

        public void onLogin();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // When the activity doesn't implement the interface, mListener stays null.
        if (activity instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so callbacks that arrive later do not reach the detached activity.
        mListener = null;
        if (profileSubscription != null) {
            profileSubscription.unsubscribe();
        }
    }


    /**
     * Hands the locale change to TeleApplication's locale manager, then restarts MainActivity; it
     * returns true in every case.
     */
    private boolean setNewLocale(String language) {
        TeleApplication.localeManager.setNewLocale(getActivity(), language);
        restartActivity();
        return true;
    }

    public void setLocale() {
        restartActivity();
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing MainActivity in the task;
     * the "locale" extra marks the start as a locale restart.
     */
    public void restartActivity() {
        Intent i = new Intent(getActivity(), MainActivity.class);
        i.putExtra("locale", "locale");
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The profile is fetched on every resume so that the name, avatar, wholesale label and
        // cart count stay current after returning from other screens.
        getProfile();
        checkLogin();
    }
}
