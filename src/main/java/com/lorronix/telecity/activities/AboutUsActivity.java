package com.lorronix.telecity.activities;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorronix.telecity.R;
import com.lorronix.telecity.TeleApplication;
import com.lorronix.telecity.common.Constant;
import com.lorronix.telecity.common.ServiceFactory;
import com.lorronix.telecity.models.AboutUs;
import com.lorronix.telecity.models.enums.Language;
import com.lorronix.telecity.services.AboutUsService;
import com.lorronix.telecity.services.WebServiceResult;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Shows the shop's "about us" text, fetched as HTML and drawn in a WebView, with a language-specific
 * title font and an optional downloaded background.
 */
public class AboutUsActivity extends BasedActivity {

    @BindView(R.id.llMain)
    LinearLayout llMain;
    @BindView(R.id.wvAboutUs)
    WebView wvAboutUs;
    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ButterKnife.bind(this);

        Typeface montserratBoldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Bold.ttf");
        Typeface pyidaungsuBoldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Pyidaungsu-Bold.ttf");

        // The Pyidaungsu face is used only for Language.my; every other language gets Montserrat.
        if (TeleApplication.language.equals(Language.my.toString())) {
            tvTitle.setTypeface(pyidaungsuBoldTypeface);
        } else {
            tvTitle.setTypeface(montserratBoldTypeface);
        }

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

    /**
     * The text is fetched again on every resume. The progress dialog is dismissed on both the
     * success and the error path.
     */
    @Override
    public void onResume() {
        super.onResume();

        showProgressDialog();

        ServiceFactory.getService(AboutUsService.class)
                .aboutUsDetailEnquiry()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<WebServiceResult<AboutUs>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        showAlert(e.toString());
                    }

                    @Override
                    public void onNext(WebServiceResult<AboutUs> result) {
                        if (handleError(result)) {
                            // The description is rendered as HTML markup in UTF-8, as it is
                            // (loadData would read a '#' or '%' in it as URL encoding).
                            wvAboutUs.loadDataWithBaseURL(null, result.getResponse().getDescription(), "text/html", "UTF-8", null);
                        }
                        // Dismissed whether or not handleError accepted the response.
                        dismissProgressDialog();
                    }
                });
    }

    public void ivBackOnClick(View view) {
        finish();
        overridePendingTransition(0, R.anim.slide_out_reverse);
    }
}
