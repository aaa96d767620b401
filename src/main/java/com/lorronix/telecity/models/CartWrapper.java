package com.lorronix.telecity.models;

import java.util.ArrayList;
import java.util.List;

/**
 * The whole cart, returned by every cart call. The list starts empty, so an absent key
 * yields an empty list.
 */
public class CartWrapper {

    private List<Cart> cartList = new ArrayList<>();
    private int totalCartItemCount;

    public List<Cart> getCartList() {
        return cartList;
    }

    public int getTotalCartItemCount() {
        return totalCartItemCount;
    }
}
