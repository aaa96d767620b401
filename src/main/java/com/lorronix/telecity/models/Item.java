package com.lorronix.telecity.models;

import java.util.List;

public class Item {

    private int id;
    private String name;
    private String nameInMyanmar;
    private String categoryName;
    private String categoryNameInMyanmar;
    private String description;
    /**
     * Image keys. The first one is the thumbnail and the share picture.
     */
    private String[] images;
    /**
     * All prices are boxed Integers and may be null; a null retail price hides the
     * price block.
     */
    private Integer retailPrice;
    private Integer wholesalePrice;
    private Integer specialPrice;
    private Integer discountPrice;
    /**
     * A percentage or an amount, as discountType says.
     */
    private Integer discountValue;
    /**
     * PERCENTAGE or INSTANT; null or empty means no discount.
     */
    private String discountType;
    private String outOfStockInd;
    /**
     * Callers read size() of variants and variantSpecs without a null check, so both keys
     * must be present.
     */
    private List<Variants> variants;
    private List<VariantsSpecs> variantSpecs;
    private int reviewCount;
    private List<Review> reviews;
    private List<Item> relatedItemList;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNameInMyanmar() {
        return nameInMyanmar;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryNameInMyanmar() {
        return categoryNameInMyanmar;
    }

    public String getDescription() {
        return description;
    }

    public String[] getImages() {
        return images;
    }

    public Integer getRetailPrice() {
        return retailPrice;
    }

    public Integer getWholesalePrice() {
        return wholesalePrice;
    }

    public Integer getSpecialPrice() {
        return specialPrice;
    }

    public Integer getDiscountPrice() {
        return discountPrice;
    }

    public Integer getDiscountValue() {
        return discountValue;
    }

    public String getDiscountType() {
        return discountType;
    }

    public String getOutOfStockInd() {
        return outOfStockInd;
    }

    public List<Variants> getVariants() {
        return variants;
    }

    public List<VariantsSpecs> getVariantSpecs() {
        return variantSpecs;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public List<Review> getReviews() {
        return reviews;
    }

    public List<Item> getRelatedItemList() {
        return relatedItemList;
    }
}
