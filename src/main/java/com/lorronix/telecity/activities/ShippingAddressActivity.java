/*
 * Lists the signed-in user's shipping addresses in pages of totalRecordPerPage, with
 * pull-to-refresh and load-more. onResume sends users without a token to login, and otherwise
 * reloads from page 0. Each reply appends to the shared shippingAddressList and builds a new
 * adapter with edit, delete and item-click handlers. An item click returns the chosen address id
 * to the caller. Deleting asks for confirmation in an overlay dialog, calls the service and then
 * removes the row locally. currentPage and totalPage are shared between the load-more listener and
 * the reply handler, which overwrites them with the server's values.
 */
package com.lorronix.telecity.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorronix.telecity.R;
import com.lorronix.telecity.TeleApplication;
import com.lorronix.telecity.adapters.ShippingAddressAdapter;
import com.lorronix.telecity.common.Constant;
import com.lorronix.telecity.common.ServiceFactory;
import com.lorronix.telecity.models.ShippingAddress;
import com.lorronix.telecity.models.ShippingAddressWrapper;
import com.lorronix.telecity.models.enums.Language;
import com.lorronix.telecity.services.ShippingAddressService;
import com.lorronix.telecity.services.WebServiceResult;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShippingAddressActivity extends BasedActivity {

    @BindView(R.id.rvShippingAddressList)
    RecyclerView rvShippingAddressList;
    @BindView(R.id.srlShippingAddressList)
    SmartRefreshLayout srlShippingAddressList;
    @BindView(R.id.ivAdd)
    ImageView ivAdd;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.llMain)
    LinearLayout llMain;
    private ShippingAddressAdapter shippingAddressAdapter;
    private List<ShippingAddress> shippingAddressList;
    /**
     * Kept so deleteShippingAddress can tell whether a confirmation dialog is already on screen.
     */
    Dialog messageOverlay;

    /**
     * Page last requested or reported. Each successful reply replaces it with the server's page
     * number.
     */
    int currentPage = 0;
    /**
     * Page count reported by the server, compared against currentPage before loading more.
     */
    int totalPage = 0;
    /**
     * Page size sent with every list request.
     */
    int totalRecordPerPage = 10;
    /**
     * Intent extra key. When it is present, the adapter is built in checkout mode. ivAddOnClick
     * also passes it to the add screen.
     */
    public static final String SCREEN_NAME = "screenName";

    public ShippingAddressActivity() {
        shippingAddressList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipping_address);
        ButterKnife.bind(this);

        Typeface montserratBold = Typeface.createFromAsset(this.getAssets(), "fonts/Montserrat-Bold.ttf");
        Typeface pyidaungsuBold = Typeface.createFromAsset(this.getAssets(), "fonts/Pyidaungsu-Bold.ttf");

        if(TeleApplication.language.equals(Language.my.toString())) {
            tvTitle.setTypeface(pyidaungsuBold);
        }
        else {
            tvTitle.setTypeface(montserratBold);
        }

        rvShippingAddressList.setLayoutManager(new LinearLayoutManager(this));

        // A pull-down empties the list and restarts at page 0.
        srlShippingAddressList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                shippingAddressList.clear();
                currentPage = 0;

                shippingAddressList(currentPage);

                // The refresh indicator is finished right after the request starts, not when it
                // returns. The progress dialog covers the wait instead.
                refreshLayout.finishRefresh();
            }
        });

        srlShippingAddressList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                // Example: with totalPage 3 and currentPage 1, the pull raises currentPage to 2, 3
                // > 2 holds, and page 2 is fetched. From currentPage 2 it becomes 3, the test
                // fails, and the footer shows that no more data is available.
                currentPage++;

                if (totalPage > currentPage) {
                    shippingAddressList(currentPage);
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }


            }
        });

        if (TeleApplication.backgroundImageUrl != null) {
            Picasso.get()
                    .load(Constant.IMAGE_BASE_URL + TeleApplication.backgroundImageUrl + "?accessToken=" + TeleApplication.accessToken)
                    .into(backgroundTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            // loaded bitmap is here (bitmap)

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

        // A new TeleApplication object is created here only to reach its shared-preference
        // helpers. The token and other static fields are read from the class.
        TeleApplication teleApplication = new TeleApplication();

        // A null or empty token counts as signed out.
        if (TeleApplication.accessToken == null || TeleApplication.accessToken.equals("")) {

            // Records this screen under "ScreenName" before opening login. finish removes this
            // screen from the back stack, so it is not left under the login screen.
            teleApplication.saveStringSharedPreference("ScreenName", "ShippingAddress");
            Intent intent = new Intent(ShippingAddressActivity.this, LoginActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, 0);
            finish();
        } else {
            // Once signed in, the marker is no longer needed.
            teleApplication.clearSharedPreference("ScreenName");

            // Reloads from page 0 on every resume, such as after returning from the add or edit
            // screen. Page 0 replaces the whole list.
            currentPage = 0;
            shippingAddressList(currentPage);
        }
    }

    /**
     * Page 0 replaces the list, and any other page appends to it. The adapter is told of the
     * emptied list at once, so a failed reload leaves no rows behind that point past it.
     */
    private void shippingAddressList(int pageNo) {
        if (pageNo == 0) {
            shippingAddressList.clear();
            if (shippingAddressAdapter != null) shippingAddressAdapter.notifyDataSetChanged();
        }
        // Dismissed in onError or at the end of onNext, so every call must end in one of them.
        showProgressDialog();

        ServiceFactory.getService(ShippingAddressService.class).shippingAddressListEnquiry(pageNo, totalRecordPerPage)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Observer<WebServiceResult<ShippingAddressWrapper>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        showAlert(e.toString());
                    }

                    @Override
                    public void onNext(WebServiceResult<ShippingAddressWrapper> shippingAddressWrapperWebServiceResult) {
                        if (handleError(shippingAddressWrapperWebServiceResult)) {
                            ShippingAddressWrapper shippingAddressWrapper = shippingAddressWrapperWebServiceResult.getResponse();
                            // Appends rather than replaces. For page 0 the list was already
                            // emptied before the request.
                            shippingAddressList.addAll(shippingAddressWrapper.getShippingAddressList());

                            ShippingAddressAdapter.customEditButtonListener customEditButtonListener = new ShippingAddressAdapter.customEditButtonListener() {
                                @Override
                                public void onEditButtonClickListener(int position) {
                                    Intent intent = new Intent(ShippingAddressActivity.this, AddShippingAddressActivity.class);
                                    // The position indexes the current list, which holds all pages
                                    // loaded so far.
                                    intent.putExtra("shippingAddressId", shippingAddressList.get(position).getId());
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_in, 0);
                                }
                            };

                            ShippingAddressAdapter.customDeleteButtonListener customDeleteButtonListener = new ShippingAddressAdapter.customDeleteButtonListener() {
                                @Override
                                public void onDeleteButtonClickListener(int position) {
                                    deleteShippingAddress(position);
                                }
                            };

                            // Checkout mode depends only on the extra being present, whatever its
                            // value.
                            boolean isCheckOutActivity = false;
                            if (getIntent().getStringExtra(SCREEN_NAME) != null) {
                                isCheckOutActivity = true;
                            }

                            // The adapter is rebuilt after each page, but it always wraps the one
                            // shared list, so it shows all pages loaded so far.
                            shippingAddressAdapter = new ShippingAddressAdapter(getApplicationContext(), shippingAddressList, TeleApplication.language, isCheckOutActivity, customEditButtonListener, customDeleteButtonListener);
                            if (rvShippingAddressList.getLayoutManager() == null) {
                                rvShippingAddressList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                            }

                            shippingAddressAdapter.setOnItemClickListener(new ShippingAddressAdapter.ClickListener() {
                                @Override
                                public void onItemClick(int position, View v) {
                                    // Returns the selected address id under "result" with
                                    // RESULT_OK and closes, for a caller that started this screen
                                    // for a result.
                                    Intent intent = new Intent();
                                    intent.putExtra("result", shippingAddressList.get(position).getId());
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                    //Override default transition
                                    overridePendingTransition(0, R.anim.slide_out_reverse);
                                }

                                @Override
                                public void onItemLongClick(int position, View v) {

                                }
                            });
                            rvShippingAddressList.setAdapter(shippingAddressAdapter);
                            shippingAddressAdapter.notifyDataSetChanged();

                            // The server's page values replace the local counters that the
                            // load-more listener checks next time.
                            currentPage = shippingAddressWrapper.getPageNo();
                            totalPage = shippingAddressWrapper.getTotalPage();
                        }

                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Opens a confirmation only if no dialog exists yet or the last one is no longer showing, so
     * quick repeated taps do not stack dialogs.
     */
    private void deleteShippingAddress(final int position) {

        if (messageOverlay == null) {
            messageBoxOverlay(position);
        } else {
            if (!messageOverlay.isShowing()) {
                messageBoxOverlay(position);
            }
        }

    }

    private void messageBoxOverlay(final int position) {
        // A new Dialog is built each time and replaces the previous reference.
        messageOverlay = new Dialog(this);
        messageOverlay.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent background, no dimming and match-parent size let the overlay layout draw
        // over the whole screen itself.
        messageOverlay.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        messageOverlay.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        messageOverlay.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        WindowManager.LayoutParams wmlp = messageOverlay.getWindow().getAttributes();

        wmlp.gravity = Gravity.CENTER;
        wmlp.x = 0;
        wmlp.y = 0;

        messageOverlay.setCancelable(true);
        messageOverlay.setContentView(R.layout.message_box_overlay);
        messageOverlay.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        messageOverlay.show();

        // The buttons come from message_box_overlay, which was set as the content view above.
        Button btnCancel = messageOverlay.findViewById(R.id.btnCancel);
        Button btnConfirm = messageOverlay.findViewById(R.id.btnConfirm);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                messageOverlay.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialog();
                // The id is read when Confirm is pressed, using the position captured when the
                // dialog was opened.
                ServiceFactory.getService(ShippingAddressService.class).deleteShippingAddress(shippingAddressList.get(position).getId())
                        .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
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
                                    // Only the local row is removed after the server accepts the
                                    // delete. The list is not refetched.
                                    shippingAddressList.remove(position);
                                    shippingAddressAdapter.notifyDataSetChanged();
                                }
                                // In onNext the dialog closes whatever the outcome. In onError it
                                // stays open behind the alert.
                                messageOverlay.dismiss();
                                dismissProgressDialog();
                            }
                        });
            }
        });

        // Returning true consumes every key event while the dialog is up. Back only closes the
        // dialog through the dismiss call here.
        messageOverlay.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    // Back button press
                    case KeyEvent.KEYCODE_BACK: {
                        // Dialog dismiss

                        messageOverlay.dismiss();

                        break;
                    }
                }

                return true;
            }
        });
    }

    /**
     * Closes the screen with no enter animation and a reverse slide-out for the exit.
     */
    public void ivBackOnClick(View view) {
        finish();
        //Override default transition
        overridePendingTransition(0, R.anim.slide_out_reverse);
    }

    /**
     * Tags the add screen with SCREEN_NAME. When the user comes back, onResume reloads from page
     * 0.
     */
    public void ivAddOnClick(View view) {
        Intent intent = new Intent(this, AddShippingAddressActivity.class);
        intent.putExtra(SCREEN_NAME, "ShippingAddress");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, 0);
    }

}
