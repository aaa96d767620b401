/*
 * Retrofit endpoints for outlets: a parameterless GET for the whole list and a form POST that
 * fetches one outlet by id.
 */
package com.lorronix.telecity.services;

import com.lorronix.telecity.models.Outlet;
import com.lorronix.telecity.models.OutletWrapper;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

public interface OutletService {
    @GET("outletListEnquiry")
    Observable<WebServiceResult<OutletWrapper>> outletListEnquiry();

    @FormUrlEncoded
    @POST("outletDetailEnquiry")
    Observable<WebServiceResult<Outlet>> outletDetailEnquiry(@Field("id") int id);
}
