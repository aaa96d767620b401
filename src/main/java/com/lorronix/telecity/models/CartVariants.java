/*
 * Holds one chosen variant of a cart item as plain get/set properties: the variant's name and
 * value, each with a Myanmar-language text alongside, plus two numeric ids. No method checks or
 * links the values.
 */
package com.lorronix.telecity.models;

public class CartVariants {

    private int id;

    private String name;
    private String nameInMyanmar;
    /**
     * A primitive int, so it reads 0 when it was never set rather than null.
     */
    private int variantsValueId;

    /**
     * Stored separately from value; nothing here keeps the two texts in step.
     */
    private String valueInMyanmar;

    private String value;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public int getVariantsValueId() {
        return variantsValueId;
    }

    public void setVariantsValueId(int variantsValueId) {
        this.variantsValueId = variantsValueId;
    }

    public String getValueInMyanmar() {
        return valueInMyanmar;
    }

    public void setValueInMyanmar(String valueInMyanmar) {
        this.valueInMyanmar = valueInMyanmar;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
