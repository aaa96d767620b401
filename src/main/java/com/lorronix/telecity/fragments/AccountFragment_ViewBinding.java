/*
 * Connects an AccountFragment's view fields to the views inside its inflated layout, and later
 * releases them. The constructor looks up each id under the given root view, checks its type and
 * writes the result straight into the matching field of the fragment. unbind nulls those same
 * fields and drops the fragment reference. The two steps are meant to be paired, and unbind may
 * run only once per binding.
 */
package com.lorronix.telecity.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorronix.telecity.R;
import com.mikhaellopez.circularimageview.CircularImageView;

/**
 * Must stay in step with the fragment's view fields: every field assigned in the constructor is
 * cleared again in unbind, so a view added to one list needs adding to the other.
 */
public class AccountFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind; its null value is what marks the binding
     * as released.
     */
    private AccountFragment target;

    /**
     * Each lookup is required. If an id is missing from source, or the view is not of the given
     * class, ButterKnife's Utils throws, and the quoted field name appears in that error. Fields
     * set before the failing line stay set.
     */
    public AccountFragment_ViewBinding(AccountFragment target, View source) {
        this.target = target;

        target.rlMainLayout = Utils.findRequiredViewAsType(source, R.id.rlMainLayout, "field 'rlMainLayout'", RelativeLayout.class);
        target.rlAddressBook = Utils.findRequiredViewAsType(source, R.id.rlAddressBook, "field 'rlAddressBook'", RelativeLayout.class);
        target.rlMyOrder = Utils.findRequiredViewAsType(source, R.id.rlMyOrder, "field 'rlMyOrder'", RelativeLayout.class);
        target.rlNotification = Utils.findRequiredViewAsType(source, R.id.rlNotification, "field 'rlNotification'", RelativeLayout.class);
        target.rlSelectLanguage = Utils.findRequiredViewAsType(source, R.id.rlSelectLanguage, "field 'rlSelectLanguage'", RelativeLayout.class);
        target.rlPaymentPolicy = Utils.findRequiredViewAsType(source, R.id.rlPaymentPolicy, "field 'rlPaymentPolicy'", RelativeLayout.class);
        target.rlAboutUs = Utils.findRequiredViewAsType(source, R.id.rlAboutUs, "field 'rlAboutUs'", RelativeLayout.class);
        target.rlContactUs = Utils.findRequiredViewAsType(source, R.id.rlContactUs, "field 'rlContactUs'", RelativeLayout.class);
        target.rlTermsOfService = Utils.findRequiredViewAsType(source, R.id.rlTermsOfService, "field 'rlTermsOfService'", RelativeLayout.class);
        target.rlShareApp = Utils.findRequiredViewAsType(source, R.id.rlShareApp, "field 'rlShareApp'", RelativeLayout.class);
        // rlMain and rlMainLayout are separate ids and separate fields, and both must exist in the
        // layout.
        target.rlMain = Utils.findRequiredViewAsType(source, R.id.rlMain, "field 'rlMain'", RelativeLayout.class);
        target.btnAccountSetting = Utils.findRequiredViewAsType(source, R.id.btnAccountSetting, "field 'btnAccountSetting'", Button.class);
        target.btnLogout = Utils.findRequiredViewAsType(source, R.id.btnLogout, "field 'btnLogout'", Button.class);
        target.ivFlag = Utils.findRequiredViewAsType(source, R.id.ivFlag, "field 'ivFlag'", ImageView.class);
        target.tvFullName = Utils.findRequiredViewAsType(source, R.id.tvFullName, "field 'tvFullName'", TextView.class);
        // civProfile must be a CircularImageView from the circularimageview library, not a plain
        // ImageView, or the type check fails.
        target.civProfile = Utils.findRequiredViewAsType(source, R.id.civProfile, "field 'civProfile'", CircularImageView.class);
        target.llLogin = Utils.findRequiredViewAsType(source, R.id.llLogin, "field 'llLogin'", LinearLayout.class);
        target.llAccountSetting = Utils.findRequiredViewAsType(source, R.id.llAccountSetting, "field 'llAccountSetting'", LinearLayout.class);
        target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btnLogin, "field 'btnLogin'", Button.class);
        target.tvAddressBook = Utils.findRequiredViewAsType(source, R.id.tvAddressBook, "field 'tvAddressBook'", TextView.class);
        target.tvMyOrder = Utils.findRequiredViewAsType(source, R.id.tvMyOrder, "field 'tvMyOrder'", TextView.class);
        target.tvNotification = Utils.findRequiredViewAsType(source, R.id.tvNotification, "field 'tvNotification'", TextView.class);
        target.tvSelectLanguage = Utils.findRequiredViewAsType(source, R.id.tvSelectLanguage, "field 'tvSelectLanguage'", TextView.class);
        target.tvPaymentPolicy = Utils.findRequiredViewAsType(source, R.id.tvPaymentPolicy, "field 'tvPaymentPolicy'", TextView.class);
        target.tvAboutUs = Utils.findRequiredViewAsType(source, R.id.tvAboutUs, "field 'tvAboutUs'", TextView.class);
        target.tvContactUs = Utils.findRequiredViewAsType(source, R.id.tvContactUs, "field 'tvContactUs'", TextView.class);
        target.tvTermsOfService = Utils.findRequiredViewAsType(source, R.id.tvTermsOfService, "field 'tvTermsOfService'", TextView.class);
        target.tvShareApp = Utils.findRequiredViewAsType(source, R.id.tvShareApp, "field 'tvShareApp'", TextView.class);
        target.tvWholeSale = Utils.findRequiredViewAsType(source, R.id.tvWholeSale, "field 'tvWholeSale'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copied to a local first because the field is cleared on the next step, while the fields
        // below still need the fragment.
        AccountFragment target = this.target;
        // A second unbind on the same binding lands here and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the views so the binding no longer refers to the fragment.
        this.target = null;

        // Nulling each field means the fragment holds no views after unbind; code in the fragment
        // that reads these fields afterwards gets null.
        target.rlMainLayout = null;
        target.rlAddressBook = null;
        target.rlMyOrder = null;
        target.rlNotification = null;
        target.rlSelectLanguage = null;
        target.rlPaymentPolicy = null;
        target.rlAboutUs = null;
        target.rlContactUs = null;
        target.rlTermsOfService = null;
        target.rlShareApp = null;
        target.rlMain = null;
        target.btnAccountSetting = null;
        target.btnLogout = null;
        target.ivFlag = null;
        target.tvFullName = null;
        target.civProfile = null;
        target.llLogin = null;
        target.llAccountSetting = null;
        target.btnLogin = null;
        target.tvAddressBook = null;
        target.tvMyOrder = null;
        target.tvNotification = null;
        target.tvSelectLanguage = null;
        target.tvPaymentPolicy = null;
        target.tvAboutUs = null;
        target.tvContactUs = null;
        target.tvTermsOfService = null;
        target.tvShareApp = null;
        target.tvWholeSale = null;
    }
}
