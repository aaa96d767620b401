package com.lorronix.telecity.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorronix.telecity.R;
import com.lorronix.telecity.TeleApplication;
import com.lorronix.telecity.common.ServiceFactory;
import com.lorronix.telecity.models.Review;
import com.lorronix.telecity.models.enums.Language;
import com.lorronix.telecity.services.ReviewService;
import com.lorronix.telecity.services.WebServiceResult;
import com.lorronix.telecity.views.CustomTextInputLayout;
import com.google.android.material.textfield.TextInputEditText;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Writes a review of one ordered item: a title and a text. The order line comes from the
 * ORDER_DETAIL_ID extra. After a successful save the screen closes, and My Orders, which reloads on
 * resume, no longer offers a review for that line.
 */
public class AddReviewActivity extends BasedActivity implements View.OnFocusChangeListener {

    /**
     * Intent extra key for the order detail id, as MyOrderActivity writes it. If the extra is
     * missing, id 0 is sent.
     */
    public static final String ORDER_DETAIL_ID = "orderDetailId";

    @BindView(R.id.tilReviewTitle)
    CustomTextInputLayout tilReviewTitle;
    @BindView(R.id.etReviewTitle)
    TextInputEditText etReviewTitle;
    @BindView(R.id.tilDescription)
    CustomTextInputLayout tilDescription;
    @BindView(R.id.etDescription)
    TextInputEditText etDescription;
    @BindView(R.id.btnSave)
    Button btnSave;
    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_review);
        ButterKnife.bind(this);

        Typeface gilroyBoldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Gilroy-Bold.ttf");
        Typeface montserratBoldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Bold.ttf");
        Typeface pyidaungsuBoldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Pyidaungsu-Bold.ttf");

        if (TeleApplication.language.equals(Language.my.toString())) {
            tvTitle.setTypeface(pyidaungsuBoldTypeface);
            btnSave.setTypeface(pyidaungsuBoldTypeface);
        } else {
            tvTitle.setTypeface(montserratBoldTypeface);
            btnSave.setTypeface(gilroyBoldTypeface);
        }

        etReviewTitle.addTextChangedListener(watcher);
        etDescription.addTextChangedListener(watcher);

        etReviewTitle.setOnFocusChangeListener(this);
        etDescription.setOnFocusChangeListener(this);
    }

    /**
     * Validation runs only when a field loses focus. Fields are told apart by view tag, so each
     * field's tag must be "reviewTitle" or "description".
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        String reviewTitle = etReviewTitle.getText().toString().trim();
        String description = etDescription.getText().toString().trim();
        if (!hasFocus) {
            if (v.getTag().equals("reviewTitle")) {
                if (reviewTitle.isEmpty()) {
                    tilReviewTitle.setError(" ");
                    tilReviewTitle.setHint(getResources().getString(R.string.error_required, getResources().getString(R.string.hint_review_title)));
                }
            } else if (v.getTag().equals("description")) {
                if (description.isEmpty()) {
                    tilDescription.setError(" ");
                    tilDescription.setHint(getResources().getString(R.string.error_required, getResources().getString(R.string.hint_review_description)));
                }
            }
        }
    }

    /**
     * One watcher is shared by both fields. Any edit clears that field's error, restores its plain
     * hint and recomputes the Save button state.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s == etReviewTitle.getEditableText()) {
                tilReviewTitle.setError(null);
                tilReviewTitle.setHint(getResources().getString(R.string.hint_review_title));
            } else if (s == etDescription.getEditableText()) {
                tilDescription.setError(null);
                tilDescription.setHint(getResources().getString(R.string.hint_review_description));
            }

            String reviewTitle = etReviewTitle.getText().toString().trim();
            String description = etDescription.getText().toString().trim();

            // Save is enabled only while both trimmed fields are non-empty.
            if (!reviewTitle.isEmpty() && !description.isEmpty()) {
                btnSave.setEnabled(true);
                btnSave.setBackground(getResources().getDrawable(R.drawable.rounded_corner_green_button_with_radius));
            } else {
                btnSave.setEnabled(false);
                btnSave.setBackground(getResources().getDrawable(R.drawable.rounded_corner_transparnet_green_button_with_radius));
            }
        }
    };

    /**
     * Sends the title and text as typed for the order line of the intent, and closes the screen on
     * success.
     */
    public void btnSaveOnClick(View view) {
        showProgressDialog();
        ServiceFactory.getService(ReviewService.class)
                .saveReview(etReviewTitle.getText().toString(), etDescription.getText().toString(), getIntent().getIntExtra(ORDER_DETAIL_ID, 0))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<WebServiceResult<Review>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        showAlert(e.toString());
                    }

                    @Override
                    public void onNext(WebServiceResult<Review> response) {
                        if (handleError(response)) {
                            finish();
                            overridePendingTransition(0, R.anim.slide_out_reverse);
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
