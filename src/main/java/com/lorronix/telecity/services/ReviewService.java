/*
 * Retrofit form POSTs for reviews. They save a review against an order detail line, list the
 * reviews for an item, and fetch one review by id.
 */
package com.lorronix.telecity.services;

import com.lorronix.telecity.models.Review;
import com.lorronix.telecity.models.ReviewWrapper;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface ReviewService {
    /**
     * Saving keys on orderDetailId rather than itemId, so the caller needs the ordered line, while
     * listing goes by item.
     */
    @FormUrlEncoded
    @POST("saveReview")
    Observable<WebServiceResult<Review>> saveReview(@Field("title") String title, @Field("description") String description, @Field("orderDetailId") int orderDetailId);

    @FormUrlEncoded
    @POST("reviewListEnquiry")
    Observable<WebServiceResult<ReviewWrapper>> reviewListEnquiry(@Field("itemId") int itemId);

    @FormUrlEncoded
    @POST("reviewDetailEnquiry")
    Observable<WebServiceResult<Review>> reviewDetailEnquiry(@Field("id") int id);
}
