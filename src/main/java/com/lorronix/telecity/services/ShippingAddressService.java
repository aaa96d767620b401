/*
 * Retrofit endpoints that save, fetch, delete and list shipping addresses. The list endpoint has
 * two overloads on the same path: a paged form POST and an unpaged GET.
 */
package com.lorronix.telecity.services;

import com.lorronix.telecity.models.ShippingAddress;
import com.lorronix.telecity.models.ShippingAddressWrapper;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface ShippingAddressService {
    /**
     * id goes in the query string as a String, while the other values go in the form body.
     * Retrofit drops a null query value, so passing null for id sends no id at all.
     * townOrTownshipId is a primitive int and is always sent.
     */
    @FormUrlEncoded
    @POST("saveShippingAddress")
    Observable<WebServiceResult<ShippingAddress>> saveShippingAddress(@Query("id") String id, @Field("contactPerson") String contactPerson, @Field("address") String address,
                                                                      @Field("townOrTownshipId") int townOrTownshipId, @Field("phones") String phones, @Field("defaultInd") String defaultInd);

    @FormUrlEncoded
    @POST("shippingAddressDetailEnquiry")
    Observable<WebServiceResult<ShippingAddress>> shippingAddressDetailEnquiry(@Field("id") int id);

    @FormUrlEncoded
    @POST("deleteShippingAddress")
    Observable<WebServiceResult<ShippingAddress>> deleteShippingAddress(@Field("id") int id);

    /**
     * This overload sends pageNo and totalRecordPerPage to pick one page, for example pageNo 1
     * with 10 records per page.
     */
    @FormUrlEncoded
    @POST("shippingAddressListEnquiry")
    Observable<WebServiceResult<ShippingAddressWrapper>> shippingAddressListEnquiry(@Field("pageNo") int pageNo, @Field("totalRecordPerPage") int totalRecordPerPage);

    /**
     * Uses the same path as the paged overload but is sent as a GET with no paging fields.
     */
    @GET("shippingAddressListEnquiry")
    Observable<WebServiceResult<ShippingAddressWrapper>> shippingAddressListEnquiry();
}
