/*
 * Retrofit GET with no parameters that loads the employee list inside a web-service result.
 */
package com.lorronix.telecity.services;

import com.lorronix.telecity.models.EmployeeWrapper;

import retrofit2.http.GET;

import rx.Observable;

public interface EmployeeService {
    @GET("employeeListEnquiry")
    Observable<WebServiceResult<EmployeeWrapper>> employeeListEnquiry();
}
