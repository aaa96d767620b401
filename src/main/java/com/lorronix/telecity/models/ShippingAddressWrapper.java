package com.lorronix.telecity.models;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of shippingAddressList. The list starts empty, so an absent key yields an empty list.
 */
public class ShippingAddressWrapper {

    private List<ShippingAddress> shippingAddressList = new ArrayList<>();
    /**
     * The page that was returned, counted from 0.
     */
    private int pageNo;
    private int totalPage;

    public List<ShippingAddress> getShippingAddressList() {
        return shippingAddressList;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
