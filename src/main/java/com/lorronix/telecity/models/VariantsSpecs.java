/*
 * Holds one specification of a variant: its text in two languages, four optional prices, an
 * out-of-stock indicator and an int id, all as plain properties with no checks.
 */
package com.lorronix.telecity.models;

public class VariantsSpecs {

    private int id;

    private String spec;
    private String specInMyanmar;

    /**
     * Prices are boxed Integers, so an absent price is null rather than 0, and assigning one to an
     * int without a null check throws NullPointerException.
     */
    private Integer retailPrice;
    private Integer wholesalePrice;
    private Integer specialPrice;
    private Integer discountPrice;

    /**
     * Kept as the string received; this class does not interpret it.
     */
    private String outOfStockInd;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getSpecInMyanmar() {
        return specInMyanmar;
    }

    public void setSpecInMyanmar(String specInMyanmar) {
        this.specInMyanmar = specInMyanmar;
    }

    public Integer getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(Integer retailPrice) {
        this.retailPrice = retailPrice;
    }

    public Integer getWholesalePrice() {
        return wholesalePrice;
    }

    public void setWholesalePrice(Integer wholesalePrice) {
        this.wholesalePrice = wholesalePrice;
    }

    public Integer getSpecialPrice() {
        return specialPrice;
    }

    public void setSpecialPrice(Integer specialPrice) {
        this.specialPrice = specialPrice;
    }

    public Integer getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(Integer discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getOutOfStockInd() {
        return outOfStockInd;
    }

    public void setOutOfStockInd(String outOfStockInd) {
        this.outOfStockInd = outOfStockInd;
    }
}
