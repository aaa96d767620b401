/*
 * Shows a checkout screen: it loads a shipping address, asks the order service to price the cart
 * for it, shows the totals and cart lines, and posts a cash-on-delivery order. The address id from
 * the intent goes to onShippingAddressDetail. On success that calls onCheckOut, which fills the
 * totals and the shared cartList behind the RecyclerView adapter. Picking another address goes
 * through ShippingAddressActivity and onActivityResult, which re-runs the same chain.
 * shippingAddressId links loading to btnPlaceOrderOnClick, and each network call runs on the IO
 * scheduler and reports back on the main thread.
 */
package com.lorronix.telecity.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorronix.telecity.R;
import com.lorronix.telecity.TeleApplication;
import com.lorronix.telecity.adapters.PlaceOrderAdapter;
import com.lorronix.telecity.common.Constant;
import com.lorronix.telecity.common.ServiceFactory;
import com.lorronix.telecity.models.Cart;
import com.lorronix.telecity.models.CheckOut;
import com.lorronix.telecity.models.Order;
import com.lorronix.telecity.models.ShippingAddress;
import com.lorronix.telecity.models.enums.Language;
import com.lorronix.telecity.models.enums.PaymentType;
import com.lorronix.telecity.models.enums.State;
import com.lorronix.telecity.models.enums.TCode;
import com.lorronix.telecity.services.OrderService;
import com.lorronix.telecity.services.ShippingAddressService;
import com.lorronix.telecity.services.WebServiceResult;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PlaceOrderActivity extends BasedActivity {

    @BindView(R.id.llMain)
    LinearLayout llMain;

    @BindView(R.id.rlShippingAddress)
    RelativeLayout rlShippingAddress;

    @BindView(R.id.tvShippingAddressLabel)
    TextView tvShippingAddressLabel;

    @BindView(R.id.tvFullName)
    TextView tvFullName;

    @BindView(R.id.tvAddress)
    TextView tvAddress;

    @BindView(R.id.tvPhone)
    TextView tvPhone;

    @BindView(R.id.tvTownship)
    TextView tvTownship;

    @BindView(R.id.tvState)
    TextView tvState;

    @BindView(R.id.tvPaymentMethodLabel)
    TextView tvPaymentMethodLabel;

    @BindView(R.id.tvPreviewYourOrderLabel)
    TextView tvPreviewYourOrderLabel;

    @BindView(R.id.tvSubTotalLabel)
    TextView tvSubTotalLabel;

    @BindView(R.id.tvSubTotal)
    TextView tvSubTotal;

    @BindView(R.id.tvTaxLabel)
    TextView tvTaxLabel;

    @BindView(R.id.tvTax)
    TextView tvTax;

    @BindView(R.id.tvShippingCostLabel)
    TextView tvShippingCostLabel;

    @BindView(R.id.tvShippingCost)
    TextView tvShippingCost;

    @BindView(R.id.tvTotalPriceLabel)
    TextView tvTotalPriceLabel;

    @BindView(R.id.tvTotalPrice)
    TextView tvTotalPrice;

    @BindView(R.id.rlPlaceOrder)
    RelativeLayout rlPlaceOrder;

    @BindView(R.id.rvPlaceOrder)
    RecyclerView rvPlaceOrder;

    /**
     * Request code for the address picker; onActivityResult acts only on a result carrying this
     * code with RESULT_OK.
     */
    public static final int LAUNCH_SHIPPING_ADDRESS = 1;

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.tvCashOnDelivery)
    TextView tvCashOnDelivery;

    @BindView(R.id.btnPlaceOrder)
    Button btnPlaceOrder;

    /**
     * Intent extra key read in onCreate; an absent extra or a value of 0 means no address is
     * loaded at start.
     */
    public static final String SHIPPING_ADDRESS_ID = "shippingAddressId";

    /**
     * Id of the address last loaded or picked; 0 until one is set, and sent unchanged as the
     * order's address by btnPlaceOrderOnClick.
     */
    int shippingAddressId;

    /**
     * Backing list handed to each new PlaceOrderAdapter; cleared and refilled on every checkout
     * response, so the list shows the latest server cart.
     */
    List<Cart> cartList = new ArrayList<>();

    private PlaceOrderAdapter placeOrderAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_order);
        ButterKnife.bind(this);
        // All three fonts are loaded from assets each time the screen is created; the language
        // check below picks which ones are applied.
        Typeface montserrat_bold = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Bold.ttf");
        Typeface quicksand_bold = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Bold.ttf");
        Typeface pyidaungsu_bold = Typeface.createFromAsset(getAssets(), "fonts/Pyidaungsu-Bold.ttf");
        // With Language.my every styled view uses Pyidaungsu; otherwise Montserrat goes to
        // headings, amounts and the total label, and Quicksand to the name, payment text, the
        // other amount labels and the button.
        if (TeleApplication.language.equals(Language.my.toString())) {
            tvTitle.setTypeface(pyidaungsu_bold);
            tvShippingAddressLabel.setTypeface(pyidaungsu_bold);
            tvFullName.setTypeface(pyidaungsu_bold);
            tvPaymentMethodLabel.setTypeface(pyidaungsu_bold);
            tvCashOnDelivery.setTypeface(pyidaungsu_bold);
            tvPreviewYourOrderLabel.setTypeface(pyidaungsu_bold);
            tvSubTotalLabel.setTypeface(pyidaungsu_bold);
            tvSubTotal.setTypeface(pyidaungsu_bold);
            tvTaxLabel.setTypeface(pyidaungsu_bold);
            tvTax.setTypeface(pyidaungsu_bold);
            tvShippingCostLabel.setTypeface(pyidaungsu_bold);
            tvShippingCost.setTypeface(pyidaungsu_bold);
            tvTotalPriceLabel.setTypeface(pyidaungsu_bold);
            tvTotalPrice.setTypeface(pyidaungsu_bold);
            btnPlaceOrder.setTypeface(pyidaungsu_bold);
        } else {
            {
                tvTitle.setTypeface(montserrat_bold);
                tvShippingAddressLabel.setTypeface(montserrat_bold);
                tvFullName.setTypeface(quicksand_bold);
                tvPaymentMethodLabel.setTypeface(montserrat_bold);
                tvCashOnDelivery.setTypeface(quicksand_bold);
                tvPreviewYourOrderLabel.setTypeface(montserrat_bold);
                tvSubTotalLabel.setTypeface(quicksand_bold);
                tvSubTotal.setTypeface(montserrat_bold);
                tvTaxLabel.setTypeface(quicksand_bold);
                tvTax.setTypeface(montserrat_bold);
                tvShippingCostLabel.setTypeface(quicksand_bold);
                tvShippingCost.setTypeface(montserrat_bold);
                tvTotalPriceLabel.setTypeface(montserrat_bold);
                tvTotalPrice.setTypeface(montserrat_bold);
                btnPlaceOrder.setTypeface(quicksand_bold);
            }
        }

        // getIntExtra returns the default 0 when the extra is absent, so only a nonzero id starts
        // loading; otherwise the address area stays empty until the user picks one.
        if (getIntent().getIntExtra(SHIPPING_ADDRESS_ID, 0) != 0) {

            shippingAddressId = getIntent().getIntExtra(SHIPPING_ADDRESS_ID, 0);
            onShippingAddressDetail(shippingAddressId);
        }
        // Loads the background image only when a URL is set; the path is joined to the image base
        // URL with the access token added as a query parameter.
        if (TeleApplication.backgroundImageUrl != null) {
            Picasso.get()
                    .load(Constant.IMAGE_BASE_URL + TeleApplication.backgroundImageUrl + "?accessToken=" + TeleApplication.accessToken)
                    .into(backgroundTarget = new Target() {
                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                        }

                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        }

                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            // Wraps the decoded bitmap with the application's resources so it is
                            // scaled for the screen density.
                            llMain.setBackground(new BitmapDrawable(getApplicationContext().getResources(), bitmap));

                        }
                    });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Asks the server to price the cart for the given address and rebuilds the summary; the
     * progress dialog shown here is dismissed in both onError and onNext.
     */
    private void onCheckOut(int shippingAddressId) {
        showProgressDialog();
        ServiceFactory.getService(OrderService.class)
                .checkout(shippingAddressId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<WebServiceResult<CheckOut>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        // Network or parsing failures surface as an alert with the exception's
                        // text, and the views keep their previous values.
                        showAlert(e.toString());
                    }

                    @Override
                    public void onNext(WebServiceResult<CheckOut> checkOutWebServiceResult) {
                        // handleError decides whether the response may be used; when it returns
                        // false nothing on screen changes, but the progress dialog is still
                        // dismissed below.
                        if (handleError(checkOutWebServiceResult)) {

                            CheckOut checkOut = checkOutWebServiceResult.getResponse();
                            // An out-of-stock code only raises an alert; processing continues, so
                            // totals and the cart list still show whatever the server returned.
                            if (checkOutWebServiceResult.getMeta().getCode().equals(TCode.OUT_OF_STOCK.getCode())) {
                                showAlert(checkOutWebServiceResult.getMeta().getMessage());
                            }

                            // Amounts are cast to int before display, so fractions are dropped: a
                            // total of 15000.9 shows as "15000" followed by the mmk string.
                            tvSubTotal.setText(String.valueOf((int) checkOut.getTotalPrice()) + getResources().getString(R.string.mmk));
                            tvTax.setText(String.valueOf((int) checkOut.getTax()) + getResources().getString(R.string.mmk));
                            tvShippingCost.setText(String.valueOf((int) checkOut.getShippingCost()) + getResources().getString(R.string.mmk));
                            tvTotalPrice.setText(String.valueOf((int) checkOut.getNetAmount()) + getResources().getString(R.string.mmk));

                            // Clearing before addAll replaces rather than appends, so repeated
                            // checkouts for different addresses don't pile up lines.
                            cartList.clear();
                            cartList.addAll(checkOutWebServiceResult.getResponse().getCartList());
                            rvPlaceOrder.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                            // A fresh adapter is created for each response over the same cartList,
                            // using the current app language.
                            placeOrderAdapter = new PlaceOrderAdapter(getApplicationContext(), cartList, TeleApplication.language);
                            if (rvPlaceOrder.getLayoutManager() == null) {
                                rvPlaceOrder.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                            }
                            rvPlaceOrder.setAdapter(placeOrderAdapter);
                            placeOrderAdapter.notifyDataSetChanged();
                        }
                        dismissProgressDialog();
                    }
                });
    }


    /**
     * Fetches one shipping address by id, fills the address block, then chains into onCheckOut, so
     * the prices always belong to the address being shown.
     */
    private void onShippingAddressDetail(int shippingAddressId) {
        showProgressDialog();
        ServiceFactory.getService(ShippingAddressService.class)
                .shippingAddressDetailEnquiry(shippingAddressId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<WebServiceResult<ShippingAddress>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        showAlert(e.toString());
                    }

                    @Override
                    public void onNext(WebServiceResult<ShippingAddress> shippingAddressWebServiceResult) {

                        if (handleError(shippingAddressWebServiceResult)) {


                            ShippingAddress shippingAddress = shippingAddressWebServiceResult.getResponse();
                            tvFullName.setText(shippingAddress.getContactPerson());
                            tvAddress.setText(shippingAddress.getAddress());
                            // Only the first phone number is shown; the array needs at least one
                            // entry.
                            tvPhone.setText(shippingAddress.getPhones()[0]);
                            // The state string must match a State constant name exactly, since
                            // valueOf throws IllegalArgumentException otherwise.
                            tvState.setText(State.valueOf(shippingAddress.getState()).getStateName());
                            // The township name follows the app language, as the fonts do; a comma
                            // and space are appended to it in both cases.
                            if (TeleApplication.language.equals(Language.my.toString())) {
                                tvTownship.setText(shippingAddress.getTownOrTownshipNameInMyanmar() + ", ");
                            } else {
                                tvTownship.setText(shippingAddress.getTownOrTownshipName() + ", ");
                            }

                            // Checkout starts only after the address lookup succeeded, using the
                            // id from the server's response rather than the requested one.
                            onCheckOut(shippingAddress.getId());
                        }
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Opens ShippingAddressActivity for a result, tagged with screenName "PlaceOrder"; the chosen
     * id comes back through onActivityResult.
     */
    public void rlShippingAddressOnClick(View view) {

        Intent intent = new Intent(this, ShippingAddressActivity.class);
        intent.putExtra("screenName", "PlaceOrder");
        startActivityForResult(intent, LAUNCH_SHIPPING_ADDRESS);
        // slide_in animates the entering screen; 0 means this screen has no exit animation.
        overridePendingTransition(R.anim.slide_in, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored, keeping the current address and
        // totals.
        if (requestCode == LAUNCH_SHIPPING_ADDRESS && resultCode == RESULT_OK) {
            // The picker returns the id under "result", defaulting to 0; the whole
            // address-and-checkout chain then reloads for it.
            shippingAddressId = data.getIntExtra("result", 0);
            onShippingAddressDetail(shippingAddressId);
        }
    }

    /**
     * Called after finish so the reverse slide applies as this screen leaves.
     */
    public void ivBackOnClick(View view) {
        finish();
        overridePendingTransition(0, R.anim.slide_out_reverse);
    }

    /**
     * Posts a cash-on-delivery order for shippingAddressId; on a usable response it shows a
     * full-screen info dialog whose OK button closes this screen.
     */
    public void btnPlaceOrderOnClick(View view) {
        showProgressDialog();
        ServiceFactory.getService(OrderService.class)
                .order(shippingAddressId, PaymentType.COD.toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<WebServiceResult<Order>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        showAlert(e.toString());
                    }

                    @Override
                    public void onNext(WebServiceResult<Order> orderWebServiceResult) {

                        if (handleError(orderWebServiceResult)) {

                            // As in checkout, an out-of-stock code adds an alert, but the success
                            // dialog still follows.
                            if (orderWebServiceResult.getMeta().getCode().equals(TCode.OUT_OF_STOCK.getCode())) {
                                showAlert(orderWebServiceResult.getMeta().getMessage());
                            }

                            // Transparent, undimmed window anchored top-left at 0,0 and stretched
                            // to MATCH_PARENT, so dialog_layout fills the whole visible screen.
                            final Dialog dialog = new Dialog(PlaceOrderActivity.this);
                            // The no-title feature is requested before setContentView, because
                            // Android requires window features to be set before content is added.
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
                            wmlp.x = 0;
                            wmlp.y = 0;
                            wmlp.gravity = Gravity.TOP | Gravity.LEFT;
                            dialog.setContentView(R.layout.dialog_layout);
                            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            // This local tvTitle is the dialog's title view and shadows the
                            // screen's bound field.
                            TextView tvTitle = dialog.findViewById(R.id.tvTitle);
                            tvTitle.setText(getResources().getString(R.string.info));
                            TextView tvinfo = dialog.findViewById(R.id.tvinfo);
                            tvinfo.setText(getResources().getString(R.string.order_info));
                            Button btnOk = dialog.findViewById(R.id.btnOk);
                            btnOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // OK clears the cart list and finishes the activity, then
                                    // dismisses the dialog explicitly.
                                    cartList.clear();
                                    finish();
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                        // Runs whether or not handleError accepted the response, so the progress
                        // dialog is closed after every reply.
                        dismissProgressDialog();
                    }
                });
    }

}
