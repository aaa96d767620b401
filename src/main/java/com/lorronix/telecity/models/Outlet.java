package com.lorronix.telecity.models;

public class Outlet {

    private int id;
    /**
     * Both names must be non-null; the search filter reads them.
     */
    private String name;
    private String nameInMyanmar;
    /**
     * An OutletType name, shown as it is.
     */
    private String outletType;
    private String address;
    /**
     * Boxed, like the direction listener's parameters; unboxing a null throws.
     */
    private Double latitude;
    private Double longitude;
    /**
     * Times of day as HHmmss.
     */
    private String openingHour;
    private String closingHour;
    private String[] phones;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNameInMyanmar() {
        return nameInMyanmar;
    }

    public String getOutletType() {
        return outletType;
    }

    public String getAddress() {
        return address;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getOpeningHour() {
        return openingHour;
    }

    public String getClosingHour() {
        return closingHour;
    }

    public String[] getPhones() {
        return phones;
    }
}
