package com.lorronix.telecity.models;

public class Employee {

    private int id;
    private String code;

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    /**
     * The dropdown's filter matches typed text against toString, so it returns the code.
     */
    @Override
    public String toString() {
        return code;
    }
}
