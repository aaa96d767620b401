package com.lorronix.telecity.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the list under the key contactUsList. It starts empty, so an absent key yields an
 * empty list.
 */
public class ContactUsWrapper {

    private List<ContactUs> contactUsList = new ArrayList<>();

    public List<ContactUs> getContactUsList() {
        return contactUsList;
    }
}
