/*
 * Shows one shop item, fetched by the id in the ITEM_ID extra, with an image slider, name and
 * category, a price block, variant pickers, a description, reviews, related items, and share and
 * add-to-cart actions. onCreate styles the labels, wires the collapsible sections and calls
 * getItemDetail, whose result fills item and the views; later handlers read that item. Picking a
 * variant opens a full-screen dialog through selectVariants. onItemRootViewClicked then joins the
 * selected value ids into a spec string and looks up that spec's prices, stock and id, which
 * rlAddToCartOnClick sends to the cart service. Network calls run on the io scheduler and report
 * back on the main thread.
 */
package com.lorronix.telecity.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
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
import com.lorronix.telecity.adapters.ItemDetailSliderAdapter;
import com.lorronix.telecity.adapters.ItemDetailVariantsAdapter;
import com.lorronix.telecity.adapters.RelatedItemAdapter;
import com.lorronix.telecity.adapters.ReviewAdapter;
import com.lorronix.telecity.adapters.VariantsSection;
import com.lorronix.telecity.common.Constant;
import com.lorronix.telecity.common.ServiceFactory;
import com.lorronix.telecity.models.CartWrapper;
import com.lorronix.telecity.models.Item;
import com.lorronix.telecity.models.Review;
import com.lorronix.telecity.models.Variants;
import com.lorronix.telecity.models.VariantsSpecs;
import com.lorronix.telecity.models.VariantsValue;
import com.lorronix.telecity.models.enums.Indicator;
import com.lorronix.telecity.models.enums.Language;
import com.lorronix.telecity.services.CartService;
import com.lorronix.telecity.services.ItemService;
import com.lorronix.telecity.services.PicassoImageLoadingService;
import com.lorronix.telecity.services.WebServiceResult;
import com.lorronix.telecity.views.OrderQtyNumberPicker;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import ss.com.bannerslider.Slider;
import ss.com.bannerslider.event.OnSlideChangeListener;
import ss.com.bannerslider.event.OnSlideClickListener;

public class ItemDetailActivity extends BasedActivity implements VariantsSection.ClickListener {

    /**
     * ButterKnife fills these view fields during ButterKnife.bind in onCreate, so they are null
     * before that call and must not be touched earlier.
     */
    @BindView(R.id.bannerSlider)
    Slider bannerSlider;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.ivLeft)
    ImageView ivLeft;
    @BindView(R.id.ivRight)
    ImageView ivRight;
    @BindView(R.id.rvItemDetail)
    RecyclerView rvItemDetail;
    @BindView(R.id.tvDescription)
    TextView tvDescription;
    @BindView(R.id.ivShare)
    ImageView ivShare;
    @BindView(R.id.btnViewAll)
    Button btnViewAll;
    /**
     * Shown as a backdrop while the variants dialog is open and hidden again whenever that dialog
     * is dismissed by back, a header tap or a value pick.
     */
    @BindView(R.id.rlMain)
    RelativeLayout rlMain;
    @BindView(R.id.tvItemName)
    TextView tvItemName;
    @BindView(R.id.tvCategoryName)
    TextView tvCategoryName;
    @BindView(R.id.tvPrice)
    TextView tvPrice;
    @BindView(R.id.hnpQty)
    OrderQtyNumberPicker hnpQty;
    @BindView(R.id.tvReviewCount)
    TextView tvReviewCount;
    @BindView(R.id.rvReviewList)
    RecyclerView rvReviewList;
    @BindView(R.id.tvNoReview)
    TextView tvNoReview;
    @BindView(R.id.rlDescription)
    RelativeLayout rlDescription;
    @BindView(R.id.rlReview)
    RelativeLayout rlReview;
    @BindView(R.id.ivProductionDescArrow)
    ImageView ivProductionDescArrow;
    @BindView(R.id.ivReviewArrow)
    ImageView ivReviewArrow;
    /**
     * Despite its name, this view shows the original retail price with a strike-through when the
     * item or spec has a discount type; tvPrice then carries the discounted price.
     */
    @BindView(R.id.tvDiscountPrice)
    TextView tvDiscountPrice;
    /**
     * Shows the special price when one is set, otherwise the wholesale price. It is hidden,
     * together with tvWholeSale, when neither exists.
     */
    @BindView(R.id.tvWholeSalePrice)
    TextView tvWholeSalePrice;
    @BindView(R.id.llMain)
    LinearLayout llMain;
    @BindView(R.id.tvRelatedItems)
    TextView tvRelatedItems;
    @BindView(R.id.rvRelatedItems)
    RecyclerView rvRelatedItems;
    @BindView(R.id.tvWholeSale)
    TextView tvWholeSale;
    @BindView(R.id.rlShare)
    RelativeLayout rlShare;
    /**
     * Made visible exactly when the shown item or spec has its out-of-stock indicator equal to
     * Indicator.Y, and in that case rlAddToCart is disabled and given the transparent background.
     */
    @BindView(R.id.rlOutOfStock)
    RelativeLayout rlOutOfStock;
    @BindView(R.id.rlAddToCart)
    RelativeLayout rlAddToCart;
    @BindView(R.id.tvCustomerReviews)
    TextView tvCustomerReviews;
    @BindView(R.id.tvProductDescriptionLabel)
    TextView tvProductDescriptionLabel;
    @BindView(R.id.tvQtyLabel)
    TextView tvQtyLabel;
    @BindView(R.id.tvAddToCart)
    TextView tvAddToCart;

    /**
     * Null until getItemDetail receives an accepted response. The add-to-cart and view-all
     * handlers check for null so taps before loading do nothing.
     */
    Item item;

    /**
     * Rebuilt on every selectVariants call and read again by updateSectionSelection, so it always
     * belongs to the most recently opened dialog.
     */
    SectionedRecyclerViewAdapter sectionedAdapter;
    VariantsSection variantsSection;
    /**
     * Null until the first variant tap. The variants adapter's click handler checks it so a second
     * dialog is not opened while one is showing.
     */
    Dialog variantsOverlay;

    private ItemDetailVariantsAdapter itemDetailVariantsAdapter;
    private ReviewAdapter reviewAdapter;
    private RelatedItemAdapter relatedItemAdapter;

    /**
     * Holds the same Variants objects as item.getVariants(), since addAll copies references.
     * Selection flags set through this list are therefore also seen through item.
     */
    private List<Variants> variantsList = new ArrayList<>();
    private List<Review> reviewList = new ArrayList<>();
    private List<Item> relatedItemList = new ArrayList<>();
    /**
     * The target of the image being shared; Picasso holds its targets weakly.
     */
    private Target shareTarget;

    /**
     * Intent extra key for the item id. It is used both when this screen is opened and when it
     * opens ReviewActivity or a related item.
     */
    public static final String ITEM_ID = "itemId";
    /**
     * Id of the variant spec whose joined value ids match the current selection. It stays 0 until
     * a match is found and keeps its old value when a later selection matches no spec.
     */
    int selectedVariantsSpecId = 0;

    /**
     * The layout must be set and views bound before any styling or listeners; the item request is
     * started only after the arrow handlers and quantity range are in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_detail);
        ButterKnife.bind(this);

        // Changes the process-wide default locale, not just this screen's, so every later
        // locale-dependent formatting in the app uses US rules.
        Locale.setDefault(Locale.US);
        Typeface montserratBold = Typeface.createFromAsset(getAssets(),"fonts/Montserrat-Bold.ttf");
        Typeface quicksandBold = Typeface.createFromAsset(getAssets(),"fonts/Quicksand-Bold.ttf");
        Typeface pyidaunsuBold = Typeface.createFromAsset(getAssets(),"fonts/Pyidaungsu-Bold.ttf");

        // When the app language is Myanmar, every label uses the Pyidaungsu font. Otherwise
        // headings use Montserrat and buttons and prices use Quicksand.
        if (TeleApplication.language.equals(Language.my.toString())){
            tvTitle.setTypeface(pyidaunsuBold);
            tvItemName.setTypeface(pyidaunsuBold);
            tvCategoryName.setTypeface(pyidaunsuBold);
            tvProductDescriptionLabel.setTypeface(pyidaunsuBold);
            tvCustomerReviews.setTypeface(pyidaunsuBold);
            btnViewAll.setTypeface(pyidaunsuBold);
            tvAddToCart.setTypeface(pyidaunsuBold);
            tvPrice.setTypeface(pyidaunsuBold);
            tvDiscountPrice.setTypeface(pyidaunsuBold);
            tvWholeSalePrice.setTypeface(pyidaunsuBold);
            tvRelatedItems.setTypeface(pyidaunsuBold);
        }else {
            tvTitle.setTypeface(montserratBold);
            tvItemName.setTypeface(montserratBold);
            tvCategoryName.setTypeface(quicksandBold);
            tvProductDescriptionLabel.setTypeface(montserratBold);
            tvCustomerReviews.setTypeface(montserratBold);
            btnViewAll.setTypeface(quicksandBold);
            tvAddToCart.setTypeface(quicksandBold);
            tvPrice.setTypeface(quicksandBold);
            tvDiscountPrice.setTypeface(quicksandBold);
            tvWholeSalePrice.setTypeface(quicksandBold);
            tvRelatedItems.setTypeface(quicksandBold);
        }

        ivProductionDescArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sections start expanded because descriptionExpanded is true, so the first tap
                // collapses them.
                if (!descriptionExpanded) {
                    descriptionExpanded = true;
                    expand(rlDescription);
                    ivProductionDescArrow.setImageDrawable(getResources().getDrawable(R.drawable.down_arrow_black_icon1));
                } else {
                    descriptionExpanded = false;
                    collapse(rlDescription);
                    ivProductionDescArrow.setImageDrawable(getResources().getDrawable(R.drawable.up_arrow_black_icon));
                }
            }
        });

        // Same toggle as the description arrow, driven by reviewExpanded and applied to the review
        // block.
        ivReviewArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!reviewExpanded) {
                    reviewExpanded = true;
                    expand(rlReview);
                    ivReviewArrow.setImageDrawable(getResources().getDrawable(R.drawable.down_arrow_black_icon1));
                } else {
                    reviewExpanded = false;
                    collapse(rlReview);
                    ivReviewArrow.setImageDrawable(getResources().getDrawable(R.drawable.up_arrow_black_icon));
                }
            }
        });

        // Order quantities are limited to 1 through 999, and the picker's value is passed
        // unchanged to addToCart.
        hnpQty.setMin(1);
        hnpQty.setMax(999);
        getItemDetail();
        // Loads the shared background image for the main layout when one is configured. The access
        // token goes into the URL's query string, the same way as for the item images below.
        if (TeleApplication.backgroundImageUrl != null){
            String imageUrl = Constant.IMAGE_BASE_URL+TeleApplication.backgroundImageUrl+"?accessToken="+TeleApplication.accessToken;
            // The target is kept in a field so it stays reachable until Picasso delivers the
            // bitmap.
            Picasso.get().load(imageUrl).into(backgroundTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    llMain.setBackground(new BitmapDrawable(getApplicationContext().getResources(), bitmap));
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

    @Override
    public void onResume() {
        super.onResume();
        // A non-empty token means the user is logged in. The ScreenName mark saved before
        // redirecting to login is cleared here, once the user is back on this screen.
        if (TeleApplication.accessToken != null && !TeleApplication.accessToken.equalsIgnoreCase("")){
            new TeleApplication().clearSharedPreference("ScreenName");
        }
    }

    private void getItemDetail() {
        showProgressDialog();
        // The item id defaults to 0 when the extra is missing. The request runs on the io
        // scheduler and its callbacks run on the main thread, so they can update views directly.
        ServiceFactory.getService(ItemService.class)
                .itemDetailEnquiry(getIntent().getIntExtra(ITEM_ID, 0))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(new Observer<WebServiceResult<Item>>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // A failed request closes the progress dialog and shows the exception text;
                    // item stays null.
                    dismissProgressDialog();
                    showAlert(e.toString());
                }

                @Override
                public void onNext(WebServiceResult<Item> itemWebServiceResult) {
                    // The screen is filled only when handleError accepts the result, and the
                    // progress dialog is closed after this block in either case.
                    if (handleError(itemWebServiceResult)) {
                        item = itemWebServiceResult.getResponse();

                        // Each image path becomes a full URL with the access token appended.
                        // Appending means a second load on this instance would duplicate the list.
                        for(int i = 0; i <= item.getImages().length-1; i++){
                            imageList.add(Constant.IMAGE_BASE_URL+item.getImages()[i]+"?accessToken="+TeleApplication.accessToken);
                        }
                        // Index of the last slide. For three images it is 2, so the arrow handlers
                        // below wrap 0 to 2 and 2 to 0.
                        maxSlide = imageList.size() - 1;

                        Slider.init(new PicassoImageLoadingService());
                        bannerSlider.setAdapter(new ItemDetailSliderAdapter(imageList));
                        bannerSlider.setSlideChangeListener(new OnSlideChangeListener() {
                            @Override
                            public void onSlideChange(int position) {
                                // Keeps slidePosition in step with swipes, so the arrows and the
                                // full-screen view start from the slide actually shown.
                                slidePosition = position;
                            }
                        });

                        bannerSlider.setOnSlideClickListener(new OnSlideClickListener() {
                            @Override
                            public void onSlideClick(int position) {
                                Intent i = new Intent(ItemDetailActivity.this,FullScreenImageActivity.class);
                                // The full-screen screen receives the raw image paths, not the
                                // tokenized URLs, along with the current slide index.
                                i.putExtra("fullImage",item.getImages());
                                i.putExtra("position",slidePosition);
                                startActivity(i);
                            }
                        });

                        ivLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                slidePosition--;
                                if (slidePosition < 0){
                                    slidePosition = maxSlide;
                                }
                                bannerSlider.setSelectedSlide(slidePosition);
                            }
                        });

                        ivRight.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                slidePosition++;
                                if (maxSlide < slidePosition){
                                    slidePosition = 0;
                                }
                                bannerSlider.setSelectedSlide(slidePosition);
                            }
                        });

                        // Name and category follow the app language; only Myanmar has separate
                        // fields.
                        if (TeleApplication.language.equals(Language.my.toString())){
                            tvItemName.setText(item.getNameInMyanmar());
                            tvCategoryName.setText(item.getCategoryNameInMyanmar());
                        }else {
                            tvItemName.setText(item.getName());
                            tvCategoryName.setText(item.getCategoryName());
                        }

                        // For items with variants, the first value of each variant is preselected.
                        // Each variant must therefore have at least one value, or get(0) throws.
                        if (item.getVariants().size() > 0){
                            // Built as the comma-joined first value ids in variant order. For
                            // example, first values 12 and 30 give "12,30", which must equal a
                            // spec's getSpec() string exactly.
                            String specsId = "";
                            for (int i = 0; i <= item.getVariants().size()-1; i++){
                                if (i == 0){
                                    specsId = String.valueOf(item.getVariants().get(i).getValues().get(0).getId());
                                    item.getVariants().get(i).getValues().get(0).setSelected(true);
                                }else {
                                    specsId = specsId+","+String.valueOf(item.getVariants().get(i).getValues().get(0).getId());
                                    item.getVariants().get(i).getValues().get(0).setSelected(true);
                                }
                            }
                            // Wholesale and discount views are hidden first, so they stay hidden
                            // when no spec matches the default selection.
                            tvWholeSalePrice.setVisibility(View.GONE);
                            tvWholeSale.setVisibility(View.GONE);
                            tvDiscountPrice.setVisibility(View.GONE);
                            for (int i = 0; i <= item.getVariantSpecs().size()-1; i++){
                                if (specsId.equals(item.getVariantSpecs().get(i).getSpec())){
                                    selectedVariantsSpecId = item.getVariantSpecs().get(i).getId();
                                    // A special price takes precedence over a wholesale price.
                                    // Both are shown in tvWholeSalePrice with the currency suffix
                                    // from R.string.mmk.
                                    if (item.getVariantSpecs().get(i).getSpecialPrice() != null){
                                        tvWholeSalePrice.setText(item.getVariantSpecs().get(i).getSpecialPrice()+getResources().getString(R.string.mmk));
                                        tvWholeSalePrice.setVisibility(View.VISIBLE);
                                        tvWholeSale.setVisibility(View.VISIBLE);
                                    }else if (item.getVariantSpecs().get(i).getWholesalePrice() != null){
                                        tvWholeSalePrice.setText(item.getVariantSpecs().get(i).getWholesalePrice()+getResources().getString(R.string.mmk));
                                        tvWholeSalePrice.setVisibility(View.VISIBLE);
                                        tvWholeSale.setVisibility(View.VISIBLE);
                                    }else {
                                        tvWholeSalePrice.setVisibility(View.GONE);
                                        tvWholeSale.setVisibility(View.GONE);
                                    }
                                    // Stock and discount handling runs only when the spec has a
                                    // retail price. Without one, tvPrice and the add-to-cart state
                                    // keep whatever they showed before.
                                    if (item.getVariantSpecs().get(i).getRetailPrice() != null){
                                        tvPrice.setText(item.getVariantSpecs().get(i).getRetailPrice()+getResources().getString(R.string.mmk));
                                        if (item.getVariantSpecs().get(i).getOutOfStockInd().equals(Indicator.Y.toString())){
                                            tvDiscountPrice.setVisibility(View.GONE);
                                            rlOutOfStock.setVisibility(View.VISIBLE);
                                            rlAddToCart.setEnabled(false);
                                            rlAddToCart.setBackground(getResources().getDrawable(R.drawable.rounded_corner_transparnet_green_button_with_radius));
                                        }else {
                                            rlOutOfStock.setVisibility(View.GONE);
                                            rlAddToCart.setEnabled(true);
                                            rlAddToCart.setBackground(getResources().getDrawable(R.drawable.rounded_corner_green_button_with_radius));
                                            // A non-empty discount type on the item, not on the
                                            // spec, switches tvPrice to the spec's discount price
                                            // and shows the retail price struck through.
                                            if (item.getDiscountType() != null && !item.getDiscountType().equals("")){
                                                tvPrice.setText(item.getVariantSpecs().get(i).getDiscountPrice()+getResources().getString(R.string.mmk));
                                                tvDiscountPrice.setText(item.getVariantSpecs().get(i).getRetailPrice()+getResources().getString(R.string.mmk));
                                                tvDiscountPrice.setVisibility(View.VISIBLE);
                                                // The strike-through flag is added to tvPrice's
                                                // current paint flags and applied to
                                                // tvDiscountPrice.
                                                tvDiscountPrice.setPaintFlags(tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                            }else {
                                                tvDiscountPrice.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }
                            }
                        }else {
                            // Items without variants take their prices and stock from the item
                            // itself, with the same precedence as the spec branch.
                            if (item.getSpecialPrice() != null){
                                tvWholeSalePrice.setText(item.getSpecialPrice()+getResources().getString(R.string.mmk));
                                tvWholeSalePrice.setVisibility(View.VISIBLE);
                                tvWholeSale.setVisibility(View.VISIBLE);
                            }else if (item.getWholesalePrice() != null){
                                tvWholeSalePrice.setText(item.getWholesalePrice()+getResources().getString(R.string.mmk));
                                tvWholeSalePrice.setVisibility(View.VISIBLE);
                                tvWholeSale.setVisibility(View.VISIBLE);
                            }else {
                                tvWholeSalePrice.setVisibility(View.GONE);
                                tvWholeSale.setVisibility(View.GONE);
                            }
                            if (item.getRetailPrice() != null){
                                tvPrice.setText(item.getRetailPrice()+getResources().getString(R.string.mmk));
                                if (item.getOutOfStockInd().equals(Indicator.Y.toString())){
                                    tvDiscountPrice.setVisibility(View.GONE);
                                    rlOutOfStock.setVisibility(View.VISIBLE);
                                    rlAddToCart.setEnabled(false);
                                    rlAddToCart.setBackground(getResources().getDrawable(R.drawable.rounded_corner_transparnet_green_button_with_radius));
                                }else {
                                    rlOutOfStock.setVisibility(View.GONE);
                                    rlAddToCart.setEnabled(true);
                                    rlAddToCart.setBackground(getResources().getDrawable(R.drawable.rounded_corner_green_button_with_radius));
                                    if (item.getDiscountType() != null && !item.getDiscountType().equals("")){
                                        tvPrice.setText(item.getDiscountPrice()+getResources().getString(R.string.mmk));
                                        tvDiscountPrice.setText(item.getRetailPrice() +getResources().getString(R.string.mmk));
                                        tvDiscountPrice.setVisibility(View.VISIBLE);
                                        tvDiscountPrice.setPaintFlags(tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                    }else {
                                        tvDiscountPrice.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                        // The variants list feeds the summary adapter, and later selection changes
                        // are written into these shared objects.
                        variantsList.addAll(item.getVariants());

                        itemDetailVariantsAdapter = new ItemDetailVariantsAdapter(getApplicationContext(), variantsList, TeleApplication.language);
                        // The layout manager is set only once, so re-binding keeps the existing
                        // one.
                        if (rvItemDetail.getLayoutManager() == null) {
                            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                            rvItemDetail.setLayoutManager(linearLayoutManager);
                        }
                        rvItemDetail.setAdapter(itemDetailVariantsAdapter);
                        itemDetailVariantsAdapter.notifyDataSetChanged();
                        itemDetailVariantsAdapter.setOnItemClickListener(new ItemDetailVariantsAdapter.ClickListener() {
                            @Override
                            public void onItemClick(int position, View v) {
                                // Opens the picker only when no dialog exists or the previous one
                                // is no longer showing, which stops rapid taps from stacking
                                // dialogs.
                                if (variantsOverlay == null){
                                    selectVariants(item.getVariants(), position);
                                }else if (!variantsOverlay.isShowing()){
                                    selectVariants(item.getVariants(), position);
                                }
                            }

                            @Override
                            public void onItemLongClick(int position, View v) {

                            }
                        });

                        tvDescription.setText(item.getDescription());
                        // With no reviews, the count and view-all button are hidden and the empty
                        // message is shown.
                        if (item.getReviewCount() > 0){
                            tvReviewCount.setText("("+ String.valueOf(item.getReviewCount())+")");
                            tvReviewCount.setVisibility(View.VISIBLE);
                            btnViewAll.setVisibility(View.VISIBLE);
                            tvNoReview.setVisibility(View.GONE);
                        }else {
                            tvReviewCount.setVisibility(View.GONE);
                            btnViewAll.setVisibility(View.GONE);
                            tvNoReview.setVisibility(View.VISIBLE);
                        }
                        reviewList.clear();
                        reviewList.addAll(item.getReviews());

                        reviewAdapter = new ReviewAdapter(getApplicationContext(), reviewList, TeleApplication.language);
                        if (rvReviewList.getLayoutManager() == null) {
                            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                            rvReviewList.setLayoutManager(linearLayoutManager);
                        }
                        rvReviewList.setAdapter(reviewAdapter);
                        reviewAdapter.notifyDataSetChanged();

                        // The related section is shown and filled only when the list is non-empty.
                        if (item.getRelatedItemList().size() > 0){
                            tvRelatedItems.setVisibility(View.VISIBLE);
                            rvRelatedItems.setVisibility(View.VISIBLE);
                            relatedItemList(item.getRelatedItemList());
                        }else {
                            tvRelatedItems.setVisibility(View.GONE);
                            rvRelatedItems.setVisibility(View.GONE);
                        }

                        // Sharing is wired only after the item has loaded, because the handler
                        // reads its images, name and description.
                        rlShare.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Installs a VM policy built with no checks, replacing whatever
                                // StrictMode VM policy was active for the process.
                                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                                StrictMode.setVmPolicy(builder.build());
                                // Only the first image is shared. With no images, the tap does
                                // nothing.
                                if (item.getImages() != null && item.getImages().length > 0){
                                    String imageUrl = Constant.IMAGE_BASE_URL+item.getImages()[0]+"?accessToken="+TeleApplication.accessToken;
                                    Picasso.get()
                                        .load(imageUrl)
                                        .into(shareTarget = new Target() {
                                            @Override
                                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                                // The share subject follows the app language, and
                                                // the description is always item.getDescription().
                                                if (TeleApplication.language.equals(Language.my.toString())){
                                                    shareContent(item.getNameInMyanmar(), item.getDescription(), bitmap);
                                                }else {
                                                    shareContent(item.getName(), item.getDescription(), bitmap);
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
                        });
                    }
                    dismissProgressDialog();
                }
            });

    }

    /**
     * Copies the related items into the adapter's backing list and builds a horizontal list. Taps
     * use that same list, so positions line up with what is shown.
     */
    private void relatedItemList(List<Item> relatedItems){
        relatedItemList.clear();
        relatedItemList.addAll(relatedItems);
        relatedItemAdapter = new RelatedItemAdapter(this, relatedItemList, TeleApplication.language);
        if (rvRelatedItems.getLayoutManager() == null) {
            LinearLayoutManager mHorizontalLayoutManager = new LinearLayoutManager(ItemDetailActivity.this, LinearLayoutManager.HORIZONTAL, false);
            rvRelatedItems.setLayoutManager(mHorizontalLayoutManager);
        }
        rvRelatedItems.setAdapter(relatedItemAdapter);
        relatedItemAdapter.notifyDataSetChanged();
        relatedItemAdapter.setOnItemClickListener(new RelatedItemAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Opening a related item starts a new ItemDetailActivity on top of this one, so
                // the back stack grows with each hop.
                Intent i = new Intent(ItemDetailActivity.this, ItemDetailActivity.class);
                i.putExtra(ItemDetailActivity.ITEM_ID, relatedItemList.get(position).getId());
                startActivity(i);
                overridePendingTransition(R.anim.slide_in, 0);
            }

            @Override
            public void onItemLongClick(int position, View v) {

            }
        });
    }

    public void shareContent(String title, String description, Bitmap bitmap){
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        shareIntent.putExtra(Intent.EXTRA_TEXT, description);
        shareIntent.putExtra(Intent.EXTRA_STREAM, saveBitmapForSharing(bitmap));
        shareIntent.setType("*/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 into the app's external Pictures directory. The
     * timestamp in the name keeps repeated shares from overwriting each other. Returns the file's
     * content URI from the app's FileProvider, which the receiving app may read, or null if
     * writing fails.
     */
    public Uri saveBitmapForSharing(Bitmap bitmap) {
        Uri bmpUri = null;
        try {
            File file =  new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "SharedItem" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            // The authority string must match a FileProvider declared for the app, and the file
            // must lie in a path that provider exposes.
            bmpUri = FileProvider.getUriForFile(this, "com.lorronix.telecity.provider", file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    /**
     * Builds a full-screen, transparent, undimmed dialog listing the values of the variant at
     * position, with rlMain shown behind it as the backdrop.
     */
    public void selectVariants(List<Variants> variantsLists, int position){
        rlMain.setVisibility(View.VISIBLE);
        variantsOverlay = new Dialog(this);
        variantsOverlay.requestWindowFeature(Window.FEATURE_NO_TITLE);
        variantsOverlay.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        variantsOverlay.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        variantsOverlay.getWindow().getAttributes().windowAnimations = R.style.OverlayDialogAnimation;     // Set animations
        final WindowManager.LayoutParams wmlp = variantsOverlay.getWindow().getAttributes();
        wmlp.gravity = Gravity.CENTER;
        wmlp.x = 0;
        wmlp.y = 0;
        variantsOverlay.setCancelable(true);
        variantsOverlay.setContentView(R.layout.variants_item_detail_overlay);
        variantsOverlay.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // The dialog is shown before its RecyclerView is looked up and configured, because
        // findViewById needs the content view set above.
        variantsOverlay.show();

        RecyclerView rvVariants = variantsOverlay.findViewById(R.id.rvVariant);
        rvVariants.setHasFixedSize(true);

        sectionedAdapter = new SectionedRecyclerViewAdapter();

        String variantsName = "";
        if (TeleApplication.language.equals(Language.my.toString())){
            variantsName = variantsLists.get(position).getNameInMyanmar();
        }else {
            variantsName = variantsLists.get(position).getName();
        }
        // The activity is passed as the click listener, so value and header taps come back to
        // onItemRootViewClicked and onHeaderRootViewClicked with this section.
        variantsSection = new VariantsSection(this, variantsName, position, variantsLists.get(position).getId(), TeleApplication.language, variantsLists.get(position).getValues(), this, true);
        sectionedAdapter.addSection(variantsSection);

        // Two-column grid. Headers span both columns so the variant name sits on its own row above
        // its values.
        GridLayoutManager glm = new GridLayoutManager(this, 2);
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch(sectionedAdapter.getSectionItemViewType(position)) {
                    case SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER:
                        return 2;
                    default:
                        return 1;
                }
            }
        });

        // Half the grid spacing is used both as list padding and as each cell's inset. With a
        // grid_spacing of 16px, spacing is 8, giving 16px at the edges and 8+8=16px between cells.
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.grid_spacing);
        int spacing = spacingInPixels/2;
        rvVariants.setPadding(spacing,spacing,spacing,spacing);

        // Set the layout manager to the recyclerView
        rvVariants.setLayoutManager(glm);

        // Set the sectionAdapter to the recyclerView
        rvVariants.setAdapter(sectionedAdapter);
        rvVariants.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(spacing, spacing, spacing, spacing);
            }
        });
        variantsOverlay.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back closes the dialog and hides the backdrop. Every other key is also reported
                // as handled, so the dialog consumes all key events.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    variantsOverlay.dismiss();
                    rlMain.setVisibility(View.GONE);
                    return true;
                }
                return true;
            }
        });
    }

    @Override
    public void onItemRootViewClicked(int variantId, int valuePosition, int position, VariantsSection section) {
        // Stays -1 unless a variant with variantId is in variantsList. With -1, the get(updatedVariantIndex)
        // call below throws.
        int updatedVariantIndex = -1;
        for(int i = 0; i <= variantsList.size()-1; i++){
            // find the variant to update by its id
            if (variantsList.get(i).getId() == variantId) {
                updatedVariantIndex = i;
                for(int k = 0; k <= variantsList.get(i).getValues().size()-1; k++){
                    // The selected flag is set by comparing valuePosition with the value's index k, and
                    // every other value in that variant is cleared.
                    if (valuePosition == k){
                        variantsList.get(i).getValues().get(k).setSelected(true);
                    }else {
                        variantsList.get(i).getValues().get(k).setSelected(false);
                    }
                }
            }
        }
        // The summary list is refreshed before the spec lookup, because the flags it shows are
        // already final at this point.
        itemDetailVariantsAdapter.notifyDataSetChanged();
        // Joins the ids of every selected value in variant and value order. With one selection per
        // variant this repeats the format of the default selection, for example "12,31" after
        // choosing value 31 in the second variant.
        String specsId = "";
        for(int i = 0; i <= variantsList.size()-1; i++){
            for(int k = 0; k <= variantsList.get(i).getValues().size()-1; k++){
                if (variantsList.get(i).getValues().get(k).getSelected()){
                    if (specsId.equals("")){
                        specsId = String.valueOf(variantsList.get(i).getValues().get(k).getId());
                    }else {
                        specsId = specsId+","+String.valueOf(variantsList.get(i).getValues().get(k).getId());
                    }
                }
            }
        }
        // Unlike the initial load, nothing is hidden beforehand. If no spec matches, the previous
        // prices, stock state and selectedVariantsSpecId all remain.
        for (int i = 0; i <= item.getVariantSpecs().size()-1; i++){
            if (specsId.equals(item.getVariantSpecs().get(i).getSpec())){
                selectedVariantsSpecId = item.getVariantSpecs().get(i).getId();
                if (item.getVariantSpecs().get(i).getSpecialPrice() != null){
                    tvWholeSalePrice.setText(item.getVariantSpecs().get(i).getSpecialPrice()+getResources().getString(R.string.mmk));
                    tvWholeSalePrice.setVisibility(View.VISIBLE);
                    tvWholeSale.setVisibility(View.VISIBLE);
                }else if (item.getVariantSpecs().get(i).getWholesalePrice() != null){
                    tvWholeSalePrice.setText(item.getVariantSpecs().get(i).getWholesalePrice()+getResources().getString(R.string.mmk));
                    tvWholeSalePrice.setVisibility(View.VISIBLE);
                    tvWholeSale.setVisibility(View.VISIBLE);
                }else {
                    tvWholeSalePrice.setVisibility(View.GONE);
                    tvWholeSale.setVisibility(View.GONE);
                }
                if (item.getVariantSpecs().get(i).getRetailPrice() != null){
                    tvPrice.setText(item.getVariantSpecs().get(i).getRetailPrice()+getResources().getString(R.string.mmk));
                    if (item.getVariantSpecs().get(i).getOutOfStockInd().equals(Indicator.Y.toString())){
                        tvDiscountPrice.setVisibility(View.GONE);
                        rlOutOfStock.setVisibility(View.VISIBLE);
                        rlAddToCart.setEnabled(false);
                        rlAddToCart.setBackground(getResources().getDrawable(R.drawable.rounded_corner_transparnet_green_button_with_radius));
                    }else {
                        rlOutOfStock.setVisibility(View.GONE);
                        rlAddToCart.setEnabled(true);
                        rlAddToCart.setBackground(getResources().getDrawable(R.drawable.rounded_corner_green_button_with_radius));
                        if (item.getDiscountType() != null && !item.getDiscountType().equals("")){
                            tvPrice.setText(item.getVariantSpecs().get(i).getDiscountPrice()+getResources().getString(R.string.mmk));
                            tvDiscountPrice.setText(item.getVariantSpecs().get(i).getRetailPrice() +getResources().getString(R.string.mmk));
                            tvDiscountPrice.setVisibility(View.VISIBLE);
                            tvDiscountPrice.setPaintFlags(tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        }else {
                            tvDiscountPrice.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
        // The dialog is closed before the section update, and the update still reaches the section
        // through sectionedAdapter.
        variantsOverlay.dismiss();
        rlMain.setVisibility(View.GONE);
        updateSectionSelection(variantsList.get(updatedVariantIndex).getValues(), section);
    }

    /**
     * Copies each value's selected flag into the section by index, so the section's values must be
     * in the same order as variantsValues. It then notifies every item of the section with a
     * VariantsValueUpdate payload.
     */
    private void updateSectionSelection(List<VariantsValue> variantsValues, VariantsSection section) {
        for (int i = 0; i < variantsValues.size(); i++) {
            section.updateVariantsValue(i, variantsValues.get(i).getSelected());
        }

        sectionedAdapter.getAdapterForSection(section).notifyAllItemsChanged(new VariantsSection.VariantsValueUpdate());
    }

    @Override
    public void onHeaderRootViewClicked(String title) {
        // A header tap closes the picker without changing the selection.
        variantsOverlay.dismiss();
        rlMain.setVisibility(View.GONE);
    }

    @Override
    public void onFooterRootViewClicked(int variantsId, String title) {

    }

    /**
     * Logged-out users are sent to login with ScreenName set to "ItemDetail"; onResume clears that
     * mark after a successful login.
     */
    public void rlAddToCartOnClick(View v){
        if (TeleApplication.accessToken == null || TeleApplication.accessToken.equals("")){
            new TeleApplication().saveStringSharedPreference("ScreenName","ItemDetail");
            Intent i = new Intent(ItemDetailActivity.this, LoginActivity.class);
            startActivity(i);
            overridePendingTransition(R.anim.slide_in, 0);
        }else if (item != null) {
            // Items with variants send the matched spec id, which is still 0 if no spec matched.
            // Items without variants send null. Nothing is sent before the item has loaded.
            if (item.getVariants().size() > 0){
                addToCart(item.getId(), selectedVariantsSpecId, hnpQty.getValue());
            }else {
                addToCart(item.getId(), null, hnpQty.getValue());
            }
        }
    }

    /**
     * Posts the item, optional spec id and quantity to the cart service. A success shows a
     * confirmation dialog, and the progress dialog is closed in every callback that can end the
     * request.
     */
    private void addToCart(int itemId, Integer specsId, int qty) {
        showProgressDialog();
        ServiceFactory.getService(CartService.class)
                .addToCart(itemId, specsId, qty)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(new Observer<WebServiceResult<CartWrapper>>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    dismissProgressDialog();
                    showAlert(e.toString());
                }

                @Override
                public void onNext(WebServiceResult<CartWrapper> cartWrapperWebServiceResult) {
                    // The confirmation dialog fills the window anchored at the top-left, and its
                    // OK button only dismisses it; nothing else on this screen changes.
                    if (handleError(cartWrapperWebServiceResult)) {
                        final Dialog dialog = new Dialog(ItemDetailActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        final WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
                        wmlp.x = 0;
                        wmlp.y = 0;
                        wmlp.gravity = Gravity.TOP | Gravity.LEFT;

                        dialog.setContentView(R.layout.dialog_layout);
                        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
                        tvTitle.setText(ItemDetailActivity.this.getResources().getString(R.string.info));
                        TextView tvInfo = dialog.findViewById(R.id.tvinfo);
                        tvInfo.setText(ItemDetailActivity.this.getResources().getString(R.string.add_to_cart_info));
                        Button btnOk = dialog.findViewById(R.id.btnOk);
                        btnOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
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
     * Closes this screen with the reverse slide-out animation.
     */
    public void ivBackOnClick(View v){
        finish();
        overridePendingTransition(0, R.anim.slide_out_reverse);
    }

    public void btnViewAllOnClick(View v){
        // Before the item has loaded there are no reviews to open.
        if (item == null) return;
        Intent i = new Intent(this, ReviewActivity.class);
        i.putExtra(ITEM_ID, item.getId());
        startActivity(i);
        overridePendingTransition(R.anim.slide_in, 0);
    }

    /**
     * Index of the slide shown, updated by swipes and by the arrow buttons, and passed to the
     * full-screen viewer.
     */
    int slidePosition = 0;
    /**
     * Placeholder until the item loads, then set to the last image index.
     */
    int maxSlide = 2;
    /**
     * Read and flipped by the arrow handlers before each animation, so the flag always records
     * which way the next tap goes.
     */
    boolean descriptionExpanded = true;
    boolean reviewExpanded = true;

    /**
     * Measures the view's natural height, then grows it from 0 to that height over a time in
     * milliseconds equal to the height in dp.
     */
    public static void expand(final View v) {
        v.measure(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // For example, a measured height of 300px on a screen density of 2.0 is 150dp, so the
        // animation lasts 150ms.
        final int targetHeight = v.getMeasuredHeight();

        // Starting from height 0 also resets any leftover height from an earlier collapse before
        // the view becomes visible.
        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the height goes back to WRAP_CONTENT, so the block can still
                // resize when its content changes later.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? RelativeLayout.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Shrinks the view from its last measured height to 0, then hides it, with the same
     * dp-per-millisecond timing as expand.
     */
    public static void collapse(final View v) {
        // The height comes from the last measure pass. For example, 200px at density 1.5 gives a
        // collapse of about 133ms.
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The final frame sets GONE instead of height 0, so the view also gives up its
                // place in the layout.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Collapse speed of 1dp/ms
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Full image URLs for the slider, filled by getItemDetail. Its size minus one becomes
     * maxSlide.
     */
    ArrayList<String> imageList = new ArrayList<>();
}
