/*
 * Retrofit GET with no parameters that loads the contact list inside a web-service result.
 */
package com.lorronix.telecity.services;

import com.lorronix.telecity.models.ContactUsWrapper;

import retrofit2.http.GET;

import rx.Observable;

public interface ContactUsService {
    @GET("contactListEnquiry")
    Observable<WebServiceResult<ContactUsWrapper>> contactListEnquiry();
}
