/*
 * Represents one selectable variant value with its text in two languages, an id, two int positions
 * and a selection flag that callers set and read.
 */
package com.lorronix.telecity.models;

public class VariantsValue {

    private int id;

    private String valueInMyanmar;

    private String value;

    /**
     * Both positions are plain ints that default to 0; nothing here checks their range.
     */
    private int parentPosition;

    private int childPosition;

    /**
     * Starts false for every new instance; its accessors are named getSelected and setSelected.
     */
    private boolean isSelected = false;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getParentPosition() {
        return parentPosition;
    }

    public void setParentPosition(int parentPosition) {
        this.parentPosition = parentPosition;
    }

    public int getChildPosition() {
        return childPosition;
    }

    public void setChildPosition(int childPosition) {
        this.childPosition = childPosition;
    }

    public boolean getSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
