/*
 * One chosen variant value of an order line, in English and in Myanmar.
 */
package com.lorronix.telecity.models;

public class OrderVariantsValue {

    private String value;
    private String valueInMyanmar;

    public String getValue() {
        return value;
    }

    public String getValueInMyanmar() {
        return valueInMyanmar;
    }
}
