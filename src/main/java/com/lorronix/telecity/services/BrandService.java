/*
 * Retrofit GET with no parameters that returns the brand list wrapped in a web-service result.
 */
package com.lorronix.telecity.services;

import com.lorronix.telecity.models.BrandWrapper;

import retrofit2.http.GET;

import rx.Observable;

public interface BrandService {
    @GET("brandListEnquiry")
    Observable<WebServiceResult<BrandWrapper>> brandListEnquiry();
}
