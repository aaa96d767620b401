/*
 * Retrofit GET that lists the categories for one brand, sending brandId as a query parameter such
 * as ?brandId=5.
 */
package com.lorronix.telecity.services;

import com.lorronix.telecity.models.CategoryWrapper;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface CategoryService {
    @GET("categoryListEnquiry")
    Observable<WebServiceResult<CategoryWrapper>> categoryListEnquiry(@Query("brandId") int brandId);
}
