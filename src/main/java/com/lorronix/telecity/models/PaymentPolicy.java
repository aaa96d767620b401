package com.lorronix.telecity.models;

public class PaymentPolicy {

    /**
     * HTML, loaded into a WebView.
     */
    private String description;

    public String getDescription() {
        return description;
    }
}
