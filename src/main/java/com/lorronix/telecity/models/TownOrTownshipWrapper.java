/*
 * Wraps the list of towns or townships read from the JSON key townOrTownshipList. The list starts
 * empty, so a missing key yields no entries rather than null.
 */
package com.lorronix.telecity.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TownOrTownshipWrapper {

    @Expose
    @SerializedName("townOrTownshipList")
    List<TownOrTownship> townOrTownshipList = new ArrayList<>();

    public List<TownOrTownship> getTownOrTownshipList() {
        return townOrTownshipList;
    }

    public void setTownOrTownshipList(List<TownOrTownship> townOrTownshipList) {
        this.townOrTownshipList = townOrTownshipList;
    }
}
