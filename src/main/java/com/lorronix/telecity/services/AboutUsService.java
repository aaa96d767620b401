/*
 * Retrofit GET with no parameters that fetches the about-us details as an observable web-service
 * result.
 */
package com.lorronix.telecity.services;

import com.lorronix.telecity.models.AboutUs;

import retrofit2.http.GET;

import rx.Observable;

public interface AboutUsService {
    @GET("aboutUsDetailEnquiry")
    Observable<WebServiceResult<AboutUs>> aboutUsDetailEnquiry();
}
