/*
 * Builds a KeywordApi through RetrofitUtilKeyword on the first getKeywords call, then reuses it
 * and returns its keyword-list Observable unchanged.
 */
package com.velretia.model.ciku.model;

import com.velretia.model.ciku.api.KeywordApi;
import com.velretia.model.ciku.entity.Keyword;
import com.velretia.model.ciku.net.RetrofitUtilKeyword;

import java.util.List;

import rx.Observable;

public class KeywordModel {

    private KeywordApi keywordApi;

    public KeywordModel() {

    }

    public Observable<List<Keyword>> getKeywords() {
        if (keywordApi == null) {
            keywordApi = RetrofitUtilKeyword.cretaeApi(KeywordApi.class);
        }
        // No schedulers are applied, so the subscriber chooses the threads.
        return keywordApi.getKeywords();
    }
}
