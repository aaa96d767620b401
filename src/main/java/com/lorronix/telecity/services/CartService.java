/*
 * Retrofit endpoints for the cart that add an item, list the cart, change a quantity and delete an
 * entry. Each call answers with a CartWrapper result, so any one of them can be used to refresh
 * the cart view.
 */
package com.lorronix.telecity.services;

import com.lorronix.telecity.models.CartWrapper;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface CartService {
    /**
     * variantSpecId travels as a URL query parameter, not a form field. Retrofit omits a null
     * query value, so a call without a variant sends no variantSpecId at all.
     */
    @FormUrlEncoded
    @POST("addToCart")
    Observable<WebServiceResult<CartWrapper>> addToCart(@Field("itemId") int itemId, @Query("variantSpecId") Integer variantSpecId, @Field("qty") int qty);

    @GET("cartListEnquiry")
    Observable<WebServiceResult<CartWrapper>> cartListEnquiry();

    @FormUrlEncoded
    @POST("updateCart")
    Observable<WebServiceResult<CartWrapper>> updateCart(@Field("id") int id, @Field("qty") int qty);

    @FormUrlEncoded
    @POST("deleteFromCart")
    Observable<WebServiceResult<CartWrapper>> deleteFromCart(@Field("id") int id);
}
