/*
 * Groups the data for a home screen: a promotion text, a background image URL, and four lists of
 * home items, categories, promotion items and featured items mapped from JSON keys by Gson
 * annotations. The getters return the stored lists themselves, so a caller's changes show up in
 * this object.
 */
package com.lorronix.telecity.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Home {

    private String promotionText;
    private String backgroundImageUrl;

    /**
     * Each list starts empty, so a JSON reply without its key leaves an empty list instead of
     * null; an explicit JSON null or a setter call with null still replaces it.
     */
    @Expose
    @SerializedName("homeItems")
    List<HomeItems> homeItems = new ArrayList<>();

    @Expose
    @SerializedName("categoryList")
    List<Category> categoryList = new ArrayList<>();

    @Expose
    @SerializedName("promotionList")
    List<Item> promotionList = new ArrayList<>();

    @Expose
    @SerializedName("featureList")
    List<Item> featureList = new ArrayList<>();


    public String getPromotionText() {
        return promotionText;
    }

    public void setPromotionText(String promotionText) {
        this.promotionText = promotionText;
    }

    public String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    public void setBackgroundImageUrl(String backgroundImageUrl) {
        this.backgroundImageUrl = backgroundImageUrl;
    }

    public List<HomeItems> getHomeItems() {
        return homeItems;
    }

    public void setHomeItems(List<HomeItems> homeItems) {
        this.homeItems = homeItems;
    }

    public List<Category> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<Category> categoryList) {
        this.categoryList = categoryList;
    }

    public List<Item> getPromotionList() {
        return promotionList;
    }

    public void setPromotionList(List<Item> promotionList) {
        this.promotionList = promotionList;
    }

    public List<Item> getFeatureList() {
        return featureList;
    }

    public void setFeatureList(List<Item> featureList) {
        this.featureList = featureList;
    }
}
