package com.lorronix.telecity.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the list under the key brandList. It starts empty, so an absent key yields an
 * empty list.
 */
public class BrandWrapper {

    private List<Brand> brandList = new ArrayList<>();

    public List<Brand> getBrandList() {
        return brandList;
    }
}
