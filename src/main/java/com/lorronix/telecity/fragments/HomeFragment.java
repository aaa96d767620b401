/*
 * Builds the home screen. Each onResume calls getHome, which clears the shared lists and fetches
 * the home data from HomeService on an IO thread. Back on the main thread it fills the banner
 * slider, the promotion text and the category, promotion and featured lists, then calls
 * getProfile. Add-to-cart buttons either open a variants overlay, where the picked values are
 * matched against the item's spec strings to choose one VariantsSpecs, or post straight to
 * CartService when the item has no variants. Navigation and cart counts go to the host activity
 * through OnFragmentInteractionListener, which is stored in onAttach and cleared in onDetach.
 */
package com.lorronix.telecity.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorronix.telecity.R;
import com.lorronix.telecity.TeleApplication;
import com.lorronix.telecity.adapters.CategoryAdapter;
import com.lorronix.telecity.adapters.FeaturedAdapter;
import com.lorronix.telecity.adapters.MainSliderAdapter;
import com.lorronix.telecity.adapters.PromotionAdapter;
import com.lorronix.telecity.adapters.VariantsSection;
import com.lorronix.telecity.common.Constant;
import com.lorronix.telecity.common.ServiceFactory;
import com.lorronix.telecity.models.CartWrapper;
import com.lorronix.telecity.models.Category;
import com.lorronix.telecity.models.Home;
import com.lorronix.telecity.models.HomeItems;
import com.lorronix.telecity.models.Item;
import com.lorronix.telecity.models.User;
import com.lorronix.telecity.models.Variants;
import com.lorronix.telecity.models.VariantsSpecs;
import com.lorronix.telecity.models.VariantsValue;
import com.lorronix.telecity.models.enums.Indicator;
import com.lorronix.telecity.models.enums.Language;
import com.lorronix.telecity.models.enums.UserType;
import com.lorronix.telecity.services.CartService;
import com.lorronix.telecity.services.HomeService;
import com.lorronix.telecity.services.PicassoImageLoadingService;
import com.lorronix.telecity.services.UserService;
import com.lorronix.telecity.services.WebServiceResult;
import com.lorronix.telecity.views.MaxHeightRecyclerView;
import com.lorronix.telecity.views.QtyNumberPicker;
import com.lorronix.telecity.views.ScrollableGridView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import ss.com.bannerslider.Slider;
import ss.com.bannerslider.event.OnSlideChangeListener;

/**
 * Implements VariantsSection.ClickListener so that every section built in selectVariants reports
 * value, header and footer clicks back to this fragment.
 */
public class HomeFragment extends BaseFragment implements VariantsSection.ClickListener {
    /**
     * Host callbacks. Set in onAttach only when the activity implements the interface, so it stays
     * null otherwise, and it is reset to null in onDetach.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Made visible when selectVariants opens the overlay, and hidden again by the close icon, the
     * back key, a header click and the post-add confirmation.
     */
    @BindView(R.id.rlMain)
    RelativeLayout rlMain;
    @BindView(R.id.llMain)
    LinearLayout llMain;
    /**
     * Gets the Myanmar bold font or the Latin bold font in onCreateView, depending on the app
     * language.
     */
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    /**
     * Filled with the promotion text from the home response and selected in onCreateView so it can
     * scroll.
     */
    @BindView(R.id.tvPromotionText)
    TextView tvPromotionText;
    /**
     * Tab button. It shows llPromotion and hides llFeatured, and restyles itself and btnFeatured
     * as the active and inactive tab.
     */
    @BindView(R.id.btnPromotion)
    Button btnPromotion;
    /**
     * Tab button mirroring btnPromotion. It shows llFeatured and hides llPromotion.
     */
    @BindView(R.id.btnFeatured)
    Button btnFeatured;
    @BindView(R.id.rlPromotion)
    RelativeLayout rlPromotion;
    /**
     * Only one of llPromotion and llFeatured is visible after a tab click; the tab listeners
     * switch them as a pair.
     */
    @BindView(R.id.llPromotion)
    LinearLayout llPromotion;
    @BindView(R.id.llFeatured)
    LinearLayout llFeatured;
    /**
     * Banner carousel fed with imageList. Its slide listener and the two arrow images keep
     * slidePosition in step with the visible slide.
     */
    @BindView(R.id.bannerSlider)
    Slider bannerSlider;
    /**
     * Steps the banner back by one. Its listener is attached in getHome only after a successful
     * load.
     */
    @BindView(R.id.ivLeft)
    ImageView ivLeft;
    /**
     * Steps the banner forward by one. Its listener is attached in getHome only after a successful
     * load.
     */
    @BindView(R.id.ivRight)
    ImageView ivRight;
    /**
     * Horizontal category strip. The layout manager set in onCreateView stays, because
     * categoryList sets one only when none exists.
     */
    @BindView(R.id.rvCategoryList)
    RecyclerView rvCategoryList;

    /**
     * Promotion grid with three columns when isTablet is true and two otherwise, set each time
     * promotionList runs.
     */
    @BindView(R.id.gvPromotion)
    ScrollableGridView gvPromotion;

    PromotionAdapter promotionAdapter;
    @BindView(R.id.gvFeatured)
    ScrollableGridView gvFeature;

    FeaturedAdapter featuredAdapter;

    /**
     * The same list instance is handed to CategoryAdapter. getHome clears it before each request
     * and refills it on success, and the click listener indexes into it by adapter position.
     */
    private List<Category> categoryList=new ArrayList<>();
    private CategoryAdapter categoryAdapter;

    /**
     * Backing list of the promotion grid adapter. Cleared and refilled by getHome, and indexed by
     * position in every promotion listener.
     */
    List<Item> promotionItemList = new ArrayList<>();
    /**
     * Backing list of the featured grid adapter. Cleared and refilled by getHome, and indexed by
     * position in every featured listener.
     */
    List<Item> featuredItemList = new ArrayList<>();

    /**
     * Holds the tapped item's Variants objects themselves, since addAll copies references.
     * Selection flags set in onItemRootViewClicked therefore land on the item's own VariantsValue
     * objects.
     */
    private List<Variants> variantsList =new ArrayList<>();
    /**
     * Specs of the tapped item. onItemRootViewClicked compares each spec string with the
     * comma-joined ids of the selected values.
     */
    private List<VariantsSpecs> variantsSpecsList =new ArrayList<>();
    /**
     * Rebuilt on each selectVariants call. The add-to-cart listeners check it so that no second
     * overlay opens while one is showing.
     */
    Dialog variantsOverlay;
    /**
     * Views inside the current overlay. They are kept as fields because onItemRootViewClicked
     * rewrites the price and the out-of-stock note after each value click.
     */
    TextView tvPrice,tvOutOfStock;
    RelativeLayout rlAddToCart;
    SectionedRecyclerViewAdapter sectionedAdapter ;
    /**
     * The spec whose string matched the current picks, or null. While it is null the overlay's Add
     * to cart click does nothing.
     */
    VariantsSpecs selectedVariantsSpecs;
    /**
     * After selectVariants this holds the last section added. onItemRootViewClicked works on the
     * section passed to it instead.
     */
    VariantsSection variantsSection;

    /**
     * Index of the banner slide shown, kept between 0 and maxSlide by the arrow listeners.
     */
    int slidePosition = 0;
    /**
     * Highest valid slide index. It is 2 until the first successful home load, then
     * imageList.size() - 1.
     */
    int maxSlide = 2;
    /**
     * Banner URLs built in getHome, each with the access token as a query parameter.
     */
    List<String> imageList = new ArrayList<>();

    /**
     * Creates the fragment with an empty argument bundle; nothing reads arguments back.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds the views, picks the title font, wires the two tab buttons, prepares the category
     * strip and starts the saved background image load. The list data itself waits for getHome in
     * onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
// Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_home, container, false);
        // Must run before any @BindView field is touched; until then every bound view field is
        // null.
        ButterKnife.bind(this, view);
        // Both fonts are loaded from assets on each call, and only one is used for the title.
        Typeface montserratBold = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Montserrat-Bold.ttf");
        Typeface myanmarBold = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Pyidaungsu-Bold.ttf");

        // The saved language code is compared with the Myanmar enum's string. Any other value
        // falls back to the Latin font.
        if(TeleApplication.language.equals(Language.my.toString())) {
            tvTitle.setTypeface(myanmarBold);
        }else{
            tvTitle.setTypeface(montserratBold);
        }

        // selected so the promotion text can scroll as a marquee
        tvPromotionText.setSelected(true);

        // Horizontal so the categories scroll sideways. setHasFixedSize tells RecyclerView that
        // adapter changes do not resize the strip itself.
        rvCategoryList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvCategoryList.setHasFixedSize(true);

        // Restyles the tabs: green underline drawable and green text on the promotion tab, white
        // background and black text on the featured tab, then swaps the panels.
        btnPromotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnPromotion.setBackgroundResource(R.drawable.home_green_underline);
                btnPromotion.setTextColor(getResources().getColor(R.color.green_400));
                btnFeatured.setBackgroundResource(android.R.color.white);
                btnFeatured.setTextColor(getResources().getColor(android.R.color.black));

                llPromotion.setVisibility(View.VISIBLE);
                llFeatured.setVisibility(View.GONE);
            }
        });

        // Mirror of the promotion tab listener with the roles reversed.
        btnFeatured.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnFeatured.setBackgroundResource(R.drawable.home_green_underline);
                btnFeatured.setTextColor(getResources().getColor(R.color.green_400));
                btnPromotion.setBackgroundResource(android.R.color.white);
                btnPromotion.setTextColor(getResources().getColor(android.R.color.black));

                llPromotion.setVisibility(View.GONE);
                llFeatured.setVisibility(View.VISIBLE);
            }
        });

        // Applies the background URL saved by an earlier getHome or getProfile, so the screen gets
        // its image before the network call returns. The access token is appended as a query
        // parameter.
        if(TeleApplication.backgroundImageUrl!=null) {
            Picasso.get()
                    .load(Constant.IMAGE_BASE_URL + TeleApplication.backgroundImageUrl + "?accessToken=" + TeleApplication.accessToken)
                    .into(backgroundTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            // Wraps the loaded bitmap in a BitmapDrawable using llMain's resources
                            // so density scaling matches the view.
                            llMain.setBackground(new BitmapDrawable(llMain.getResources(), bitmap));
                        }

                        // A failed load leaves llMain's current background in place.
                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    });
        }

        return view;
    }

    /**
     * Hides the soft keyboard using the fragment view's window token once the activity exists, so
     * the home screen opens without it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    /**
     * Implemented by the host activity. The fragment reports the cart count and asks the host to
     * open verification, account settings, login, the additional-info form, an item detail or a
     * category.
     */
    public interface OnFragmentInteractionListener {
        void onCartCount(int count);
        void onVerification(User user);
        void onAccountSetting(User user);
        void onLogin();
        void onAdditionalInfo(User user);
        void onItemDetail(int itemId);
        void onSelectCategory(int categoryId,int brandId);
    }

    //region Get Profile
    private void getProfile(){
        // The progress dialog shown here is closed in onError or at the end of onNext.
        showProgressDialog();

        // The request runs on the IO scheduler and its results arrive on the main thread, so
        // onNext can change views and call the listener.
        ServiceFactory.getService(UserService.class).profile()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<WebServiceResult<User>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();;
                        // The exception's toString is shown as the alert text.
                        showAlert(e.toString());
                    }

                    @Override
                    public void onNext(final WebServiceResult<User> userResult) {
                        // The profile is handled only when handleError(userResult) returns true.
                        // The progress dialog is dismissed at the end either way.
                        if(handleError(userResult)) {
                            final User user = userResult.getResponse();
                            final TeleApplication app = (TeleApplication) getActivity().getApplication();

                            // The first matching rule picks at most one redirect. An unverified
                            // email wins over a required update, which wins over a non-retail user
                            // without a shop name. For example, email N and update Y calls only
                            // onVerification.
                            if(user.getEmailVerificationInd().equals(Indicator.N.toString())){
                                mListener.onVerification(user);
                            }else if(user.getUpdateRequireInd().equals(Indicator.Y.toString())){
                                mListener.onAccountSetting(user);
                            }else if(!user.getType().equals(UserType.RETAIL.toString())
                                    &&(user.getShopName()==null || user.getShopName().equals(""))) {
                                mListener.onAdditionalInfo(user);
                            }

                            // Saves the profile's background URL, then reloads the image from the
                            // saved value, replacing the one set by getHome.
                            TeleApplication.saveBackgroundImageUrl(user.getBackgroundImageUrl());

                            if(TeleApplication.backgroundImageUrl!=null) {
                                Picasso.get()
                                        .load(Constant.IMAGE_BASE_URL + TeleApplication.backgroundImageUrl + "?accessToken=" + TeleApplication.accessToken)
                                        .into(backgroundTarget = new Target() {
                                            @Override
                                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                                llMain.setBackground(new BitmapDrawable(llMain.getResources(), bitmap));
                                            }

                                            @Override
                                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                                            }

                                            @Override
                                            public void onPrepareLoad(Drawable placeHolderDrawable) {

                                            }
                                        });
                            }

                            // The cart count is reported whether or not a redirect callback fired
                            // above.
                            mListener.onCartCount(user.getTotalCartItemCount());
                        }
                        dismissProgressDialog();;
                    }
                });
    }
    //endregion

    //region CategoryList
    private void categoryList(){
        // A new adapter is built over the shared categoryList on every home load, replacing the
        // one from the previous load.
        categoryAdapter = new CategoryAdapter(getActivity(),categoryList, TeleApplication.language);
        // Falls back to a vertical list only when no layout manager is set. After onCreateView the
        // horizontal one is present.
        if (rvCategoryList.getLayoutManager() == null) {
            rvCategoryList.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        rvCategoryList.setAdapter(categoryAdapter);
        categoryAdapter.notifyDataSetChanged();

        categoryAdapter.setOnItemClickListener(new CategoryAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Maps the clicked position to that category's id and brand id for the host.
                mListener.onSelectCategory(categoryList.get(position).getId(),categoryList.get(position).getBrandId());
            }

            @Override
            public void onItemLongClick(int position, View v) {
            }
        });
    }
    //endregion
    //region PromotionList
    private void promotionList(){
        // Handles a promotion cell's add-to-cart button.
        PromotionAdapter.customAddToCartButtonListener addToCartListener=new PromotionAdapter.customAddToCartButtonListener() {
            @Override
            public void onAddToCartButtonClickListener(int position) {
                // A null or empty token means the user is not logged in. Home is saved under
                // ScreenName before asking the host to log in; onResume clears that key once a
                // token exists.
                if( TeleApplication.accessToken==null || TeleApplication.accessToken.equals("")){
                    new TeleApplication().saveStringSharedPreference("ScreenName","Home");
                    mListener.onLogin();
                }else{

                    // Clears the selected flag on every value of every variant of the item, so the
                    // overlay opens with nothing picked. Leftover flags from an earlier opening
                    // would otherwise enter the spec string built in onItemRootViewClicked.
                    for(int i = 0; i<= promotionItemList.get(position).getVariants().size()-1; i++) {
                        for (int j = 0; j <= promotionItemList.get(position).getVariants().get(i).getValues().size() - 1; j++) {
                            promotionItemList.get(position).getVariants().get(i).getValues().get(j).setSelected(false);
                        }
                    }
                    // Replaces the shared variant and spec lists with this item's, which
                    // onItemRootViewClicked reads while the overlay is open.
                    variantsList.clear();
                    variantsList.addAll(promotionItemList.get(position).getVariants());
                    variantsSpecsList.clear();
                    variantsSpecsList.addAll(promotionItemList.get(position).getVariantSpecs());

                    // With at least one variant the user must pick values in the overlay. Without
                    // variants one unit is added directly, with a null spec id and isShowVariants
                    // false, so no overlay is closed afterwards.
                    if (variantsList.size() > 0) {

                        // Opens the overlay when none has been created yet or the current one is
                        // not showing. A tap while it is showing opens no second dialog.
                        if (variantsOverlay==null) {
                            selectVariants(promotionItemList.get(position).getVariants(), promotionItemList.get(position).getId(),promotionItemList.get(position));
                        } else if (!variantsOverlay.isShowing()) {
                            selectVariants(promotionItemList.get(position).getVariants(), promotionItemList.get(position).getId(),promotionItemList.get(position));
                        }
                    } else {
                        addToCart(promotionItemList.get(position).getId(), null, 1, false);
                    }
                }
            }
        };

        // Handles a promotion cell's share button by loading the item's first image and passing it
        // to shareContent.
        PromotionAdapter.customShareButtonListener shareButtonListener=new PromotionAdapter.customShareButtonListener() {
            @Override
            public void onShareButtonClickListener(int position) {

                // Installs a VM policy built with no detections set, replacing the policy in force
                // before.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());

                // Shares only items with at least one image. The first entry of getImages() is
                // loaded with the access token appended.
                if(promotionItemList.get(position).getImages()!=null && promotionItemList.get(position).getImages().length>0) {
                    Picasso.get()
                            .load(Constant.IMAGE_BASE_URL + promotionItemList.get(position).getImages()[0] + "?accessToken=" + TeleApplication.accessToken)
                            .into(new Target() {
                                @Override
                                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                    // The title comes from the Myanmar name when the language is
                                    // Myanmar and from the default name otherwise. The description
                                    // is the same in both cases.
                                    if(TeleApplication.language.equals(Language.my.toString())) {
                                        shareContent(promotionItemList.get(position).getNameInMyanmar(), promotionItemList.get(position).getDescription(), bitmap);
                                    }else{
                                        shareContent(promotionItemList.get(position).getName(), promotionItemList.get(position).getDescription(), bitmap);
                                    }
                                }

                                // If the image fails to load, nothing is shared and no message is
                                // shown.
                                @Override
                                public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                                }

                                @Override
                                public void onPrepareLoad(Drawable placeHolderDrawable) {

                                }
                            });
                }

            }
        };


        // Three columns when isTablet reports a diagonal of at least six inches, otherwise two.
        if(isTablet()) {
            gvPromotion.setNumColumns(3);
        }else{
            gvPromotion.setNumColumns(2);
        }
        // The adapter reads promotionItemList directly, so the list's contents at display time
        // decide what the grid shows.
        PromotionAdapter adapter = new PromotionAdapter(getActivity(), R.layout.item, promotionItemList, TeleApplication.language,addToCartListener,shareButtonListener);
        gvPromotion.setAdapter(adapter);

        // Tapping a cell outside its buttons opens the item detail by id.
        gvPromotion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mListener.onItemDetail(promotionItemList.get(position).getId());
            }
        });

    }
    //endregion

    //region FeaturedList
    private void featuredList(){


        // Same flow as the promotion add-to-cart listener, reading featuredItemList: log in when
        // there is no token, otherwise reset the picks and open the overlay or add one unit
        // directly.
        FeaturedAdapter.customAddToCartButtonListener addToCartListener=new FeaturedAdapter.customAddToCartButtonListener() {
            @Override
            public void onAddToCartButtonClickListener(int position) {
                if( TeleApplication.accessToken==null || TeleApplication.accessToken.equals("")){
                    new TeleApplication().saveStringSharedPreference("ScreenName","Home");
                    mListener.onLogin();
                }else{

                    // Clears every value's selected flag so earlier picks do not enter the spec
                    // match.
                    for(int i = 0; i<= featuredItemList.get(position).getVariants().size()-1; i++) {
                        for (int j = 0; j <= featuredItemList.get(position).getVariants().get(i).getValues().size() - 1; j++) {
                            featuredItemList.get(position).getVariants().get(i).getValues().get(j).setSelected(false);
                        }
                    }
                    // The shared lists now hold this featured item's variants and specs for
                    // onItemRootViewClicked.
                    variantsList.clear();
                    variantsList.addAll(featuredItemList.get(position).getVariants());
                    variantsSpecsList.clear();
                    variantsSpecsList.addAll(featuredItemList.get(position).getVariantSpecs());

                    // Variants mean the overlay; none means an immediate add of quantity 1 with a
                    // null spec id.
                    if (variantsList.size() > 0) {

                        if (variantsOverlay==null) {
                            selectVariants(featuredItemList.get(position).getVariants(), featuredItemList.get(position).getId(),featuredItemList.get(position));
                        } else if (!variantsOverlay.isShowing()) {
                            selectVariants(featuredItemList.get(position).getVariants(), featuredItemList.get(position).getId(),featuredItemList.get(position));
                        }
                    } else {
                        addToCart(featuredItemList.get(position).getId(), null, 1, false);
                    }
                }
            }
        };

        // Same flow as the promotion share listener: first image, localized title, description and
        // saved JPEG.
        FeaturedAdapter.customShareButtonListener shareButtonListener=new FeaturedAdapter.customShareButtonListener() {
            @Override
            public void onShareButtonClickListener(int position) {

                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());

                // Items with a null or empty image array are not shared.
                if(featuredItemList.get(position).getImages()!=null && featuredItemList.get(position).getImages().length>0) {
                    Picasso.get()
                            .load(Constant.IMAGE_BASE_URL + featuredItemList.get(position).getImages()[0] + "?accessToken=" + TeleApplication.accessToken)
                            .into(new Target() {
                                @Override
                                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                                    if(TeleApplication.language.equals(Language.my.toString())) {
                                        shareContent(featuredItemList.get(position).getNameInMyanmar(), featuredItemList.get(position).getDescription(), bitmap);
                                    }else{
                                        shareContent(featuredItemList.get(position).getName(), featuredItemList.get(position).getDescription(), bitmap);
                                    }
                                }

                                @Override
                                public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                                }

                                @Override
                                public void onPrepareLoad(Drawable placeHolderDrawable) {

                                }
                            });
                }

            }
        };


        // Same tablet rule as the promotion grid: three columns at six inches or more, otherwise
        // two.
        if(isTablet()) {
            gvFeature.setNumColumns(3);
        }else{
            gvFeature.setNumColumns(2);
        }
        FeaturedAdapter adapter = new FeaturedAdapter(getActivity(), R.layout.item, featuredItemList, TeleApplication.language,addToCartListener,shareButtonListener);
        gvFeature.setAdapter(adapter);

        // Tapping a featured cell opens its item detail by id.
        gvFeature.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mListener.onItemDetail(featuredItemList.get(position).getId());
            }
        });
    }
    //endregion


    //region Select Variants
    public void selectVariants(final List<Variants> list, final int itemId, final Item item){
        // rlMain stays visible while the overlay is open; each close path in this fragment hides
        // it again.
        rlMain.setVisibility(View.VISIBLE);

        // A new full-screen dialog on every call: no title, transparent background, no dimming
        // behind it, centered with zero offsets.
        variantsOverlay = new Dialog(getActivity());
        variantsOverlay.requestWindowFeature(Window.FEATURE_NO_TITLE);
        variantsOverlay.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        variantsOverlay.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        variantsOverlay.getWindow().getAttributes().windowAnimations = R.style.OverlayDialogAnimation;
        WindowManager.LayoutParams lp = variantsOverlay.getWindow().getAttributes();
        lp.gravity= Gravity.CENTER;
        lp.x=0;
        lp.y=0;
        variantsOverlay.setCancelable(true);
        // setLayout runs after setContentView so the window fills the screen in both directions.
        variantsOverlay.setContentView(R.layout.variants_overlay);
        variantsOverlay.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // Showing the dialog before the child lookups is fine, because findViewById on a Dialog
        // works once its content view is set.
        variantsOverlay.show();

        Typeface montserratBold = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Montserrat-Bold.ttf");
        Typeface quicksandBold = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Quicksand-Bold.ttf");
        Typeface latoBold = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Lato-Bold.ttf");
        Typeface myanmarBold = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Pyidaungsu-Bold.ttf");

        QtyNumberPicker hnpQty = variantsOverlay.findViewById(R.id.hnpQty);
        MaxHeightRecyclerView rvVariants = variantsOverlay.findViewById(R.id.rvVariant);
        ImageView ivClose = variantsOverlay.findViewById(R.id.ivClose);

        // tvPrice, rlAddToCart and tvOutOfStock go into fields because later value clicks update
        // them; the other views are needed only here.
        tvPrice= variantsOverlay.findViewById(R.id.tvPrice);
        rlAddToCart= variantsOverlay.findViewById(R.id.rlAddToCart);
        TextView tvQty= variantsOverlay.findViewById(R.id.tvQty);
        TextView tvPriceLabel= variantsOverlay.findViewById(R.id.tvPriceLabel);
        TextView tvAddToCart= variantsOverlay.findViewById(R.id.tvAddToCart);
        tvOutOfStock = variantsOverlay.findViewById(R.id.tvOutOfStock);

        // Myanmar uses one bold font for every label. Other languages mix three Latin bold fonts
        // across the labels.
        if(TeleApplication.language.equals(Language.my.toString())) {

            tvQty.setTypeface(myanmarBold);
            tvPriceLabel.setTypeface(myanmarBold);
            tvPrice.setTypeface(myanmarBold);
            tvAddToCart.setTypeface(myanmarBold);
            tvOutOfStock.setTypeface(myanmarBold);

        }else {

            tvQty.setTypeface(montserratBold);
            tvPriceLabel.setTypeface(latoBold);
            tvPrice.setTypeface(latoBold);
            tvAddToCart.setTypeface(quicksandBold);
            tvOutOfStock.setTypeface(latoBold);
        }

        rvVariants.setHasFixedSize(true);
        // Clears the previous pick so Add to cart does nothing until the new selections match a
        // spec.
        selectedVariantsSpecs=null;

        sectionedAdapter = new SectionedRecyclerViewAdapter();

        // The close icon is hidden when there is at least one variant. The back key and header
        // clicks then close the overlay.
        if(list.size()>0){
            ivClose.setVisibility(View.GONE);
        }else{
            ivClose.setVisibility(View.VISIBLE);
        }

        // Add your Sections
        for(int i=0;i<=list.size()-1;i++){

            // Each variant becomes one section labelled in the current language. It carries its
            // index, variant id and values, with this fragment as the click listener.
            String name="";

            if(TeleApplication.language.equals(Language.my.toString())) {
                name = list.get(i).getNameInMyanmar();
            }else{
                name = list.get(i).getName();
            }

            // variantsSection is overwritten on every pass, so after the loop it holds the last
            // section.
            variantsSection =new VariantsSection(getActivity(), name,
                    i,list.get(i).getId(), TeleApplication.language,list.get(i).getValues(),this,false);
            sectionedAdapter.addSection(variantsSection);
        }

        // Two-column grid. The span lookup gives section headers both columns and value cells one
        // each.
        GridLayoutManager lm = new GridLayoutManager(getActivity(), 2);
        lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // 2 columns for header to take up the full width
                // 1 column for item
                switch (sectionedAdapter.getSectionItemViewType(position)) {
                    case SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER:
                        return 2;
                    default:
                        return 1;
                }
            }

        });

        // Half of grid_spacing goes on the list padding and on every side of every cell. With
        // grid_spacing 16px, spacing is 8, so two neighbours are 8+8=16 apart and edge cells sit
        // 8+8=16 from the border.
        final int spacing = getResources().getDimensionPixelSize(R.dimen.grid_spacing) / 2;
        rvVariants.setPadding(spacing, spacing, spacing, spacing);
        rvVariants.setLayoutManager(lm);
        rvVariants.setAdapter(sectionedAdapter);
        rvVariants.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(spacing, spacing, spacing, spacing);
            }
        });
        // The quantity picker allows 1 to 999 units, and its value is sent as qty to addToCart.
        hnpQty.setMin(1);
        hnpQty.setMax(999);

        // Closes the overlay and hides rlMain together.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                variantsOverlay.dismiss();
                rlMain.setVisibility(View.GONE);
            }
        });

        // Does nothing while no spec matches the picks or the matched spec is out of stock.
        // Otherwise it sends the spec id, or null when the item has no variants, with the picker
        // quantity, and isShowVariants true.
        rlAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectedVariantsSpecs!=null){
                    if(selectedVariantsSpecs.getOutOfStockInd().equals(Indicator.Y.toString())){
                        return;
                    }
                    if(item.getVariants().size()>0) {
                        addToCart(itemId, selectedVariantsSpecs.getId(), hnpQty.getValue(), true);
                    }else{
                        addToCart(itemId,null, hnpQty.getValue(), true);
                    }
                }
            }
        });

        // Consumes the back key to close the overlay and hide rlMain. Other keys return false so
        // the dialog handles them as usual.
        variantsOverlay.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    variantsOverlay.dismiss();
                    rlMain.setVisibility(View.GONE);
                    return true;
                } else {
                    return false;
                }
            }
        });

    }
    //endregion

    //region Onclick Attributes
    @Override
    public void onItemRootViewClicked(int variantsId,int valuePosition,int itemAdapterPosition,VariantsSection variantsSection) {

        // Collects the ids of all selected values across every variant, in variantsList order,
        // joined with commas. For example, value 12 picked in the first variant and value 30 in
        // the second gives "12,30".
        String valueString="";
        // Stays -1 unless a variant in variantsList has the clicked variantsId.
        int selectedVariantsPosition=-1;

        // Scans every variant so that picks already made in other variants also go into
        // valueString.
        for(int i=0; i<= variantsList.size()-1; i++){
            if(variantsList.get(i).getId()==variantsId){
                for(int j=0; j<= variantsList.get(i).getValues().size()-1; j++){
                    // Within the clicked variant only the value at valuePosition stays selected. The
                    // other variants keep whatever they already had.
                    if(valuePosition==j){
                        variantsList.get(i).getValues().get(j).setSelected(true);
                    }else{
                        variantsList.get(i).getValues().get(j).setSelected(false);
                    }

                    // Appended right after the flag is set, so the clicked value's id is in the
                    // string whenever valuePosition is in range.
                    if(variantsList.get(i).getValues().get(j).getSelected()){
                        if(valueString.equals("")){
                            valueString=String.valueOf(variantsList.get(i).getValues().get(j).getId());
                        }else {
                            valueString = valueString + "," + String.valueOf(variantsList.get(i).getValues().get(j).getId());
                        }
                    }

                }
                // Remembers which variant was clicked so only its section is refreshed below.
                selectedVariantsPosition=i;
            }else{
                // Variants other than the clicked one add their selected ids without changing any
                // flags.
                for(int j=0; j<= variantsList.get(i).getValues().size()-1; j++){

                    if(variantsList.get(i).getValues().get(j).getSelected()){
                        if(valueString.equals("")){
                            valueString=String.valueOf(variantsList.get(i).getValues().get(j).getId());
                        }else {
                            valueString = valueString + "," + String.valueOf(variantsList.get(i).getValues().get(j).getId());
                        }
                    }

                }
            }
        }

        // Only an exact string match picks a spec. The match enables Add to cart, shows the
        // out-of-stock note and sets the price; no match leaves none chosen, as when the overlay
        // opens.
        selectedVariantsSpecs=null;
        rlAddToCart.setBackground(getResources().getDrawable(R.drawable.rounded_corner_transparnet_green_button_with_radius));
        tvOutOfStock.setVisibility(View.GONE);
        tvPrice.setText("");
        // A spec matches only if its string equals valueString exactly, including order and
        // commas. If several specs match, the last one in the list wins, because the loop keeps
        // going and overwrites the choice.
        for(int i=0;i<=variantsSpecsList.size()-1;i++){
            if(variantsSpecsList.get(i).getSpec().equals(valueString)){
                selectedVariantsSpecs=variantsSpecsList.get(i);
                rlAddToCart.setBackground(getResources().getDrawable(R.drawable.green_rectangle));
                if(variantsSpecsList.get(i).getOutOfStockInd().equals(Indicator.Y.toString())){
                    tvOutOfStock.setVisibility(View.VISIBLE);
                }else{
                    tvOutOfStock.setVisibility(View.GONE);
                }
                // The price shown is the first non-null of special, wholesale, discount and
                // retail, followed by the mmk string. For example, special null and wholesale 9000
                // shows 9000 followed by that string.
                if(variantsSpecsList.get(i).getSpecialPrice()!=null) {
                    tvPrice.setText(variantsSpecsList.get(i).getSpecialPrice() + getActivity().getResources().getString(R.string.mmk));
                }else if(variantsSpecsList.get(i).getWholesalePrice()!=null){
                    tvPrice.setText(variantsSpecsList.get(i).getWholesalePrice()+ getActivity().getResources().getString(R.string.mmk));
                }else if(variantsSpecsList.get(i).getDiscountPrice()!=null){
                    tvPrice.setText(variantsSpecsList.get(i).getDiscountPrice()+ getActivity().getResources().getString(R.string.mmk));
                }else{
                    tvPrice.setText(variantsSpecsList.get(i).getRetailPrice()+ getActivity().getResources().getString(R.string.mmk));
                }
            }
        }

        // Refreshes the section that was clicked, using the values of the variant found by id.
        updateSectionSelection(variantsList.get(selectedVariantsPosition).getValues(),variantsSection);
    }

    /**
     * Copies each value's selected flag into the section by index, so the section's item order
     * must match the value list. It then notifies every item with a VariantsValueUpdate payload so
     * the section can rebind only the selection state.
     */
    private void updateSectionSelection(List<VariantsValue> variantsValueList, VariantsSection variantsSection) {

        for(int i=0; i<variantsValueList.size();i++){
            variantsSection.updateVariantsValue(i,variantsValueList.get(i).getSelected());
        }

        sectionedAdapter.getAdapterForSection(variantsSection).notifyAllItemsChanged(new VariantsSection.VariantsValueUpdate());
    }

    /**
     * A header click closes the overlay and hides rlMain, as the close icon does.
     */
    @Override
    public void onHeaderRootViewClicked(String headerTitle) {
        variantsOverlay.dismiss();
        rlMain.setVisibility(View.GONE);
    }

    /**
     * Footer clicks are ignored.
     */
    @Override
    public void onFooterRootViewClicked(int variantsId, String title) {

    }
    //endregion


    //region AddToCart
    private void addToCart(final int itemId, final Integer variantsSpecsId, final int qty, final boolean isShowVariants){

        // The progress dialog is closed in onError or after the confirmation dialog is shown.
        showProgressDialog();;

        // Posts the item id, the spec id (null for items without variants) and the quantity. The
        // result arrives on the main thread.
        ServiceFactory.getService(CartService.class).addToCart(itemId,variantsSpecsId,qty)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<WebServiceResult<CartWrapper>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();;
                        showAlert(e.toString());
                    }

                    @Override
                    public void onNext(final WebServiceResult<CartWrapper> result) {

                        // On success a confirmation dialog appears. The cart count is reported to
                        // the host only when OK is pressed, not when the response arrives.
                        if(handleError(result)) {

                            // Full-screen transparent dialog anchored top-left with zero offsets
                            // and no dimming, filled from dialog_layout.
                            final Dialog dialog = new Dialog(getActivity());
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                            lp.x = 0;
                            lp.y = 0;
                            lp.gravity = Gravity.LEFT | Gravity.TOP;
                            dialog.setContentView(R.layout.dialog_layout);
                            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                            TextView tvTitle = dialog.findViewById(R.id.tvTitle);
                            tvTitle.setText(getResources().getString(R.string.info));
                            TextView tvinfo = dialog.findViewById(R.id.tvinfo);
                            tvinfo.setText(getResources().getString(R.string.add_to_cart_info));
                            Button btnOk = dialog.findViewById(R.id.btnOk);
                            // OK closes the confirmation and reports the new total from the
                            // response. It also closes the overlay and hides rlMain only when the
                            // add came from the overlay.
                            btnOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    mListener.onCartCount(result.getResponse().getTotalCartItemCount());
                                    if(isShowVariants) {
                                        variantsOverlay.dismiss();
                                        rlMain.setVisibility(View.GONE);
                                    }
                                }
                            });

                            dialog.show();
                        }
                        // Runs after the confirmation dialog is shown, or after a failed result.
                        dismissProgressDialog();;
                    }
                });


    }
    //endregion

    //region GetHomeItems
    private void getHome(){
        // Empties every shared list before the request, so repeated onResume calls do not stack
        // duplicate entries. The adapters keep reading these same lists.
        promotionItemList.clear();
        featuredItemList.clear();
        categoryList.clear();
        imageList.clear();

        showProgressDialog();;

        ServiceFactory.getService(HomeService.class).homeEnquiry()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<WebServiceResult<Home>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();;
                        showAlert(e.toString());
                    }

                    @Override
                    public void onNext(final WebServiceResult<Home> result) {

                        if (handleError(result)) {

                            // One banner URL per home item, built from the image base URL, the
                            // item's banner path and the access token.
                            List<HomeItems> homeItemsList = result.getResponse().getHomeItems();
                            for (int i = 0; i <= homeItemsList.size() - 1; i++) {
                                imageList.add(Constant.IMAGE_BASE_URL + homeItemsList.get(i).getBannerImageUrl() + "?accessToken=" + TeleApplication.accessToken);
                            }
                            // Last valid slide index. Four banners give 3, and an empty list gives
                            // -1.
                            maxSlide = imageList.size() - 1;


                            // The response lists are appended into the cleared shared lists before
                            // the adapters below are built over them.
                            promotionItemList.addAll(result.getResponse().getPromotionList());
                            featuredItemList.addAll(result.getResponse().getFeatureList());
                            categoryList.addAll(result.getResponse().getCategoryList());

                            tvPromotionText.setText(result.getResponse().getPromotionText());


                            // The slider's image loader is set before setAdapter, so the banner
                            // images are fetched through Picasso.
                            Slider.init(new PicassoImageLoadingService());
                            bannerSlider.setAdapter(new MainSliderAdapter(imageList));

                            // Keeps slidePosition in line with swipes, so the arrows step from the
                            // slide actually shown.
                            bannerSlider.setSlideChangeListener(new OnSlideChangeListener() {
                                @Override
                                public void onSlideChange(int position) {
                                    slidePosition = position;
                                }
                            });

                            ivLeft.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Wraps below zero to maxSlide. Left from slide 0 goes to
                                    // the last slide.
                                    slidePosition--;
                                    if (slidePosition < 0) {
                                        slidePosition = maxSlide;
                                    }
                                    bannerSlider.setSelectedSlide(slidePosition);

                                }
                            });

                            ivRight.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Wraps past maxSlide to zero. Right from the last slide goes
                                    // to slide 0.
                                    slidePosition++;
                                    if (maxSlide < slidePosition) {
                                        slidePosition = 0;
                                    }
                                    bannerSlider.setSelectedSlide(slidePosition);
                                }
                            });

                            // Saves the home response's background URL and reloads from it.
                            // getProfile, called below, saves and loads its own value afterwards.
                            TeleApplication.saveBackgroundImageUrl(result.getResponse().getBackgroundImageUrl());

                            if(TeleApplication.backgroundImageUrl!=null) {
                                Picasso.get()
                                        .load(Constant.IMAGE_BASE_URL + TeleApplication.backgroundImageUrl + "?accessToken=" + TeleApplication.accessToken)
                                        .into(backgroundTarget = new Target() {
                                            @Override
                                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                                llMain.setBackground(new BitmapDrawable(llMain.getResources(), bitmap));
                                            }

                                            @Override
                                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                                            }

                                            @Override
                                            public void onPrepareLoad(Drawable placeHolderDrawable) {

                                            }
                                        });
                            }
                            // The adapters are built only after the lists are filled. getProfile
                            // is called last, so its redirects and cart count follow a successful
                            // home load.
                            categoryList();
                            promotionList();
                            featuredList();
                            getProfile();

                        }
                        // Runs after a success or a failed result. onError has its own dismissal.
                        dismissProgressDialog();;

                    }
                });
    }
    //endregion
    @Override
    public void onResume() {
        // Every resume reloads the whole home screen. When a token exists, the ScreenName key
        // saved before a login redirect is cleared first.
        super.onResume();
        if(TeleApplication.accessToken!=null && !TeleApplication.accessToken.equalsIgnoreCase("")){
            new TeleApplication().clearSharedPreference("ScreenName");
        }
        getHome();
    }
    /**
     * Sends the title as subject, the description as text and the saved image's content URI as
     * stream. The read grant lets the chosen app open that URI, and the chooser lets the user pick
     * the target.
     */
    public void shareContent(String title, String description, Bitmap bitmap){
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        shareIntent.putExtra(Intent.EXTRA_TEXT,description );
        shareIntent.putExtra(Intent.EXTRA_STREAM,saveBitmapForSharing(bitmap));
        shareIntent.setType("*/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 to the app's external pictures directory. The file
     * name includes the current time in milliseconds, so each share writes a new file. The method
     * returns the file's content URI from the app's FileProvider, which the receiving app may
     * read, or null if the write fails.
     */
    public Uri saveBitmapForSharing(Bitmap bm){
        Uri bmpUri = null;
        File file =  null;
        try
        {
            // The file is named with the current time in milliseconds, so repeated shares write
            // separate files in the app's external pictures directory.
            file =  new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "SharedImage" +System.currentTimeMillis()+".jpg");
            FileOutputStream out = new FileOutputStream(file);
            // Compression writes to the stream, which is closed before the URI is built so the
            // file is complete when shared.
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();

            // getUriForFile needs this authority to match a FileProvider whose paths include the
            // file's directory. Otherwise it throws IllegalArgumentException.
            bmpUri = FileProvider.getUriForFile(getActivity(), "com.lorronix.telecity.provider", file);
        } catch (IOException e)
        {
            // On an IOException the stack trace is printed and null is returned, so the share
            // intent carries a null stream.
            e.printStackTrace();
        }
        return bmpUri;
    }


    /**
     * Keeps the activity as the listener only when it implements OnFragmentInteractionListener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) activity;
        }
    }

    /**
     * Drops the listener so callbacks arriving after detach find it null.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    /**
     * Estimates the diagonal in inches from pixels and dpi and treats six inches or more as a
     * tablet. For example, 1080x1920 at 420 dpi gives about 5.2 (phone), and 1200x1920 at 213 dpi
     * gives about 10.6 (tablet).
     */
    public boolean isTablet() {
        try {
            // Compute screen size
            DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
            // Dividing pixels by the physical dots per inch on each axis gives the width and
            // height in inches.
            float screenWidth  = dm.widthPixels / dm.xdpi;
            float screenHeight = dm.heightPixels / dm.ydpi;
            double size = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));

            return size >= 6;
        } catch(Throwable t) {
            // Any failure is logged and counts as a phone, so the grids fall back to two columns.
            Log.e("Failed to compute", t.toString());
            return false;
        }
    }



}
