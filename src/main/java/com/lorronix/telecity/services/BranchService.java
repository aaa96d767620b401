/*
 * Retrofit declaration for a parameterless GET of the branch list, emitted through an RxJava
 * Observable.
 */
package com.lorronix.telecity.services;

import com.lorronix.telecity.models.BranchWrapper;

import retrofit2.http.GET;

import rx.Observable;

public interface BranchService {
    @GET("branchListEnquiry")
    Observable<WebServiceResult<BranchWrapper>> branchListEnquiry();
}
