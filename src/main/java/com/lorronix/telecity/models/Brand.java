/*
 * One brand from the shop's replies: id, names in English and Myanmar, and a description.
 */
package com.lorronix.telecity.models;

public class Brand {

    private int id;
    private String name;
    private String nameInMyanmar;
    /**
     * Shown as the tab subtitle.
     */
    private String description;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Only the name and description have setters; id and Myanmar name stay as loaded.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getNameInMyanmar() {
        return nameInMyanmar;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
