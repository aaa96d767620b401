package com.lorronix.telecity.models;

public class Branch {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The dropdown's filter matches typed text against toString, so it returns the name.
     */
    @Override
    public String toString() {
        return name;
    }
}
