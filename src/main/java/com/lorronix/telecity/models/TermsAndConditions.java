package com.lorronix.telecity.models;

public class TermsAndConditions {

    /**
     * HTML, loaded into a WebView.
     */
    private String description;

    public String getDescription() {
        return description;
    }
}
