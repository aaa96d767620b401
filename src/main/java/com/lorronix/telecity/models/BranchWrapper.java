package com.lorronix.telecity.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the list under the key branchList. It starts empty, so an absent key yields an
 * empty list.
 */
public class BranchWrapper {

    private List<Branch> branchList = new ArrayList<>();

    public List<Branch> getBranchList() {
        return branchList;
    }
}
