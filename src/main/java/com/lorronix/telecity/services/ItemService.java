/*
 * Retrofit form POSTs for items. One runs a filtered, sorted and paged list search, and the other
 * looks up a single item's details by id.
 */
package com.lorronix.telecity.services;

import com.lorronix.telecity.models.Item;
import com.lorronix.telecity.models.ItemWrapper;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface ItemService {
    /**
     * Each categoryIds element is sent as its own repeated categoryIds form field. pageNo and
     * totalRecordPerPage select the page, and a null searchText or sort is left out of the body.
     */
    @FormUrlEncoded
    @POST("itemListEnquiry")
    Observable<WebServiceResult<ItemWrapper>> itemListEnquiry(@Field("searchText") String searchText, @Field("categoryIds") List<Integer> categoryIds, @Field("brandId") int brandId,
                                                              @Field("sort") String sort, @Field("pageNo") int pageNo, @Field("totalRecordPerPage") int totalRecordPerPage);

    @FormUrlEncoded
    @POST("itemDetailEnquiry")
    Observable<WebServiceResult<Item>> itemDetailEnquiry(@Field("id") int id);
}
