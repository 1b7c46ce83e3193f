package cn.selmevo.rpc.service;

import cn.selmevo.model.ResponseData;
import cn.selmevo.rpc.param.article.ArticlePhraseParam;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiContestService {

    /**
     * Sends the param as the request body. The reply is a bare Integer wrapped in ResponseData.
     */
    @POST("api/appContest/loadArticlePhraseId")
    Observable<ResponseData<Integer>> loadArticlePhraseId(@Body ArticlePhraseParam param);

}
