package com.lorronix.telecity.models;

public class Review {

    private String title;
    private String description;
    /**
     * Its first letter stands in for a missing profile picture.
     */
    private String customerName;
    private String profileImageUrl;
    /**
     * Creation time as yyyyMMdd HHmmss.
     */
    private String createdDate;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public String getCreatedDate() {
        return createdDate;
    }
}
