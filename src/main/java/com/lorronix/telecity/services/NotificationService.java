package com.lorronix.telecity.services;

import com.lorronix.telecity.models.NotificationWrapper;

import retrofit2.http.GET;

import rx.Observable;

/**
 * No request is sent until subscription, and each subscription sends one.
 */
public interface NotificationService {
    @GET("notificationListEnquiry")
    Observable<WebServiceResult<NotificationWrapper>> notificationListEnquiry();
}
