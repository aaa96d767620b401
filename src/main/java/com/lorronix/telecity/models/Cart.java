package com.lorronix.telecity.models;

import java.util.List;

public class Cart {

    /**
     * The cart line id, sent back to updateCart and deleteFromCart.
     */
    private int id;
    private String itemName;
    private String itemNameInMyanmar;
    private int qty;
    /**
     * Unit price; the cart total is the sum of price times qty.
     */
    private int price;
    /**
     * Comma-separated ids of the chosen values, such as "12,40".
     */
    private String spec;
    private String[] images;
    /**
     * The item's variants with all their values. Null hides the variants block.
     */
    private List<Variants> variantsList;

    public int getId() {
        return id;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemNameInMyanmar() {
        return itemNameInMyanmar;
    }

    public int getQty() {
        return qty;
    }

    public int getPrice() {
        return price;
    }

    public String getSpec() {
        return spec;
    }

    public String[] getImages() {
        return images;
    }

    public List<Variants> getVariantsList() {
        return variantsList;
    }
}
