/*
 * One brand's contact card: phones, e-mail, address, Facebook link and page id, and map
 * coordinates.
 */
package com.lorronix.telecity.models;

public class ContactUs {

    private String brandName;
    /**
     * Callers read [0], so at least one number.
     */
    private String[] phones;
    private String email;
    private String address;
    /**
     * Null hides the Facebook row.
     */
    private String facebookLink;
    private String facebookPageId;
    /**
     * Boxed Doubles; the map query puts latitude first, e.g. q=16.8,96.1 for latitude 16.8.
     */
    private Double latitude;
    private Double longitude;

    public String getBrandName() {
        return brandName;
    }

    public String[] getPhones() {
        return phones;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getFacebookLink() {
        return facebookLink;
    }

    public String getFacebookPageId() {
        return facebookPageId;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }
}
