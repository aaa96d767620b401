/*
 * Retrofit form POST that sends the channel name and client version for validation. Retrofit
 * leaves a null clientVersion out of the form body.
 */
package com.lorronix.telecity.services;

import com.lorronix.telecity.models.Channel;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface ChannelService {
    @FormUrlEncoded
    @POST("validateChannelVersion")
    Observable<WebServiceResult<Channel>> validateChannelVersion(@Field("channel") String channel, @Field("clientVersion") Double clientVersion);
}
