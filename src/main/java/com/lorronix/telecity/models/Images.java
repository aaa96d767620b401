package com.lorronix.telecity.models;

import java.util.List;

public class Images {

    /**
     * Keys of the uploaded images, in upload order.
     */
    private List<String> imageList;

    public List<String> getImageList() {
        return imageList;
    }
}
