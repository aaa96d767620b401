/*
 * Retrofit form POST that lists the towns or townships for one state. The state is sent as plain
 * text in the form body, so the caller chooses its spelling.
 */
package com.lorronix.telecity.services;

import com.lorronix.telecity.models.TownOrTownshipWrapper;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface TownOrTownshipService {
    @FormUrlEncoded
    @POST("townOrTownshipListEnquiry")
    Observable<WebServiceResult<TownOrTownshipWrapper>> townOrTownshipListEnquiry(@Field("state") String state);
}
