/*
 * Retrofit interface declaring four POST endpoints under api/appTopic. Retrofit generates the
 * implementation, serializes each param object as the request body and parses the reply into
 * ResponseData. Results arrive through RxJava Observables.
 */
package cn.selmevo.rpc.service;

import cn.selmevo.model.ResponseData;
import cn.selmevo.model.topic.ApiDigitalStudyDetailResultVO;
import cn.selmevo.model.topic.ApiStartPaperResultVO;
import cn.selmevo.model.topic.ApiSubmitArticlePaperResultVO;
import cn.selmevo.model.topic.ApiSubmitPaperResultVO;
import cn.selmevo.rpc.param.article.SaveArticlePaperParam;
import cn.selmevo.rpc.param.article.StudyDetailParam;
import cn.selmevo.rpc.param.topic.ApiStartPaperParam;
import cn.selmevo.rpc.param.topic.ApiSubmitPaperParam;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Every call returns its result wrapped in ResponseData inside an Observable.
 */
public interface ApiTopicService {

    /**
     * 开始试卷
     */
    @POST("api/appTopic/startPaper")
    Observable<ResponseData<ApiStartPaperResultVO>> startPaper(@Body ApiStartPaperParam param);

    /**
     * Fetches study detail for the ids in StudyDetailParam; the path is relative, so it resolves
     * against the base URL the Retrofit instance was built with.
     */
    @POST("api/appTopic/queryStudyDetail")
    Observable<ResponseData<ApiDigitalStudyDetailResultVO>> studyDetail(@Body StudyDetailParam param);
    /**
     * 提交试卷
     */
    @POST("api/appTopic/submitPaper")
    Observable<ResponseData<ApiSubmitPaperResultVO>> submitPaper(@Body ApiSubmitPaperParam param);

    /**
     * Submits an article paper with per-topic answers from SaveArticlePaperParam, a separate
     * endpoint and body from submitPaper, which takes ApiSubmitPaperParam.
     */
    @POST("api/appTopic/submitArticlePaper")
    Observable<ResponseData<ApiSubmitArticlePaperResultVO>> submitArticlePaper(@Body SaveArticlePaperParam param);

}
