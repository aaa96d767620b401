package com.lorronix.telecity.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorronix.telecity.R;
import com.lorronix.telecity.TeleApplication;
import com.lorronix.telecity.common.Constant;
import com.lorronix.telecity.models.enums.TCode;
import com.lorronix.telecity.services.WebServiceResult;
import com.squareup.picasso.Target;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Base of every screen: the stored language and the Calligraphy fonts are applied to the context,
 * and the progress dialog, alerts and result codes are handled here for activities and their
 * fragments.
 */
public class BasedActivity extends AppCompatActivity {

    /**
     * One dialog for the whole screen. Overlapping requests share it, and the first dismiss closes
     * it.
     */
    private ProgressDialog progressDialog;

    /**
     * The target of the screen's background image. Picasso holds its targets weakly; kept here so
     * the background is not dropped by the garbage collector before it loads.
     */
    protected Target backgroundTarget;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(TeleApplication.localeManager.setLocale(newBase)));
    }

    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Does nothing when no dialog is showing, so it may be called twice or without a show.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows the message in dialog_layout, the same dialog the screens build inline; OK closes it.
     */
    public void showAlert(String message) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(R.layout.dialog_layout);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.info));
        TextView tvinfo = dialog.findViewById(R.id.tvinfo);
        tvinfo.setText(message);
        Button btnOk = dialog.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * true means the caller goes on: success (000) and out of stock (125), whose message the
     * callers show themselves. An invalid token (011) ends the stored session without a word,
     * because Home and Account ask for the profile on every resume even when no one is signed in.
     * Any other code shows the server's message (or the code's own) and returns false.
     */
    public boolean handleError(WebServiceResult<?> result) {
        if (result == null || result.getMeta() == null) {
            showAlert(TCode.SYSTEM_ERROR.getMessage());
            return false;
        }
        TCode code = TCode.fromCode(result.getMeta().getCode());
        switch (code) {
            case REQUEST_SUCCESS:
            case OUT_OF_STOCK:
                return true;
            case INVALID_ACCESS_TOKEN:
                TeleApplication.notifyLogout();
                TeleApplication teleApplication = new TeleApplication();
                teleApplication.clearSharedPreference(Constant.PREFERENCE_TOKEN_KEY);
                teleApplication.clearSharedPreference(Constant.PREFERENCE_USER_NAME);
                teleApplication.clearSharedPreference(Constant.PREFERENCE_USER_ID);
                teleApplication.clearSharedPreference(Constant.PREFERENCE_SOCIAL_ACCOUNT_IND);
                return false;
            default:
                String message = result.getMeta().getMessage();
                if (message == null || message.equals("")) {
                    message = code.getMessage();
                }
                showAlert(message);
                return false;
        }
    }

    public boolean isNetWorkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Hides the soft keyboard of the focused view, if any.
     */
    public void hideKeyBoard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
