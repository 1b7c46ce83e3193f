/*
 * Retrofit declarations for the paper endpoints under Home/AppTopic: get a unit's write or paper
 * id, load paper briefs, lists and topics, start a paper, query checkVip, submit whole results or
 * single article topics, and load listening, translation and word-search data. Every call sends a
 * header map and form fields. Several paths have two overloads, where the longer one adds fields
 * such as uid or contestId. The same field name is sometimes typed String and sometimes Integer,
 * as with paperId.
 */
package cn.selmevo.rpc.service;

import cn.selmevo.model.ResponseCommon;
import cn.selmevo.model.topic.ListeningResultModel;
import cn.selmevo.model.topic.PaperBriefResultModel;
import cn.selmevo.model.topic.PaperInput;
import cn.selmevo.model.topic.PaperListReturn;
import cn.selmevo.model.topic.PaperVip;
import cn.selmevo.model.topic.SubmitTopicResponse;
import cn.selmevo.model.topic.TopicIdResultModel;
import cn.selmevo.model.topic.TopicRecordIdResultModel;
import cn.selmevo.model.topic.TranslationResultModel;
import cn.selmevo.model.topic.WordSearchResultModel;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.math.BigDecimal;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface TopicService {

    /**
     * The write id and the paper id come from separate paths but share the TopicIdResultModel
     * reply.
     */
    @FormUrlEncoded
    @POST("Home/AppTopic/getSingleUnitWriteId")
    Observable<TopicIdResultModel> getSingleUnitWriteId(@HeaderMap Map<String, String> headers,
                                                        @Field("unitId") String unitId);

    /**
     * Short form; the overload below adds uid and contestId.
     */
    @FormUrlEncoded
    @POST("Home/AppTopic/getSingleUnitPaperId")
    Observable<TopicIdResultModel> getSingleUnitPaperId(@HeaderMap Map<String, String> headers,
                                                        @Field("unitId") String unitId);

    /**
     * The contest form; contestId may be null outside a contest.
     */
    @FormUrlEncoded
    @POST("Home/AppTopic/getSingleUnitPaperId")
    Observable<TopicIdResultModel> getSingleUnitPaperId(@HeaderMap Map<String, String> headers,
                                                        @Field("unitId") String unitId,
                                                        @Field("uid") Integer uid,
                                                        @Field("contestId") Integer contestId);

    /**
     * paperId is a String here but an Integer in startPaper and the listening calls.
     */
    @FormUrlEncoded
    @POST("Home/AppTopic/loadPaperBrief")
    Observable<PaperBriefResultModel> loadPaperBrief(@HeaderMap Map<String, String> headers,
                                                     @Field("paperId") String paperId);

    /**
     * Both fields are Strings, and a null one is dropped from the form.
     */
    @FormUrlEncoded
    @POST("Home/AppTopic/loadPaperList")
    Observable<PaperListReturn> loadPaperList(@HeaderMap Map<String, String> headers,
                                              @Field("unitId") String unitId,
                                              @Field("schoolType") String schoolType);

    /**
     * The reply stays an untyped Gson JsonObject, so the caller reads the topic fields by name.
     */
    @FormUrlEncoded
    @POST("Home/AppTopic/loadTopicList")
    Observable<JsonObject> loadTopicList(@HeaderMap Map<String, String> headers,
                                               @Field("paperId") String paperId);

    /**
     * Adds uid and resultFlag. resultFlag is a primitive boolean, so it is always sent as true or
     * false.
     */
    @FormUrlEncoded
    @POST("Home/AppTopic/loadTopicList")
    Observable<JsonObject> loadTopicList(@HeaderMap Map<String, String> headers,
                                         @Field("uid") Integer uid,
                                         @Field("paperId") String paperId,
                                         @Field("resultFlag") boolean resultFlag);

    /**
     * The reply type is TopicRecordIdResultModel, and the submit calls below each take a recordId.
     */
    @FormUrlEncoded
    @POST("Home/AppTopic/startPaper")
    Observable<TopicRecordIdResultModel> startPaper(@HeaderMap Map<String, String> headers,
                                                    @Field("paperId") Integer paperId,
                                                    @Field("uid") Integer uid);

    /**
     * Retrofit leaves out a null contestId, so with null this form posts the same fields as the
     * overload above.
     */
    @FormUrlEncoded
    @POST("Home/AppTopic/startPaper")
    Observable<TopicRecordIdResultModel> startPaper(@HeaderMap Map<String, String> headers,
                                                    @Field("paperId") Integer paperId,
                                                    @Field("uid") Integer uid,
                                                    @Field("contestId") Integer contestId);

    /**
     * Short form; the overload below adds contestId, and a null contestId leaves just uid in the
     * form.
     */
    @FormUrlEncoded
    @POST("Home/AppTopic/checkVip")
    Observable<PaperVip> checkPaperVip(@HeaderMap Map<String, String> headers,
                                       @Field("uid") Integer uid);

    @FormUrlEncoded
    @POST("Home/AppTopic/checkVip")
    Observable<PaperVip> checkPaperVip(@HeaderMap Map<String, String> headers,
                                       @Field("uid") Integer uid,
                                       @Field("contestId") Integer contestId);

    /**
     * Four-field form that returns only ResponseCommon.
     */
    @FormUrlEncoded
    @POST("Home/AppTopic/submitPaperResult")
    Observable<ResponseCommon> submitPaperResult(@HeaderMap Map<String, String> headers,
                                                 @Field("paperId") String paperId,
                                                 @Field("uid") Integer uid,
                                                 @Field("userInput") String userInput,
                                                 @Field("recordId") Integer recordId);

    /**
     * Also posts the score and whether the answers were shown; the reply carries the topics and
     * the last input for the result page.
     */
    @FormUrlEncoded
    @POST("Home/AppTopic/submitPaperResult")
    Observable<SubmitTopicResponse> submitPaperResult(@HeaderMap Map<String, String> headers,
                                                      @Field("paperId") String paperId,
                                                      @Field("uid") Integer uid,
                                                      @Field("userInput") String userInput,
                                                      @Field("recordId") Integer recordId,
                                                      @Field("score") BigDecimal score,
                                                      @Field("useHelp") boolean useHelp,
                                                      @Field("finishFlag") boolean finishFlag);

    /**
     * Submits one topic of an article paper as it is answered. countNum is the seconds spent so
     * far.
     */
    @FormUrlEncoded
    @POST("Home/AppTopic/submitArticleTopic")
    Observable<ResponseCommon> submiArticleTopic(@HeaderMap Map<String, String> headers,
                                                 @Field("paperId") Integer paperId,
                                                 @Field("uid") Integer uid,
                                                 @Field("topicId") Integer topicId,
                                                 @Field("dtlId") Integer dtlId,
                                                 @Field("userInput") String userInput,
                                                 @Field("rightFlag") Boolean rightFlag,
                                                 @Field("recordId") Integer recordId,
                                                 @Field("countNum") long countNum);


    /**
     * userInputList is a PaperInput object, but a form field holds one string, so the server
     * receives whatever Retrofit's string conversion makes of that object. paperId, uid and
     * recordId are Strings here.
     */
    @FormUrlEncoded
    @POST("Home/AppTopic/submitPaper")
    Observable<ResponseCommon> submitPaper(@HeaderMap Map<String, String> headers,
                                                 @Field("paperId") String paperId,
                                                 @Field("uid") String uid,
                                                 @Field("userInput") PaperInput userInputList,
                                                 @Field("recordId") String recordId);

    /**
     * getPaperListening, getPaperTopicListening and getArticleListening share
     * ListeningResultModel. The first two are keyed by paperId, the last by articleId.
     */
    @FormUrlEncoded
    @POST("Home/AppTopic/getPaperListening")
    Observable<ListeningResultModel> getPaperListening(@HeaderMap Map<String, String> headers,
                                                       @Field("paperId") Integer paperId);

    /**
     * Listening of each topic of a paper: getListeningList() holds topicId and storageLocation.
     */
    @FormUrlEncoded
    @POST("Home/AppTopic/getPaperTopicListening")
    Observable<ListeningResultModel> getPaperTopicListening(@HeaderMap Map<String, String> headers,
                                                            @Field("paperId") Integer paperId);

    /**
     * Keyed by articleId instead of paperId.
     */
    @FormUrlEncoded
    @POST("Home/AppTopic/getArticleListening")
    Observable<ListeningResultModel> getArticleListening(@HeaderMap Map<String, String> headers,
                                                         @Field("articleId") Integer articleId);

    /**
     * Sends one word per call, in the field word.
     */
    @FormUrlEncoded
    @POST("Home/AppTopic/searchWord")
    Observable<WordSearchResultModel> searchWord(@HeaderMap Map<String, String> headers,
                                                 @Field("word") String word);



    /**
     * Takes both paperId and topicId, and each is dropped from the form when null.
     */
    @FormUrlEncoded
    @POST("Home/AppTopic/getPaperListeningTranslation")
    Observable<TranslationResultModel> getPaperTranslation(@HeaderMap Map<String, String> headers,
                                                       @Field("paperId") Integer paperId,
                                                       @Field("topicId") Integer topicId);
}
