/*
 * Carries one notification from a service answer: its title, its body and its delivery time text,
 * each read through a getter.
 */
package com.lorronix.telecity.models;

public class Notification {

    private String title;
    private String body;
    /**
     * Delivery time as yyyyMMdd HHmmss.
     */
    private String deliverDatetime;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getDeliverDatetime() {
        return deliverDatetime;
    }
}
