/*
 * Retrofit GET with no parameters that fetches the payment policy details in a web-service result.
 */
package com.lorronix.telecity.services;

import com.lorronix.telecity.models.PaymentPolicy;

import retrofit2.http.GET;

import rx.Observable;

public interface PaymentPolicyService {
    @GET("paymentPolicyDetailEnquiry")
    Observable<WebServiceResult<PaymentPolicy>> paymentPolicyDetailEnquiry();
}
