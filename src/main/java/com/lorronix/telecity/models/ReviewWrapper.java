package com.lorronix.telecity.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the list under the key reviewList. It starts empty, so an absent key yields an
 * empty list.
 */
public class ReviewWrapper {

    private List<Review> reviewList = new ArrayList<>();

    public List<Review> getReviewList() {
        return reviewList;
    }
}
