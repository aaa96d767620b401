package com.lorronix.telecity.models;

import java.util.List;

public class OrderDetail {

    private int id;
    private String itemName;
    private String itemNameInMyanmar;
    /**
     * Must not be null; callers read length without a check.
     */
    private String[] itemImages;
    private int price;
    private int qty;
    /**
     * Null hides the variants block.
     */
    private List<OrderVariants> orderVariantsList;
    /**
     * 0 means the line has not been reviewed yet.
     */
    private int reviewId;

    public int getId() {
        return id;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemNameInMyanmar() {
        return itemNameInMyanmar;
    }

    public String[] getItemImages() {
        return itemImages;
    }

    public int getPrice() {
        return price;
    }

    public int getQty() {
        return qty;
    }

    public List<OrderVariants> getOrderVariantsList() {
        return orderVariantsList;
    }

    public int getReviewId() {
        return reviewId;
    }
}
