/*
 * Shows a dialog saying the location permission is missing. Through newInstance the caller picks
 * whether the hosting activity finishes once the dialog closes. The flag is kept in the fragment's
 * arguments Bundle, so it is still there when the fragment is recreated, and onDismiss reads it
 * back.
 */
package com.lorronix.telecity.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Dialogs about missing permissions.
 */
public class PermissionUtils {

    private PermissionUtils() {

    }

    /**
     * Tells the user that the location permission is missing; when asked to, the hosting activity
     * finishes once the dialog is dismissed.
     */
    public static class PermissionDeniedDialog extends DialogFragment {

        private static final String ARGUMENT_FINISH_ACTIVITY = "finish";

        /**
         * Create the dialog through this factory: onDismiss reads the arguments set here without
         * checking them for null.
         */
        public static PermissionDeniedDialog newInstance(boolean finishActivity) {
            Bundle arguments = new Bundle();
            arguments.putBoolean(ARGUMENT_FINISH_ACTIVITY, finishActivity);
            PermissionDeniedDialog dialog = new PermissionDeniedDialog();
            dialog.setArguments(arguments);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setMessage("Location permission is required to show the outlets near you.")
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // getActivity returns null once the fragment is detached, so this check keeps finish
            // from being called then.
            if (getArguments().getBoolean(ARGUMENT_FINISH_ACTIVITY) && getActivity() != null) {
                getActivity().finish();
            }
        }
    }
}
