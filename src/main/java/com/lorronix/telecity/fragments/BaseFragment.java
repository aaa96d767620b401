package com.lorronix.telecity.fragments;

import android.app.Fragment;

import com.lorronix.telecity.activities.BasedActivity;
import com.lorronix.telecity.services.WebServiceResult;
import com.squareup.picasso.Target;

/**
 * Base of the five tabs (platform fragments, as MainActivity's transactions need). Dialogs, alerts
 * and result codes are handled by the hosting BasedActivity; when the fragment is no longer
 * attached nothing is shown and handleError returns false.
 */
public class BaseFragment extends Fragment {

    /**
     * The target of the tab's background image. Picasso holds its targets weakly; kept here so
     * the background is not dropped by the garbage collector before it loads.
     */
    protected Target backgroundTarget;

    private BasedActivity getBasedActivity() {
        return (BasedActivity) getActivity();
    }

    public void showProgressDialog() {
        if (getBasedActivity() != null) {
            getBasedActivity().showProgressDialog();
        }
    }

    public void dismissProgressDialog() {
        if (getBasedActivity() != null) {
            getBasedActivity().dismissProgressDialog();
        }
    }

    public void showAlert(String message) {
        if (getBasedActivity() != null) {
            getBasedActivity().showAlert(message);
        }
    }

    public boolean handleError(WebServiceResult<?> result) {
        return getBasedActivity() != null && getBasedActivity().handleError(result);
    }

    public void hideKeyBoard() {
        if (getBasedActivity() != null) {
            getBasedActivity().hideKeyBoard();
        }
    }
}
