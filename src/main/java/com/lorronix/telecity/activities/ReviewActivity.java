/*
 * Shows the reviews for one item, chosen by an int extra in the launching intent. Fonts and an
 * optional background image are set once in onCreate, and every onResume fetches the list again.
 * The reply refills the shared reviewList, sets the review count label and attaches a new adapter
 * over that list. Network work runs on the io scheduler and the results are handled on the main
 * thread.
 */
package com.lorronix.telecity.activities;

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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorronix.telecity.R;
import com.lorronix.telecity.TeleApplication;
import com.lorronix.telecity.adapters.ReviewAdapter;
import com.lorronix.telecity.common.Constant;
import com.lorronix.telecity.common.ServiceFactory;
import com.lorronix.telecity.models.Review;
import com.lorronix.telecity.models.ReviewWrapper;
import com.lorronix.telecity.models.enums.Language;
import com.lorronix.telecity.services.ReviewService;
import com.lorronix.telecity.services.WebServiceResult;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReviewActivity extends BasedActivity {

    @BindView(R.id.llMain)
    LinearLayout llMain;
    @BindView(R.id.rvReviewList)
    RecyclerView rvReviewList;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvReviewCount)
    TextView tvReviewCount;
    private ReviewAdapter reviewAdapter;
    private List<Review> reviewList;
    /**
     * Intent extra key for the item whose reviews are fetched. reviewList reads it with a default
     * of 0.
     */
    public static final String ITEM_ID = "itemId";

    /**
     * The list is created once and kept for the activity's life. Each reply clears and refills
     * this same instance.
     */
    public ReviewActivity() {
        reviewList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);
        ButterKnife.bind(this);

        // Sets the default locale for the whole process, not just this screen, so later
        // default-locale formatting and case mapping follow US rules.
        Locale.setDefault(Locale.US);

        Typeface montserratBold = Typeface.createFromAsset(this.getAssets(), "fonts/Montserrat-Bold.ttf");
        Typeface pyidaungsuBold = Typeface.createFromAsset(this.getAssets(), "fonts/Pyidaungsu-Bold.ttf");

        // The Burmese language code selects the Pyidaungsu font. Every other language, including
        // an unrecognised one, gets Montserrat.
        if(TeleApplication.language.equals(Language.my.toString())) {
            tvTitle.setTypeface(pyidaungsuBold);
            tvReviewCount.setTypeface(pyidaungsuBold);
        }
        else {
            tvTitle.setTypeface(montserratBold);
            tvReviewCount.setTypeface(montserratBold);
        }

        rvReviewList.setLayoutManager(new LinearLayoutManager(this));

        // The background is only requested when a URL is known. The access token is sent as a
        // query parameter, because image requests carry no auth header here.
        if (TeleApplication.backgroundImageUrl != null) {
            // The Target is stored in backgroundTarget because Picasso holds targets only weakly.
            // Without that strong reference the anonymous target could be collected and
            // onBitmapLoaded would never run.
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

    /**
     * Clearing when the reply arrives stops a reload on resume from appending a second copy of the
     * previous results.
     */
    private void reviewList() {
        showProgressDialog();

        // If ITEM_ID is missing, 0 is used and sent to the service unchanged.
        int itemId = getIntent().getIntExtra(ITEM_ID, 0);

        // subscribeOn(io) runs the request off the UI thread, and observeOn(mainThread) delivers
        // the callbacks where views may be touched.
        ServiceFactory.getService(ReviewService.class).reviewListEnquiry(itemId)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Observer<WebServiceResult<ReviewWrapper>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        showAlert(e.toString());
                    }

                    @Override
                    public void onNext(WebServiceResult<ReviewWrapper> reviewWrapperWebServiceResult) {
                        if (handleError(reviewWrapperWebServiceResult)) {
                            ReviewWrapper reviewWrapper = reviewWrapperWebServiceResult.getResponse();
                            reviewList.clear();
                            reviewList.addAll(reviewWrapper.getReviewList());
                            // Example: a reply with 3 reviews sets the label to "(3)". An empty
                            // list hides the label entirely rather than showing "(0)".
                            if (reviewWrapper.getReviewList().size() > 0) {

                                tvReviewCount.setText("(" + String.valueOf(reviewWrapper.getReviewList().size()) + ")");
                                tvReviewCount.setVisibility(View.VISIBLE);
                            }
                            else {
                                tvReviewCount.setVisibility(View.GONE);
                            }
                            // A new adapter is built on every reply, but it wraps the same
                            // reviewList object that was just refilled.
                            reviewAdapter = new ReviewAdapter(getApplicationContext(), reviewList, TeleApplication.language);
                            // onCreate already sets a layout manager, so this only applies if none
                            // is attached when the reply arrives.
                            if(rvReviewList.getLayoutManager() == null) {
                                rvReviewList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                            }
                            rvReviewList.setAdapter(reviewAdapter);
                            reviewAdapter.notifyDataSetChanged();

                        }

                        // Runs whether or not handleError accepted the result, so the progress
                        // dialog never stays up after a reply.
                        dismissProgressDialog();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on the first resume after onCreate and on every later return to this screen, so the
        // list is always refetched.
        reviewList();
    }

    /**
     * Closes the screen with no enter animation and a reverse slide-out for the exit.
     */
    public void ivBackOnClick(View view) {
        finish();
        //Override default transition
        overridePendingTransition(0, R.anim.slide_out_reverse);
    }

}
