package com.lorronix.telecity.models;

public class HomeItems {

    /**
     * Image key of one home banner.
     */
    private String bannerImageUrl;

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }
}
