/*
 * Shows the signed-in user's orders as collapsible sections, one per order, each listing that
 * order's details. onResume checks the access token. Without a token it records this screen and
 * hands over to login. With one it fetches the orders on an IO thread and rebuilds the adapter on
 * the main thread. Swipe-to-refresh repeats that fetch. A header tap toggles its section, and an
 * item tap opens the review screen for that detail, found through orderList by section and
 * position.
 */
package com.lorronix.telecity.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorronix.telecity.R;
import com.lorronix.telecity.TeleApplication;
import com.lorronix.telecity.adapters.OrderSection;
import com.lorronix.telecity.common.Constant;
import com.lorronix.telecity.common.ServiceFactory;
import com.lorronix.telecity.models.Order;
import com.lorronix.telecity.models.OrderDetail;
import com.lorronix.telecity.models.OrderWrapper;
import com.lorronix.telecity.models.enums.Language;
import com.lorronix.telecity.services.OrderService;
import com.lorronix.telecity.services.WebServiceResult;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionAdapter;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyOrderActivity extends BasedActivity implements OrderSection.ClickListener {

    @BindView(R.id.rvMyOrder)
    RecyclerView rvMyOrder;
    @BindView(R.id.llMain)
    LinearLayout llMain;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.srlMyOrderList)
    SwipeRefreshLayout srlMyOrderList;

    /**
     * Holds the orders from the latest successful fetch. A section's number is its order's
     * position in this list, and onItemRootViewClicked relies on that.
     */
    private List<Order> orderList = new ArrayList<>();

    /**
     * Replaced by a new adapter on every successful fetch, so all sections start collapsed again
     * after a refresh or resume.
     */
    SectionedRecyclerViewAdapter sectionedAdapter;
    /**
     * Refers to the last section built in the fetch loop; header clicks get their own section as a
     * parameter instead.
     */
    OrderSection orderSection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        ButterKnife.bind(this);

        // Sets the process-wide default locale, so later default-locale formatting anywhere in the
        // app follows US conventions.
        Locale.setDefault(Locale.US);

        Typeface montserratTypeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Bold.ttf");
        Typeface pyidaungsuTypeface = Typeface.createFromAsset(getAssets(), "fonts/Pyidaungsu-Bold.ttf");

        // The title takes the second font asset only when TeleApplication.language equals
        // Language.my as a string; any other value gets the first.
        if (TeleApplication.language.equals(Language.my.toString())) {
            tvTitle.setTypeface(pyidaungsuTypeface);
        } else {
            tvTitle.setTypeface(montserratTypeface);
        }

        srlMyOrderList.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The swipe indicator stops as soon as the request starts, and the
                        // progress dialog shown by myOrderList covers the wait instead.
                        myOrderList();
                        srlMyOrderList.setRefreshing(false);
                    }
                }
        );

        if (TeleApplication.backgroundImageUrl != null) {

            // The background is requested from the image base URL, with the access token appended
            // as a query parameter.
            final String imageUrl = Constant.IMAGE_BASE_URL + TeleApplication.backgroundImageUrl + "?" + "accessToken=" + TeleApplication.accessToken;

            // Kept in a field because Picasso holds targets only weakly, so a local target could
            // be collected before the bitmap arrives. If loading fails, the layout keeps its own
            // background.
            backgroundTarget = new Target() {

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                    BitmapDrawable background = new BitmapDrawable(getApplicationContext().getResources(), bitmap);

                    llMain.setBackground(background);
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };

            Picasso.get()
                    .load(imageUrl)
                    .into(backgroundTarget);
        }

    }


    /**
     * Fetches the orders and rebuilds every section. The progress dialog is dismissed on every
     * path: after onNext, whether or not handleError accepts the result, and in onError, which
     * also shows the exception text in an alert.
     */
    private void myOrderList() {
        showProgressDialog();

        // The request runs on an IO thread, and its callbacks are delivered on the main thread,
        // where the views may be changed.
        ServiceFactory.getService(OrderService.class)
                .orderListEnquiry()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<WebServiceResult<OrderWrapper>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        showAlert(e.toString());
                    }

                    @Override
                    public void onNext(WebServiceResult<OrderWrapper> orderWrapperWebServiceResult) {
                        if (handleError(orderWrapperWebServiceResult)) {
                            // Cleared only when new orders arrive, so that a refresh replaces the
                            // orders instead of appending a second copy, and a failed one keeps
                            // the list that the shown sections index.
                            orderList.clear();
                            orderList.addAll(orderWrapperWebServiceResult.getResponse().getOrderList());

                            sectionedAdapter = new SectionedRecyclerViewAdapter();

                            // Builds one collapsed section per order and passes the loop index as
                            // the section number. Example: three orders give sections 0, 1 and 2,
                            // and section 2 is built from orderList.get(2) and its details.
                            for (int i = 0; i <= orderList.size() - 1; i++) {
                                orderSection = new OrderSection(getApplicationContext(),
                                        orderList.get(i).getDetails(),
                                        TeleApplication.language,
                                        MyOrderActivity.this,
                                        orderList.get(i),
                                        i);
                                orderSection.setExpanded(false);
                                sectionedAdapter.addSection(orderSection);
                            }

                            // The layout manager is attached only on the first successful load;
                            // later loads just swap the adapter.
                            if (rvMyOrder.getLayoutManager() == null) {
                                rvMyOrder.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                            }
                            rvMyOrder.setAdapter(sectionedAdapter);
                        }
                        dismissProgressDialog();
                    }
                });
    }

    @Override
    public void onHeaderRootViewClicked(int section, OrderSection orderSection) {
        // The count is read before setExpanded flips the state and is used as the number of rows
        // removed on collapse; expanding reports all items inserted. Example: an expanded section
        // with 4 details redraws its header, then calls notifyItemRangeRemoved(0, 4).
        SectionAdapter sectionAdapter = sectionedAdapter.getAdapterForSection(orderSection);
        boolean previousState = orderSection.isExpanded();
        int previousItemsTotal = orderSection.getContentItemsTotal();
        orderSection.setExpanded(!previousState);
        sectionAdapter.notifyHeaderChanged();
        if (previousState) {
            sectionAdapter.notifyItemRangeRemoved(0, previousItemsTotal);
        } else {
            sectionAdapter.notifyAllItemsInserted();
        }
    }

    @Override
    public void onItemRootViewClicked(int section, int itemPosition) {
        Intent addReviewIntent = new Intent(MyOrderActivity.this, AddReviewActivity.class);
        // The section number indexes orderList and the position indexes that order's details. A
        // tap on item 1 of section 2 therefore sends the id of
        // orderList.get(2).getDetails().get(1).
        addReviewIntent.putExtra("orderDetailId", orderList.get(section).getDetails().get(itemPosition).getId());
        startActivity(addReviewIntent);
        this.overridePendingTransition(R.anim.slide_in, 0);

    }

    /**
     * Footer taps do nothing on this screen.
     */
    @Override
    public void onFooterRootViewClicked() {

    }

    @Override
    public void onResume() {
        super.onResume();
        TeleApplication teleApplication = new TeleApplication();
        // A null or empty token saves "Order" under "ScreenName", opens login and finishes this
        // screen. Otherwise the saved name is cleared and the orders reload. This happens on every
        // resume, including a return from the review screen.
        if (TeleApplication.accessToken == null || TeleApplication.accessToken.equals("")) {
            teleApplication.saveStringSharedPreference("ScreenName", "Order");
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, 0);
            finish();
        } else {
            teleApplication.clearSharedPreference("ScreenName");
            myOrderList();
        }
    }

    /**
     * Closes the screen and plays the reverse slide-out as its exit animation.
     */
    public void ivBackOnClick(View view) {
        finish();
        this.overridePendingTransition(0, R.anim.slide_out_reverse);
    }
}
