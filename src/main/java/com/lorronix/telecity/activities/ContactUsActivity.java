package com.lorronix.telecity.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorronix.telecity.R;
import com.lorronix.telecity.TeleApplication;
import com.lorronix.telecity.adapters.ContactUsAdapter;
import com.lorronix.telecity.common.Constant;
import com.lorronix.telecity.common.ServiceFactory;
import com.lorronix.telecity.models.ContactUs;
import com.lorronix.telecity.models.ContactUsWrapper;
import com.lorronix.telecity.models.enums.Language;
import com.lorronix.telecity.services.ContactUsService;
import com.lorronix.telecity.services.WebServiceResult;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Lists the shop's contacts, one card per brand. A tap on a card's phone opens the dialler, on its
 * e-mail the mail app, on its address the map, and on its Facebook link the page. The list is
 * reloaded each time the screen resumes.
 */
public class ContactUsActivity extends BasedActivity implements ContactUsAdapter.customTelephoneLayoutListener,
        ContactUsAdapter.customMailLayoutListener, ContactUsAdapter.customAddressLayoutListener, ContactUsAdapter.customFacebookLayoutListener {

    @BindView(R.id.llMain)
    LinearLayout llMain;
    @BindView(R.id.rvContactUsList)
    RecyclerView rvContactUsList;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    private List<ContactUs> contactUsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        ButterKnife.bind(this);

        Typeface montserratBoldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Bold.ttf");
        Typeface pyidaungsuBoldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Pyidaungsu-Bold.ttf");

        // The Pyidaungsu face is used only for Language.my; every other language gets Montserrat.
        if (TeleApplication.language.equals(Language.my.toString())) {
            tvTitle.setTypeface(pyidaungsuBoldTypeface);
        } else {
            tvTitle.setTypeface(montserratBoldTypeface);
        }

        rvContactUsList.setLayoutManager(new LinearLayoutManager(this));

        // The background is loaded only when an image name is set, with the access token in the
        // query string. If loading fails, the layout keeps its own background.
        if (TeleApplication.backgroundImageUrl != null) {
            Picasso.get()
                    .load(Constant.IMAGE_BASE_URL + TeleApplication.backgroundImageUrl + "?accessToken=" + TeleApplication.accessToken)
                    .into(backgroundTarget = new Target() {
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
        contactList();
    }

    /**
     * Clearing first stops a reload on resume from appending a second copy of the previous
     * results.
     */
    private void contactList() {
        contactUsList.clear();
        showProgressDialog();

        ServiceFactory.getService(ContactUsService.class).contactListEnquiry()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<WebServiceResult<ContactUsWrapper>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        showAlert(e.toString());
                    }

                    @Override
                    public void onNext(WebServiceResult<ContactUsWrapper> result) {
                        // Only a reply that handleError accepts changes the list, but the progress
                        // dialog is dismissed either way.
                        if (handleError(result)) {
                            contactUsList.addAll(result.getResponse().getContactUsList());
                            ContactUsAdapter contactUsAdapter = new ContactUsAdapter(ContactUsActivity.this, contactUsList, TeleApplication.language,
                                    ContactUsActivity.this, ContactUsActivity.this, ContactUsActivity.this, ContactUsActivity.this);
                            rvContactUsList.setAdapter(contactUsAdapter);
                        }
                        dismissProgressDialog();
                    }
                });
    }

    @Override
    public void onTelephoneLayoutClickListener(String phone) {
        // The dialler opens with the number filled in; the user places the call.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + phone));
        startActivity(callIntent);
    }

    @Override
    public void onMailLayoutClickListener(String email) {
        Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
        mailIntent.setData(Uri.parse("mailto:" + email));
        startActivity(mailIntent);
    }

    /**
     * The adapter passes longitude first. The place is shown in the Maps app, or, when that app is
     * missing, by any handler of the plain maps URL.
     */
    @Override
    public void onAddressLayoutClickListener(Double longitude, Double latitude, String brandName) {
        try {
            String geoLocation = String.format(Locale.ENGLISH, "http://maps.google.com/maps?q=%f,%f (%s)",
                    latitude, longitude, brandName);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoLocation));
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/?q=" + latitude + "," + longitude)));
        }
    }

    /**
     * The page opens in the Facebook app by its id, or, when that app is missing, by its link.
     */
    @Override
    public void onFacebookLayoutClickListener(String link, String pageId) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + pageId)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }
    }

    public void ivBackOnClick(View view) {
        finish();
        overridePendingTransition(0, R.anim.slide_out_reverse);
    }
}
