package com.lorronix.telecity.models;

public class ShippingAddress {

    private int id;
    private String contactPerson;
    private String address;
    /**
     * Callers read [0], so at least one number.
     */
    private String[] phones;
    /**
     * A State constant name, read back with State.valueOf.
     */
    private String state;
    private int townOrTownshipId;
    private String townOrTownshipName;
    private String townOrTownshipNameInMyanmar;
    /**
     * Y or N. Callers compare it with equals, so it must not be null.
     */
    private String defaultInd;

    public int getId() {
        return id;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public String getAddress() {
        return address;
    }

    public String[] getPhones() {
        return phones;
    }

    public String getState() {
        return state;
    }

    public int getTownOrTownshipId() {
        return townOrTownshipId;
    }

    public String getTownOrTownshipName() {
        return townOrTownshipName;
    }

    public String getTownOrTownshipNameInMyanmar() {
        return townOrTownshipNameInMyanmar;
    }

    public String getDefaultInd() {
        return defaultInd;
    }
}
