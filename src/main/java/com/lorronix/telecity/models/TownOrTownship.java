package com.lorronix.telecity.models;

public class TownOrTownship {

    private int id;
    private String name;
    private String nameInMyanmar;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNameInMyanmar() {
        return nameInMyanmar;
    }

    /**
     * The dropdown's filter matches typed text against toString, so it returns the name.
     */
    @Override
    public String toString() {
        return name;
    }
}
