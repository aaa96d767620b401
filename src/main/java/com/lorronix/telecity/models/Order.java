/*
 * Carries one order from a service answer: its number, issue time, money amounts and ordered
 * lines, each exposed only through getters.
 */
package com.lorronix.telecity.models;

import java.util.List;

public class Order {

    private String orderNo;
    /**
     * Issue time as yyyyMMdd HHmmss.
     */
    private String issuedDate;
    /**
     * Amounts are primitive doubles; callers cast them with (int).
     */
    private double shippingCost;
    private double tax;
    private double netAmount;
    /**
     * Unlike the wrappers' lists this has no initial value, so it stays null unless the answer
     * sets it.
     */
    private List<OrderDetail> details;

    public String getOrderNo() {
        return orderNo;
    }

    public String getIssuedDate() {
        return issuedDate;
    }

    public double getShippingCost() {
        return shippingCost;
    }

    public double getTax() {
        return tax;
    }

    public double getNetAmount() {
        return netAmount;
    }

    public List<OrderDetail> getDetails() {
        return details;
    }
}
