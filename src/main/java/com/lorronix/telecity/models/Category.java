package com.lorronix.telecity.models;

public class Category {

    /**
     * Primitive, because callers compare two ids with ==.
     */
    private int id;
    private String name;
    private String nameInMyanmar;
    /**
     * Image key; null or empty means no icon.
     */
    private String icon;
    private int brandId;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNameInMyanmar() {
        return nameInMyanmar;
    }

    public String getIcon() {
        return icon;
    }

    public int getBrandId() {
        return brandId;
    }
}
