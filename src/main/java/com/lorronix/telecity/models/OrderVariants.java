/*
 * Describes one variant option of an order: a name with its Myanmar-language text and the list of
 * values offered under it.
 */
package com.lorronix.telecity.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderVariants {

     private String name;
    /**
     * Gson reads the JSON key "values" into orderVariantsValueList; because there is no
     * initializer, the list stays null when that key is missing.
     */
    @SerializedName("values")
    private List<OrderVariantsValue> orderVariantsValueList;
    private String nameInMyanmar;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameInMyanmar() {
        return nameInMyanmar;
    }

    public void setNameInMyanmar(String nameInMyanmar) {
        this.nameInMyanmar = nameInMyanmar;
    }

    public List<OrderVariantsValue> getOrderVariantsValueList() {
        return orderVariantsValueList;
    }

    public void setOrderVariantsValueList(List<OrderVariantsValue> orderVariantsValueList) {
        this.orderVariantsValueList = orderVariantsValueList;
    }
}
