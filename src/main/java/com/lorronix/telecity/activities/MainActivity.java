/*
 * Hosts the app's five bottom tabs (home, brand, cart, outlet, account) in one container and turns
 * the fragments' callbacks into screen launches. Picking a tab replaces the content fragment in a
 * back-stack transaction, recolors the tab bar through updateTab, and pushes the previous tab
 * number on backStacks. The fragment manager's back stack and backStacks therefore grow together,
 * and Back pops both. Tab numbers run 1 to 5 and index the bound view arrays at number minus one.
 * selectedIndex holds the highlighted tab, and updateTab reads it as the tab to reset, so it must
 * be assigned only after updateTab. Checkout and logout call web services on the IO scheduler and
 * handle the results on the main thread.
 */
package com.lorronix.telecity.activities;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.lorronix.telecity.R;
import com.lorronix.telecity.TeleApplication;
import com.lorronix.telecity.common.ServiceFactory;
import com.lorronix.telecity.fragments.AccountFragment;
import com.lorronix.telecity.fragments.BaseFragment;
import com.lorronix.telecity.fragments.BrandFragment;
import com.lorronix.telecity.fragments.CartFragment;
import com.lorronix.telecity.fragments.HomeFragment;
import com.lorronix.telecity.fragments.OutletFragment;
import com.lorronix.telecity.models.ShippingAddressWrapper;
import com.lorronix.telecity.models.User;
import com.lorronix.telecity.models.enums.Indicator;
import com.lorronix.telecity.models.enums.Language;
import com.lorronix.telecity.services.ShippingAddressService;
import com.lorronix.telecity.services.UserService;
import com.lorronix.telecity.services.WebServiceResult;

import java.util.Stack;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements the interaction listeners of four tab fragments, so those fragments can hand
 * navigation, cart counts and brand selection back to the activity.
 */
public class MainActivity extends BasedActivity implements AccountFragment.OnFragmentInteractionListener,
        HomeFragment.OnFragmentInteractionListener, CartFragment.OnFragmentInteractionListener, BrandFragment.OnFragmentInteractionListener {
    /**
     * Intent extra keys read in onResume: a nonzero cart count shows the badge, and a screen name
     * picks the tab to open.
     */
    public static final String CART_COUNT = "cartCount";
    public static final String SELECTED_SCREEN = "selectedScreen";
    /**
     * Previous tab numbers, one pushed per tab selection and one popped per Back, so the highlight
     * follows the fragment back stack; saved and restored across recreation.
     */
    private Stack<Integer> backStacks = new Stack<>();
    /**
     * Number (1 to 5) of the highlighted tab, which updateTab turns black before highlighting the
     * new one.
     */
    private int selectedIndex;
    private String locale;
    private Bundle extra;
    /**
     * Tab views in the order home, brand, cart, outlet, account, so tab number n sits at array
     * index n - 1.
     */
    @BindViews({R.id.rlHome, R.id.rlBrand, R.id.rlCart, R.id.rlOutlet, R.id.rlAccount})
    public RelativeLayout[] tabs;
    @BindViews({R.id.ivHome, R.id.ivBrand, R.id.ivCart, R.id.ivOutlet, R.id.ivAccount})
    public ImageView[] imageViews;
    @BindViews({R.id.tvHome, R.id.tvBrand, R.id.tvCart, R.id.tvOutlet, R.id.tvAccount})
    public TextView[] textViews;
    @BindView(R.id.tvCartCount)
    TextView tvCartCount;
    /**
     * Filters handed to the brand tab; -1 until onSelectCategory sets them.
     */
    int selectedCategoryId = -1, selectedBrandId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // On first start the locale comes from the launch intent, or is null when the intent has
        // no extras.
        if (savedInstanceState == null) {
            extra = getIntent().getExtras();
            if (extra == null) {
                locale = null;
            } else {
                locale = extra.getString("locale");
            }
        } else {
            locale = (String) savedInstanceState.getSerializable("locale");
        }

        final TeleApplication tele = (TeleApplication)getApplication();
        String language = tele.getStringSharedPreference("LANGUAGE");
        // A missing or empty saved language defaults to English. It is stored both in the
        // application and in the shared preferences, so later reads find it set.
        if (language == null || language.equals("")) {
            TeleApplication.saveLanguage(Language.en.toString());
            tele.saveStringSharedPreference("LANGUAGE", Language.en.toString());
            language = Language.en.toString();
        }

        // Both fonts are loaded; Language.my gets Pyidaungsu for the tab labels and every other
        // language gets Quicksand.
        Typeface quickSandBold = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Bold.ttf");
        Typeface pyidaungsuBold = Typeface.createFromAsset(getAssets(), "fonts/Pyidaungsu-Bold.ttf");

        if (language.equals(Language.my.toString())) {
            textViews[0].setTypeface(pyidaungsuBold);
            textViews[1].setTypeface(pyidaungsuBold);
            textViews[2].setTypeface(pyidaungsuBold);
            textViews[3].setTypeface(pyidaungsuBold);
            textViews[4].setTypeface(pyidaungsuBold);
        } else {
            textViews[0].setTypeface(quickSandBold);
            textViews[1].setTypeface(quickSandBold);
            textViews[2].setTypeface(quickSandBold);
            textViews[3].setTypeface(quickSandBold);
            textViews[4].setTypeface(quickSandBold);
        }

        // Setting selectedIndex to 1 first makes the first updateTab reset tab 1 before
        // highlighting it. It also makes tab 1 the first value pushed on backStacks, paired with a
        // back stack count of 1. A recreated screen gets its fragments back from the fragment
        // manager, and its tab stack and highlight from the saved state.
        selectedIndex = 1;
        if (savedInstanceState == null) {
            selectTabAtIndex(1);
        } else {
            // On recreation the saved tab history replaces the new empty stack. updateTab runs
            // while selectedIndex is still 1, so it resets the home tab and highlights the saved
            // one, and only then is selectedIndex set.
            backStacks = (Stack<Integer>) savedInstanceState.getSerializable("backStacks");
            updateTab(savedInstanceState.getInt("selectedIndex"));
            selectedIndex = savedInstanceState.getInt("selectedIndex");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("backStacks", backStacks);
        // The highlighted tab is saved so onCreate can restore it after recreation.
        outState.putInt("selectedIndex", selectedIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A missing extra and an explicit 0 both read as 0 here, and either one leaves the badge
        // as it is.
        if (getIntent().getIntExtra(CART_COUNT, 0) != 0)
            cartCount(getIntent().getIntExtra(CART_COUNT, 0));
        if (getIntent().getStringExtra(SELECTED_SCREEN) != null) {
            // "Brand" opens tab 2 and "CheckOut" opens the cart tab, 3. The extra is used once, so
            // a later resume leaves the user's tab as it is.
            if (getIntent().getStringExtra(SELECTED_SCREEN).equals("Brand"))
                selectTabAtIndex(2);
            else if (getIntent().getStringExtra(SELECTED_SCREEN).equals("CheckOut"))
                selectTabAtIndex(3);
            getIntent().removeExtra(SELECTED_SCREEN);
        }
    }

    /**
     * Shows the count on the cart badge, or hides the badge for zero or negative counts; for
     * example, 3 shows "3" and 0 hides it.
     */
    public void cartCount(int count) {
        if (count > 0) {
            tvCartCount.setVisibility(View.VISIBLE);
            tvCartCount.setText(String.valueOf(count));
        } else
            tvCartCount.setVisibility(View.GONE);
    }

    /**
     * Takes the tab number from the clicked view's tag, so tag "4" selects the outlet tab; a tag
     * that is not an integer makes parseInt throw NumberFormatException.
     */
    public void tabChanged(View v) {
        selectTabAtIndex(Integer.parseInt(v.getTag().toString()));
    }

    /**
     * Builds a new fragment for tabs 1 to 5 and replaces the content with it, naming the
     * back-stack entry after the tab number; any other number changes nothing. Reselecting the
     * current tab still adds an entry and a push, so Back then stays on the same tab once for each
     * extra entry.
     */
    private void selectTabAtIndex(int index) {
        BaseFragment fragment = null;
        switch (index) {
            case 1:
                fragment = HomeFragment.newInstance();
                break;
            case 2:
                // The brand tab receives the last chosen brand and category, where -1 means none
                // has been chosen.
                Bundle brand = new Bundle();
                brand.putInt("brandId", selectedBrandId);
                brand.putInt("categoryId", selectedCategoryId);
                fragment = BrandFragment.newInstance();
                fragment.setArguments(brand);
                break;
            case 3:
                fragment = CartFragment.newInstance();
                break;
            case 4:
                fragment = OutletFragment.newInstance();
                break;
            case 5:
                fragment = AccountFragment.newInstance();
                break;
        }
        if (fragment != null) {
            FragmentTransaction tran = getFragmentManager().beginTransaction();
            tran.replace(R.id.tabContent, fragment).addToBackStack("" + index);
            tran.commit();

            // This must run before selectedIndex changes, because updateTab resets the tab that
            // selectedIndex still names. Going from tab 1 to tab 3: tab 1 turns black, tab 3 turns
            // green, 1 is pushed, and selectedIndex becomes 3.
            updateTab(index);

            backStacks.push(selectedIndex);
            selectedIndex = index;
        }
    }

    /**
     * Pops one fragment entry and one tab number together, which keeps the two stacks in step;
     * with an empty fragment back stack it does nothing.
     */
    public void backToPreviousFragment() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStackImmediate();
            int newIndex = backStacks.pop();
            updateTab(newIndex);
            selectedIndex = newIndex;
        }
    }

    /**
     * Turns the label and icon of tab selectedIndex black and those of tab index green; any number
     * other than 1 to 4 gets the account icons. selectedIndex is left unchanged, so callers assign
     * it afterwards.
     */
    protected void updateTab(int index) {
        textViews[selectedIndex - 1].setTextColor(getResources().getColor(android.R.color.black));
        if (selectedIndex == 1)
            imageViews[selectedIndex - 1].setImageDrawable(getResources().getDrawable(R.drawable.menu_home_black_icon));
        else if (selectedIndex == 2)
            imageViews[selectedIndex - 1].setImageDrawable(getResources().getDrawable(R.drawable.menu_brand_black_icon));
        else if (selectedIndex == 3)
            imageViews[selectedIndex - 1].setImageDrawable(getResources().getDrawable(R.drawable.menu_cart_black_icon));
        else if (selectedIndex == 4)
            imageViews[selectedIndex - 1].setImageDrawable(getResources().getDrawable(R.drawable.menu_outlet_black_icon));
        else
            imageViews[selectedIndex - 1].setImageDrawable(getResources().getDrawable(R.drawable.menu_account_black_icon));

        if (index == 1)
            imageViews[index - 1].setImageDrawable(getResources().getDrawable(R.drawable.menu_home_green_icon));
        else if (index == 2)
            imageViews[index - 1].setImageDrawable(getResources().getDrawable(R.drawable.menu_brand_green_icon));
        else if (index == 3)
            imageViews[index - 1].setImageDrawable(getResources().getDrawable(R.drawable.menu_cart_green_icon));
        else if (index == 4)
            imageViews[index - 1].setImageDrawable(getResources().getDrawable(R.drawable.menu_outlet_green_icon));
        else
            imageViews[index - 1].setImageDrawable(getResources().getDrawable(R.drawable.menu_account_green_icon));
        textViews[index - 1].setTextColor(getResources().getColor(R.color.green_400));
    }

    @Override
    public void onBackPressed() {
        // With only the first tab's entry left, the task moves to the background instead of
        // popping to an empty container. Otherwise the previous tab is highlighted and the default
        // handling pops the matching fragment entry.
        if (getFragmentManager().getBackStackEntryCount() == 1)
            moveTaskToBack(true);
        else {
            int newIndex = backStacks.pop();
            updateTab(newIndex);
            selectedIndex = newIndex;
            super.onBackPressed();
        }
    }

    /**
     * This launcher and the ones after it open their screen with the slide_in enter animation and
     * no exit animation.
     */
    @Override
    public void onPaymentPolicy() {
        startActivity(new Intent(MainActivity.this, PaymentPolicyActivity.class));
        overridePendingTransition(R.anim.slide_in, 0);
    }

    @Override
    public void onAboutUs() {
        startActivity(new Intent(MainActivity.this, AboutUsActivity.class));
        overridePendingTransition(R.anim.slide_in, 0);
    }

    @Override
    public void onTermsOfService() {
        startActivity(new Intent(MainActivity.this, TermsOfServiceActivity.class));
        overridePendingTransition(R.anim.slide_in, 0);
    }

    @Override
    public void onContactUs() {
        startActivity(new Intent(MainActivity.this, ContactUsActivity.class));
        overridePendingTransition(R.anim.slide_in, 0);
    }

    @Override
    public void onNotification() {
        startActivity(new Intent(MainActivity.this, NotificationActivity.class));
        overridePendingTransition(R.anim.slide_in, 0);
    }

    @Override
    public void onAccountSetting() {
        startActivity(new Intent(MainActivity.this, AccountSettingActivity.class));
        overridePendingTransition(R.anim.slide_in, 0);
    }

    @Override
    public void onShippingAddress() {
        startActivity(new Intent(MainActivity.this, ShippingAddressActivity.class));
        overridePendingTransition(R.anim.slide_in, 0);
    }

    @Override
    public void onMyOrder() {
        startActivity(new Intent(MainActivity.this, MyOrderActivity.class));
        overridePendingTransition(R.anim.slide_in, 0);
    }

    @Override
    public void onItemDetail(int itemId) {
        Intent intent = new Intent(MainActivity.this, ItemDetailActivity.class);
        // The detail screen receives the chosen item's id under "itemId".
        intent.putExtra("itemId", itemId);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, 0);
    }

    @Override
    public void onCheckOut() {
        // The progress dialog is dismissed on every path: in onError, and at the end of onNext
        // whether or not handleError accepts the result.
        showProgressDialog();
        final ShippingAddressService service = ServiceFactory.getService(ShippingAddressService.class);
        // The request runs on the IO scheduler, and its callbacks run on the main thread, where
        // screens can be started.
        service.shippingAddressListEnquiry().observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(new Observer<WebServiceResult<ShippingAddressWrapper>>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dismissProgressDialog();
                showAlert(e.toString());
            }

            @Override
            public void onNext(WebServiceResult<ShippingAddressWrapper> result) {
                if (handleError(result)) {
                    boolean defaultFound = false;
                    int shippingAddressId = -1;
                    ShippingAddressWrapper shippingAddressWrapper = result.getResponse();
                    // An empty address list sends the user to add an address, tagged "CheckOut".
                    // Otherwise checkout starts with the default address: with indicators N, Y, Y
                    // the second address's id is used, because the loop stops at the first Y.
                    if (shippingAddressWrapper.getShippingAddressList().size() > 0) {
                        // use the default address, or the first one when none is marked default
                        for (int i = 0; i <= shippingAddressWrapper.getShippingAddressList().size() - 1; i++)
                            if (shippingAddressWrapper.getShippingAddressList().get(i).getDefaultInd().equals(Indicator.Y.toString())) {
                                shippingAddressId = shippingAddressWrapper.getShippingAddressList().get(i).getId();
                                defaultFound = true;
                                break;
                            }
                        if (!defaultFound)
                            shippingAddressId = shippingAddressWrapper.getShippingAddressList().get(0).getId();

                        Intent intent = new Intent(MainActivity.this, PlaceOrderActivity.class);
                        intent.putExtra("shippingAddressId", shippingAddressId);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in, 0);
                    } else {
                        Intent intent = new Intent(MainActivity.this, AddShippingAddressActivity.class);
                        intent.putExtra("screenName", "CheckOut");
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in, 0);
                    }
                }
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onLogout() {
        showProgressDialog();
        final UserService service = ServiceFactory.getService(UserService.class);
        // Same threading and dialog handling as onCheckOut, with the session cleared only when
        // handleError accepts the result.
        service.logout().observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(new Observer<WebServiceResult<User>>() {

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

                    // Once the logout is accepted, each stored session value is cleared, a
                    // registered fragment refreshes, and the cart badge is hidden.
                    TeleApplication.notifyLogout();
                    TeleApplication teleApplication = new TeleApplication();
                    teleApplication.clearSharedPreference("accessToken");
                    teleApplication.clearSharedPreference("userName");
                    teleApplication.clearSharedPreference("userId");
                    teleApplication.clearSharedPreference("socialAccountInd");
                    teleApplication.clearSharedPreference("ScreenName");

                    // The listener is optional; when none is registered the refresh is skipped.
                    if (getFragmentRefreshListener() != null)
                        getFragmentRefreshListener().onRefresh();

                    cartCount(0);
                }
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onLogin() {
        startActivity(new Intent(MainActivity.this, LoginActivity.class));
        overridePendingTransition(R.anim.slide_in, 0);
    }

    @Override
    public void onCartLogin() {
        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
        // The "cartScreen" extra set to "Cart" tells the login screen it was opened from the cart.
        intent.putExtra("cartScreen", "Cart");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, 0);
    }

    @Override
    public void onVerification(User user) {
        // Passes the user's email, update flag, type, social-account flag and shop name, with
        // "Login" as the screen extra.
        Intent intent = new Intent(MainActivity.this, VerificationActivity.class);
        intent.putExtra("email", user.getEmail());
        intent.putExtra("profileUpdateInd", user.getUpdateRequireInd());
        intent.putExtra("screen", "Login");
        intent.putExtra("userType", user.getType());
        intent.putExtra("socialAccountInd", user.getSocialAccountInd());
        intent.putExtra("shopName", user.getShopName());
        startActivity(intent);
    }

    @Override
    public void onAccountSetting(User user) {
        Intent intent = new Intent(MainActivity.this, AccountSettingActivity.class);
        intent.putExtra("email", user.getEmail());
        intent.putExtra("screen", "Login");
        intent.putExtra("userType", user.getType());
        intent.putExtra("socialAccountInd", user.getSocialAccountInd());
        intent.putExtra("shopName", user.getShopName());
        startActivity(intent);
    }

    @Override
    public void onAdditionalInfo(User user) {
        Intent intent = new Intent(MainActivity.this, AdditionalInformationActivity.class);
        intent.putExtra("socialAccountInd", user.getSocialAccountInd());
        startActivity(intent);
    }

    @Override
    public void onCartCount(int count) {
        cartCount(count);
    }

    @Override
    public void onSelectCategory(int categoryId, int brandId) {
        selectedCategoryId = categoryId;
        selectedBrandId = brandId;
        selectTabAtIndex(2);
    }

    /**
     * Set by a fragment that must reload after logout; may be null.
     */
    private FragmentRefreshListener fragmentRefreshListener;

    public FragmentRefreshListener getFragmentRefreshListener() {
        return fragmentRefreshListener;
    }

    public void setFragmentRefreshListener(FragmentRefreshListener fragmentRefreshListener) {
        this.fragmentRefreshListener = fragmentRefreshListener;
    }

    /**
     * Callback that onLogout uses to tell the registered fragment to reload.
     */
    public interface FragmentRefreshListener {
        void onRefresh();
    }
}
