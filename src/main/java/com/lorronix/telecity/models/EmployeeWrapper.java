package com.lorronix.telecity.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the list under the key employeeList. It starts empty, so an absent key yields an
 * empty list.
 */
public class EmployeeWrapper {

    private List<Employee> employeeList = new ArrayList<>();

    public List<Employee> getEmployeeList() {
        return employeeList;
    }
}
