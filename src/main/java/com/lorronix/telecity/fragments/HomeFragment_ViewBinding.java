/*
 * Wires the views of a home screen layout into fields of a HomeFragment and later clears them,
 * following the Butter Knife Unbinder contract. The constructor looks up each view by id in the
 * given root view and stores it straight into the fragment's fields, and unbind nulls those same
 * fields. The layout must already be inflated when the constructor runs, and unbind may be called
 * only once per binding.
 */
package com.lorronix.telecity.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorronix.telecity.R;
import com.lorronix.telecity.views.ScrollableGridView;

import ss.com.bannerslider.Slider;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; a null here is how a repeated unbind is detected.
   */
  private HomeFragment target;

  /**
   * Each lookup throws IllegalStateException if the id is absent from source or the view is not of
   * the requested class; the quoted string only labels the field in that error message.
   */
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    target.llMain = Utils.findRequiredViewAsType(source, R.id.llMain, "field 'llMain'", LinearLayout.class);
    target.bannerSlider = Utils.findRequiredViewAsType(source, R.id.bannerSlider, "field 'bannerSlider'", Slider.class);
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.ivLeft, "field 'ivLeft'", ImageView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.ivRight, "field 'ivRight'", ImageView.class);
    target.rvCategoryList = Utils.findRequiredViewAsType(source, R.id.rvCategoryList, "field 'rvCategoryList'", RecyclerView.class);
    target.rlPromotion = Utils.findRequiredViewAsType(source, R.id.rlPromotion, "field 'rlPromotion'", RelativeLayout.class);
    target.tvPromotionText = Utils.findRequiredViewAsType(source, R.id.tvPromotionText, "field 'tvPromotionText'", TextView.class);
    target.btnPromotion = Utils.findRequiredViewAsType(source, R.id.btnPromotion, "field 'btnPromotion'", Button.class);
    target.btnFeatured = Utils.findRequiredViewAsType(source, R.id.btnFeatured, "field 'btnFeatured'", Button.class);
    target.gvPromotion = Utils.findRequiredViewAsType(source, R.id.gvPromotion, "field 'gvPromotion'", ScrollableGridView.class);
    // The field gvFeature receives the view whose id is gvFeatured, so renaming either side must
    // keep this pairing.
    target.gvFeature = Utils.findRequiredViewAsType(source, R.id.gvFeatured, "field 'gvFeature'", ScrollableGridView.class);
    target.llPromotion = Utils.findRequiredViewAsType(source, R.id.llPromotion, "field 'llPromotion'", LinearLayout.class);
    target.llFeatured = Utils.findRequiredViewAsType(source, R.id.llFeatured, "field 'llFeatured'", LinearLayout.class);
    target.rlMain = Utils.findRequiredViewAsType(source, R.id.rlMain, "field 'rlMain'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // A second call fails here because the first call already dropped the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared, so the fragment keeps no references to the
    // views of a destroyed layout.
    target.llMain = null;
    target.bannerSlider = null;
    target.ivLeft = null;
    target.ivRight = null;
    target.rvCategoryList = null;
    target.rlPromotion = null;
    target.tvPromotionText = null;
    target.btnPromotion = null;
    target.btnFeatured = null;
    target.gvPromotion = null;
    target.gvFeature = null;
    target.llPromotion = null;
    target.llFeatured = null;
    target.rlMain = null;
    target.tvTitle = null;
  }
}
