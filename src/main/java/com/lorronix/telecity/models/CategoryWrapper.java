package com.lorronix.telecity.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the list under the key categoryList. It starts empty, so an absent key yields an
 * empty list.
 */
public class CategoryWrapper {

    private List<Category> categoryList = new ArrayList<>();

    public List<Category> getCategoryList() {
        return categoryList;
    }
}
