/*
 * Retrofit endpoints for ordering. They check out against a shipping address id, place the order
 * for that address with a payment type, and list or fetch orders.
 */
package com.lorronix.telecity.services;

import com.lorronix.telecity.models.CheckOut;
import com.lorronix.telecity.models.Order;
import com.lorronix.telecity.models.OrderWrapper;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

public interface OrderService {
    @FormUrlEncoded
    @POST("checkout")
    Observable<WebServiceResult<CheckOut>> checkout(@Field("shippingAddressId") int shippingAddressId);

    /**
     * paymentType is a plain String form field, so the client does not check it against an enum.
     * Passing PaymentType.COD.name() would send the text COD.
     */
    @FormUrlEncoded
    @POST("order")
    Observable<WebServiceResult<Order>> order(@Field("shippingAddressId") int shippingAddressId, @Field("paymentType") String paymentType);

    @GET("orderListEnquiry")
    Observable<WebServiceResult<OrderWrapper>> orderListEnquiry();

    @FormUrlEncoded
    @POST("orderDetailEnquiry")
    Observable<WebServiceResult<Order>> orderDetailEnquiry(@Field("id") int id);
}
