/*
 * Declares POST calls under api/appContest. Each sends its parameter object as the request body
 * through @Body and returns an RxJava Observable of ResponseData wrapping the result type. No
 * request goes out until something subscribes.
 */
package cn.selmevo.rpc.service;

import cn.selmevo.model.ResponseData;
import cn.selmevo.model.contest.BookArticleInfoModel;
import cn.selmevo.model.contest.ContestArticleVO;
import cn.selmevo.model.contest.ContestUnitVO;
import cn.selmevo.model.digital.ApiDigitalPaperResultVO;
import cn.selmevo.rpc.param.article.ArticlePhraseParam;
import cn.selmevo.rpc.param.contest.ContestBookParam;
import cn.selmevo.rpc.param.contest.DigitalArticleListParam;
import cn.selmevo.rpc.param.contest.DigitalPaperParam;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiContestService {

    /**
     * Here the wrapped result is a single Integer rather than a model object.
     */
    @POST("api/appContest/loadArticlePhraseId")
    Observable<ResponseData<Integer>> loadArticlePhraseId(@Body ArticlePhraseParam param);

    /**
     * 书本的单元列表
     */
    @POST("api/appContest/contestUnitList")
    Observable<ResponseData<List<ContestUnitVO>>> contestUnitList(@Body ContestBookParam param);

    /**
     * 单元的课文列表
     */
    @POST("api/appContest/contestArticleList")
    Observable<ResponseData<List<ContestArticleVO>>> contestArticleList(@Body ContestBookParam param);

    @POST("api/appContest/digitalArticleList")
    Observable<ResponseData<List<BookArticleInfoModel>>> digitalArticleList(@Body DigitalArticleListParam param);

    /**
     * This call returns one ApiDigitalPaperResultVO, while digitalArticleList returns a list of
     * BookArticleInfoModel.
     */
    @POST("api/appContest/digitalPaperDetail")
    Observable<ResponseData<ApiDigitalPaperResultVO>> digitalPaperDetail(@Body DigitalPaperParam param);

}
