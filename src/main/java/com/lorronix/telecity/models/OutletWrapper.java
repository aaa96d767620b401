package com.lorronix.telecity.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the list under the key outletList. It starts empty, so an absent key yields an
 * empty list.
 */
public class OutletWrapper {

    private List<Outlet> outletList = new ArrayList<>();

    public List<Outlet> getOutletList() {
        return outletList;
    }
}
