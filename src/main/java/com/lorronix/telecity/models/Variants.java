/*
 * One variant of an item: an id, its name in English and in Myanmar, and the list of values it
 * offers.
 */
package com.lorronix.telecity.models;

import java.util.List;

public class Variants {

    private int id;
    private String name;
    private String nameInMyanmar;
    private List<VariantsValue> values;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNameInMyanmar() {
        return nameInMyanmar;
    }

    public List<VariantsValue> getValues() {
        return values;
    }
}
