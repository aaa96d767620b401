/*
 * Lists the signed-in user's notifications. onResume sends users who have no access token to login
 * and remembers this screen for them. Otherwise it fetches the notifications on an IO thread, then
 * shows them on the main thread through a new adapter. Swipe-to-refresh repeats the fetch, and the
 * background is loaded from a server image URL when one is set.
 */
package com.lorronix.telecity.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorronix.telecity.R;
import com.lorronix.telecity.TeleApplication;
import com.lorronix.telecity.adapters.NotificationAdapter;
import com.lorronix.telecity.common.Constant;
import com.lorronix.telecity.common.ServiceFactory;
import com.lorronix.telecity.models.Notification;
import com.lorronix.telecity.models.NotificationWrapper;
import com.lorronix.telecity.services.NotificationService;
import com.lorronix.telecity.services.WebServiceResult;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NotificationActivity extends BasedActivity {

    @BindView(R.id.llMain)
    LinearLayout llMain;
    @BindView(R.id.srlNotificationList)
    SwipeRefreshLayout srlNotificationList;
    @BindView(R.id.rvNotificationList)
    RecyclerView rvNotificationList;

    /**
     * Holds the notifications from the latest successful fetch; each new adapter is built on this
     * same list object.
     */
    private List<Notification> notificationList = new ArrayList<>();

    private NotificationAdapter notificationAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        ButterKnife.bind(this);

        // Sets the process-wide default locale, so later default-locale formatting anywhere in the
        // app follows US conventions.
        Locale.setDefault(Locale.US);

        // The layout manager is attached before any data arrives, so the list can be laid out as
        // soon as an adapter is set.
        rvNotificationList.setLayoutManager(new LinearLayoutManager(this));

        srlNotificationList.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The swipe indicator stops as soon as the request starts, and the
                        // progress dialog shown by notificationList covers the wait.
                        notificationList();
                        srlNotificationList.setRefreshing(false);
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

    @Override
    public void onResume() {
        super.onResume();
        TeleApplication teleApplication = new TeleApplication();
        // A null or empty token saves "Notification" under "ScreenName", opens login and finishes
        // this screen. Otherwise the saved name is cleared and the list reloads on every resume.
        if (TeleApplication.accessToken == null || TeleApplication.accessToken.equals("")) {
            teleApplication.saveStringSharedPreference("ScreenName", "Notification");
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, 0);
            finish();
        } else {
            teleApplication.clearSharedPreference("ScreenName");
            notificationList();
        }
    }

    /**
     * Fetches the notifications and replaces the shown list. The progress dialog is dismissed
     * after onNext, whether or not handleError accepts the result, and in onError, which also
     * shows the exception text in an alert.
     */
    private void notificationList() {
        showProgressDialog();

        // The request runs on an IO thread, and its callbacks are delivered on the main thread,
        // where the views may be changed.
        ServiceFactory.getService(NotificationService.class)
                .notificationListEnquiry()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<WebServiceResult<NotificationWrapper>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        showAlert(e.toString());
                    }

                    @Override
                    public void onNext(WebServiceResult<NotificationWrapper> notificationWrapperWebServiceResult) {
                        if (handleError(notificationWrapperWebServiceResult)) {
                            // Cleared when the reply arrives, so that overlapping or repeated
                            // refreshes do not append duplicates.
                            notificationList.clear();
                            notificationList.addAll(notificationWrapperWebServiceResult.getResponse().getNotificationList());

                            // A fresh adapter is created and set on each successful fetch, rather
                            // than updating the previous one.
                            notificationAdapter = new NotificationAdapter(NotificationActivity.this, notificationList);

                            if (rvNotificationList.getLayoutManager() == null) {
                                rvNotificationList.setLayoutManager(new LinearLayoutManager(NotificationActivity.this));
                            }
                            rvNotificationList.setAdapter(notificationAdapter);
                            notificationAdapter.notifyDataSetChanged();
                        }
                        dismissProgressDialog();
                    }
                });

    }

    /**
     * Closes the screen and plays the reverse slide-out as its exit animation.
     */
    public void ivBackOnClick(View view) {
        finish();
        this.overridePendingTransition(0, R.anim.slide_out_reverse);
    }

}
