/*
 * Single Retrofit GET for the Keyword list, with method, start and size fixed in the path's query
 * string.
 */
package com.velretia.model.ciku.api;

import com.velretia.model.ciku.entity.Keyword;

import java.util.List;

import retrofit2.http.GET;

import rx.Observable;

public interface KeywordApi {
    @GET("rest?method=tools.hot&start=0&size=0")
    Observable<List<Keyword>> getKeywords();

}
