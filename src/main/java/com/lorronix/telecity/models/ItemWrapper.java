package com.lorronix.telecity.models;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of itemList. The list starts empty, so an absent key yields an empty list.
 */
public class ItemWrapper {

    private List<Item> itemList = new ArrayList<>();
    /**
     * The page that was returned, counted from 0.
     */
    private int pageNo;
    private int totalPage;

    public List<Item> getItemList() {
        return itemList;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
