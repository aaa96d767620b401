/*
 * Shows the terms and conditions. onCreate binds the views, picks the title font by the stored
 * language and, when a background image path is stored, loads it into the root layout. Each
 * onResume shows a progress dialog, fetches the terms from the server and renders their
 * description in the WebView.
 */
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
import com.lorronix.telecity.models.TermsAndConditions;
import com.lorronix.telecity.models.enums.Language;
import com.lorronix.telecity.services.TermsAndConditionsService;
import com.lorronix.telecity.services.WebServiceResult;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TermsOfServiceActivity extends BasedActivity {

    @BindView(R.id.llMain) LinearLayout llMain;
    @BindView(R.id.wvTermsAndConditions) WebView wvTermsAndConditions;
    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_of_service);

        // Must follow setContentView so the views exist; it fills llMain, wvTermsAndConditions and
        // tvTitle through TermsOfServiceActivity_ViewBinding.
        ButterKnife.bind(this);

        Typeface typefaceBold = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Bold.ttf");
        Typeface burmeseTypefaceBold = Typeface.createFromAsset(getAssets(), "fonts/Pyidaungsu-Bold.ttf");

        // The Burmese Pyidaungsu font is used when the language is Language.my, and Montserrat
        // otherwise; language must be non-null here.
        if(TeleApplication.language.equals(Language.my.toString())) {
            tvTitle.setTypeface(burmeseTypefaceBold);
        }else{
            tvTitle.setTypeface(typefaceBold);
        }

        // The image URL is the base URL plus the stored path, with the access token added as a
        // query parameter. The Target is kept in backgroundTarget because Picasso holds targets
        // only weakly, and an unreferenced one could be collected before the bitmap arrives.
        if(TeleApplication.backgroundImageUrl != null){
            Picasso.get()
                    .load(Constant.IMAGE_BASE_URL + TeleApplication.backgroundImageUrl + "?accessToken=" + TeleApplication.accessToken)
                    .into(backgroundTarget = new Target() {
                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) { }

                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) { }

                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            // Only a loaded bitmap changes the background; a failed load leaves
                            // the layout's own background in place.
                            llMain.setBackground(new BitmapDrawable(getApplicationContext().getResources(),bitmap));
                        }
                    });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shown on every resume; both onError and onNext dismiss it, so it does not stay up after
        // the request ends.
        showProgressDialog();
        ServiceFactory.getService(TermsAndConditionsService.class).termsAndConditionsDetailEnquiry()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<WebServiceResult<TermsAndConditions>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        showAlert(e.toString());
                    }

                    @Override
                    public void onNext(WebServiceResult<TermsAndConditions> response) {
                        if(handleError(response)) {
                            // The description is rendered as HTML markup in UTF-8, as it is
                            // (loadData would read a '#' or '%' in it as URL encoding).
                            wvTermsAndConditions.loadDataWithBaseURL(null, response.getResponse().getDescription(), "text/html", "UTF-8", null);
                        }
                        // Dismissed whether or not handleError accepted the response.
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Closes the screen with slide_out_reverse as the exit animation and no enter animation (0).
     */
    public void ivBackOnClick(View v){
        this.finish();
        overridePendingTransition(0, R.anim.slide_out_reverse);
    }
}
