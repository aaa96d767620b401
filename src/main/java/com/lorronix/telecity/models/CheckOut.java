/*
 * The checkout summary: item total, tax, shipping cost and net amount, with the cart lines.
 */
package com.lorronix.telecity.models;

import java.util.List;

public class CheckOut {

    /**
     * Amounts are primitive doubles; callers cast them with (int).
     */
    private double totalPrice;
    private double tax;
    private double shippingCost;
    private double netAmount;
    /**
     * Unlike CartWrapper's list, this has no initial value, so it stays null unless the reply sets
     * it.
     */
    private List<Cart> cartList;

    public double getTotalPrice() {
        return totalPrice;
    }

    public double getTax() {
        return tax;
    }

    public double getShippingCost() {
        return shippingCost;
    }

    public double getNetAmount() {
        return netAmount;
    }

    public List<Cart> getCartList() {
        return cartList;
    }
}
