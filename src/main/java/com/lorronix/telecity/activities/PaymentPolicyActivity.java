/*
 * Shows the payment policy as HTML in a WebView, under a title whose font follows the app
 * language. The policy is fetched each time the screen resumes, without checking the access token.
 * The request runs on an IO thread and its result arrives on the main thread. The background is
 * loaded from a server image URL when one is set.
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
import com.lorronix.telecity.models.PaymentPolicy;
import com.lorronix.telecity.models.enums.Language;
import com.lorronix.telecity.services.PaymentPolicyService;
import com.lorronix.telecity.services.WebServiceResult;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PaymentPolicyActivity extends BasedActivity {

    @BindView(R.id.wvPaymentPolicy)
    WebView wvPaymentPolicy;
    @BindView(R.id.llMain)
    LinearLayout llMain;
    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_policy);
        ButterKnife.bind(this);

        Typeface montserratTypeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Bold.ttf");
        Typeface pyidaungsuTypeface = Typeface.createFromAsset(getAssets(), "fonts/Pyidaungsu-Bold.ttf");

        // The title takes the second font asset only when TeleApplication.language equals
        // Language.my as a string; any other value gets the first.
        if (TeleApplication.language.equals(Language.my.toString())) {
            tvTitle.setTypeface(pyidaungsuTypeface);
        } else {
            tvTitle.setTypeface(montserratTypeface);
        }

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

        // Fetched on every resume, so returning to the screen reloads the policy. The dialog is
        // dismissed after onNext, whatever handleError decides, and in onError, which also shows
        // the exception text in an alert.
        showProgressDialog();

        // The request runs on an IO thread, and its callbacks are delivered on the main thread,
        // where the WebView may be changed.
        ServiceFactory.getService(PaymentPolicyService.class)
                .paymentPolicyDetailEnquiry()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<WebServiceResult<PaymentPolicy>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        showAlert(e.toString());
                    }

                    @Override
                    public void onNext(WebServiceResult<PaymentPolicy> paymentPolicyWebServiceResult) {
                        // Only a result accepted by handleError is loaded. No base URL is given,
                        // so relative links in the markup have no server to resolve against.
                        if (handleError(paymentPolicyWebServiceResult)) {
                            // The description is handed to the WebView as HTML markup in UTF-8,
                            // as it is (loadData would read a '#' or '%' in it as URL encoding).
                            wvPaymentPolicy.loadDataWithBaseURL(null, paymentPolicyWebServiceResult.getResponse().getDescription(), "text/html", "UTF-8", null);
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
