/*
 * Binds the view fields of ItemDetailActivity to the views in its layout and releases them again.
 * It is built from either the activity, using its window's decor view as root, or an explicit root
 * view. Each field is looked up by the resource id of the same name and cast to its declared type,
 * including a Slider from the bannerslider library, an OrderQtyNumberPicker and three
 * RecyclerViews. unbind clears each of these fields so the activity stops holding its views.
 */
package com.lorronix.telecity.activities;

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
import com.lorronix.telecity.views.OrderQtyNumberPicker;

import ss.com.bannerslider.Slider;

public class ItemDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; null means the bindings were cleared.
   */
  private ItemDetailActivity target;

  /**
   * For an activity, the root is the decor view, so lookups search the whole window; this must run
   * after the content view is set, or the required lookups fail.
   */
  public ItemDetailActivity_ViewBinding(ItemDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequiredViewAsType throws if the id is absent or the view's type differs, with a
   * message naming the field. The first failure stops binding, leaving the later fields unset.
   */
  public ItemDetailActivity_ViewBinding(ItemDetailActivity target, View source) {
    this.target = target;

    // The lookups do not depend on each other's order, so adding a field takes one line here and a
    // matching null in unbind.
    target.llMain = Utils.findRequiredViewAsType(source, R.id.llMain, "field 'llMain'", LinearLayout.class);
    target.bannerSlider = Utils.findRequiredViewAsType(source, R.id.bannerSlider, "field 'bannerSlider'", Slider.class);
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.ivLeft, "field 'ivLeft'", ImageView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.ivRight, "field 'ivRight'", ImageView.class);
    target.rvItemDetail = Utils.findRequiredViewAsType(source, R.id.rvItemDetail, "field 'rvItemDetail'", RecyclerView.class);
    target.rlMain = Utils.findRequiredViewAsType(source, R.id.rlMain, "field 'rlMain'", RelativeLayout.class);
    target.ivProductionDescArrow = Utils.findRequiredViewAsType(source, R.id.ivProductionDescArrow, "field 'ivProductionDescArrow'", ImageView.class);
    target.rlDescription = Utils.findRequiredViewAsType(source, R.id.rlDescription, "field 'rlDescription'", RelativeLayout.class);
    target.ivReviewArrow = Utils.findRequiredViewAsType(source, R.id.ivReviewArrow, "field 'ivReviewArrow'", ImageView.class);
    target.rlReview = Utils.findRequiredViewAsType(source, R.id.rlReview, "field 'rlReview'", RelativeLayout.class);
    target.rvReviewList = Utils.findRequiredViewAsType(source, R.id.rvReviewList, "field 'rvReviewList'", RecyclerView.class);
    // The layout view with this id must be an OrderQtyNumberPicker; another widget type under the
    // same id fails the type check.
    target.hnpQty = Utils.findRequiredViewAsType(source, R.id.hnpQty, "field 'hnpQty'", OrderQtyNumberPicker.class);
    target.btnViewAll = Utils.findRequiredViewAsType(source, R.id.btnViewAll, "field 'btnViewAll'", Button.class);
    target.tvItemName = Utils.findRequiredViewAsType(source, R.id.tvItemName, "field 'tvItemName'", TextView.class);
    target.tvCategoryName = Utils.findRequiredViewAsType(source, R.id.tvCategoryName, "field 'tvCategoryName'", TextView.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.ivShare, "field 'ivShare'", ImageView.class);
    target.rlShare = Utils.findRequiredViewAsType(source, R.id.rlShare, "field 'rlShare'", RelativeLayout.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tvPrice, "field 'tvPrice'", TextView.class);
    target.tvDiscountPrice = Utils.findRequiredViewAsType(source, R.id.tvDiscountPrice, "field 'tvDiscountPrice'", TextView.class);
    target.tvWholeSalePrice = Utils.findRequiredViewAsType(source, R.id.tvWholeSalePrice, "field 'tvWholeSalePrice'", TextView.class);
    target.tvWholeSale = Utils.findRequiredViewAsType(source, R.id.tvWholeSale, "field 'tvWholeSale'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvProductDescriptionLabel = Utils.findRequiredViewAsType(source, R.id.tvProductDescriptionLabel, "field 'tvProductDescriptionLabel'", TextView.class);
    target.tvCustomerReviews = Utils.findRequiredViewAsType(source, R.id.tvCustomerReviews, "field 'tvCustomerReviews'", TextView.class);
    target.tvReviewCount = Utils.findRequiredViewAsType(source, R.id.tvReviewCount, "field 'tvReviewCount'", TextView.class);
    target.tvQtyLabel = Utils.findRequiredViewAsType(source, R.id.tvQtyLabel, "field 'tvQtyLabel'", TextView.class);
    target.tvAddToCart = Utils.findRequiredViewAsType(source, R.id.tvAddToCart, "field 'tvAddToCart'", TextView.class);
    target.tvNoReview = Utils.findRequiredViewAsType(source, R.id.tvNoReview, "field 'tvNoReview'", TextView.class);
    // Both containers are bound unconditionally, so the layout must hold both ids.
    target.rlOutOfStock = Utils.findRequiredViewAsType(source, R.id.rlOutOfStock, "field 'rlOutOfStock'", RelativeLayout.class);
    target.rlAddToCart = Utils.findRequiredViewAsType(source, R.id.rlAddToCart, "field 'rlAddToCart'", RelativeLayout.class);
    target.rvRelatedItems = Utils.findRequiredViewAsType(source, R.id.rvRelatedItems, "field 'rvRelatedItems'", RecyclerView.class);
    target.tvRelatedItems = Utils.findRequiredViewAsType(source, R.id.tvRelatedItems, "field 'tvRelatedItems'", TextView.class);
  }

  /**
   * Takes a local copy and clears the stored target first, so a repeated call throws "Bindings
   * already cleared."; then it nulls each bound view.
   */
  @Override
  public void unbind() {
    ItemDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // This list must stay in step with the constructor: a field set there but left out here keeps
    // its view referenced after unbind.
    target.llMain = null;
    target.bannerSlider = null;
    target.ivLeft = null;
    target.ivRight = null;
    target.rvItemDetail = null;
    target.rlMain = null;
    target.ivProductionDescArrow = null;
    target.rlDescription = null;
    target.ivReviewArrow = null;
    target.rlReview = null;
    target.rvReviewList = null;
    target.hnpQty = null;
    target.btnViewAll = null;
    target.tvItemName = null;
    target.tvCategoryName = null;
    target.ivShare = null;
    target.rlShare = null;
    target.tvPrice = null;
    target.tvDiscountPrice = null;
    target.tvWholeSalePrice = null;
    target.tvWholeSale = null;
    target.tvDescription = null;
    target.tvTitle = null;
    target.tvProductDescriptionLabel = null;
    target.tvCustomerReviews = null;
    target.tvReviewCount = null;
    target.tvQtyLabel = null;
    target.tvAddToCart = null;
    target.tvNoReview = null;
    target.rlOutOfStock = null;
    target.rlAddToCart = null;
    target.rvRelatedItems = null;
    target.tvRelatedItems = null;
  }
}
