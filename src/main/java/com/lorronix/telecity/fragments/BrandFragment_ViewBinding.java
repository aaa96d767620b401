/*
 * Connects a BrandFragment's pager, tab strip, filter and main layouts and search box to the views
 * of its inflated layout, and clears them again on unbind. The constructor fails through
 * ButterKnife's Utils if any id is missing or has another type. unbind nulls the fragment
 * reference first, so a second call throws.
 */
package com.lorronix.telecity.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorronix.telecity.R;
import com.google.android.material.tabs.TabLayout;

public class BrandFragment_ViewBinding implements Unbinder {
    private BrandFragment target;

    public BrandFragment_ViewBinding(BrandFragment target, View source) {
        this.target = target;

        target.vpBrand = Utils.findRequiredViewAsType(source, R.id.vpBrand, "field 'vpBrand'", ViewPager.class);
        target.tlBrand = Utils.findRequiredViewAsType(source, R.id.tlBrand, "field 'tlBrand'", TabLayout.class);
        target.rlFilter = Utils.findRequiredViewAsType(source, R.id.rlFilter, "field 'rlFilter'", RelativeLayout.class);
        target.rlMain = Utils.findRequiredViewAsType(source, R.id.rlMain, "field 'rlMain'", RelativeLayout.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", EditText.class);
    }

    @Override
    public void unbind() {
        BrandFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the fragment's five view fields are null until it is bound again.
        target.vpBrand = null;
        target.tlBrand = null;
        target.rlFilter = null;
        target.rlMain = null;
        target.etSearch = null;
    }
}
