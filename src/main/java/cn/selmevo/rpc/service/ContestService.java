/*
 * Declares the form-encoded POST calls under Home/AppContest that cover contest checks, lesson and
 * article lists, game saving, payment orders, rankings and papers. Because every method is
 * annotated @FormUrlEncoded, each @Field argument becomes one name=value pair in the request body,
 * and Retrofit leaves out any argument that is null. Each method returns an RxJava Observable that
 * sends its request only when subscribed. For calls that take @HeaderMap, the caller's map entries
 * go out as HTTP headers on that request.
 */
package cn.selmevo.rpc.service;

import cn.selmevo.model.ResponseCommon;
import cn.selmevo.model.contest.BookArticleListModel;
import cn.selmevo.model.contest.ContestBookReturn;
import cn.selmevo.model.contest.ContestConfigReturn;
import cn.selmevo.model.contest.ContestDetailReturn;
import cn.selmevo.model.contest.ContestInfoListReturn;
import cn.selmevo.model.contest.ContestInfoReturn;
import cn.selmevo.model.contest.ContestModeReturn;
import cn.selmevo.model.contest.ContestRankReturn;
import cn.selmevo.model.contest.ContestReturn;
import cn.selmevo.model.contest.ContestRoundReturn;
import cn.selmevo.model.contest.ContestSchoolListReturn;
import cn.selmevo.model.contest.EnterContestReturn;
import cn.selmevo.model.contest.SchoolContestBookReturn;
import cn.selmevo.model.contest.SchoolContestInfoReturn;
import cn.selmevo.model.topic.ArticleTopicModel;
import cn.selmevo.model.topic.PaperInfoReturn;
import cn.selmevo.model.topic.TopicIdResultModel;
import cn.selmevo.model.topic.TopicRecordIdResultModel;
import cn.selmevo.model.topic.TranslationResultModel;
import cn.selmevo.model.unit.UnitListModel;
import cn.selmevo.model.user.GameRecordReturn;
import cn.selmevo.model.user.PaymentOrderReturn;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * Each subscription to a returned Observable sends a fresh POST, so subscribing twice repeats the
 * request, including the order-generating calls.
 */
public interface ContestService {

	/**
	 * 查询用户是否满足条件
	 * @param headers
	 * bookId=${bookId} &contestId=${contestId} &roundId=${roundId} &groupId=${groupId} &uid=${uid} &modeId=${modeId}
     */
	@FormUrlEncoded
	@POST("Home/AppContest/checkApplyAndStart")
	Observable<ContestConfigReturn> checkApplyAndStart(
			@HeaderMap Map<String, String> headers,
			@Field("bookId") String bookId,
			@Field("contestId") Integer contestId,
			@Field("roundId") Integer roundId,
			@Field("groupId") Integer groupId,
			@Field("uid") String uid,
			@Field("modeId") Integer modeId);


	/**
	 * 查询用户是否满足条件
	 * @param headers
	 * bookId=${bookId} &contestId=${contestId} &roundId=${roundId} &groupId=${groupId} &modeId=${modeId}
	 */
	@FormUrlEncoded
	@POST("Home/AppContest/checkContestStart")
	Observable<ContestConfigReturn> checkContestStart(
			@HeaderMap Map<String, String> headers,
			@Field("bookId") String bookId,
			@Field("contestId") Integer contestId,
			@Field("roundId") Integer roundId,
			@Field("groupId") Integer groupId,
			@Field("modeId") Integer modeId);
	
	/**
	 * 获取课程列表
	 * @param headers
	 * book=${book} &contestId=${contestId}
	 */
	@FormUrlEncoded
	@POST("Home/AppContest/chooseLesson")
	Observable<UnitListModel> getUnitList(
			@HeaderMap Map<String,String> headers,
			@Field("book") String book,
			@Field("contestId") String contestId);

	/**
	 * Posts the same book and contestId keys as getUnitList, but contestId is an Integer here.
	 * Both types become the same form text; for example, 12 is sent as contestId=12.
	 */
	@FormUrlEncoded
	@POST("Home/AppContest/chooseImproveContestLesson")
	Observable<UnitListModel> chooseImproveContestLesson(
			@HeaderMap Map<String, String> headers,
			@Field("book") String book, @Field("contestId") Integer contestId
	);

	/**
	 * The reply is a bare ResponseCommon. uid is an Integer here and in checkVip, while checkUser
	 * and checkMateUser take it as a String.
	 */
	@FormUrlEncoded
	@POST("Home/AppContest/checkUnitVip")
	Observable<ResponseCommon> checkUnitVip(
			@HeaderMap Map<String, String> headers,
			@Field("uid") Integer uid,
			@Field("bookId") String bookId,
			@Field("unitId") String unitId,
			@Field("contestId") Integer contestId
	);

	/**
	 * Same as checkUnitVip without unitId, so only uid, bookId and contestId are posted.
	 */
	@FormUrlEncoded
	@POST("Home/AppContest/checkVip")
	Observable<ResponseCommon> checkVip(
			@HeaderMap Map<String, String> headers,
			@Field("uid") Integer uid,
			@Field("bookId") String bookId,
			@Field("contestId") Integer contestId
	);

	/**
	 * 查询用户是否满足条件
	 * @param headers
	 * bookId=${bookId}&contestId=${contestId}&groupId=${groupId}&roundId=${roundId} &modeId=${modeId} &unitId=${unitId} &uid=${uid}
	 */
	@FormUrlEncoded
	@POST("Home/AppContest/checkUser")
	Observable<ResponseCommon> checkUser(
			@HeaderMap Map<String, String> headers,
			@Field("bookId") String bookId,
			@Field("contestId") Integer contestId,
			@Field("groupId") Integer groupId,
			@Field("roundId") Integer roundId,
			@Field("modeId") Integer modeId,
			@Field("unitId") String unitId,
			@Field("uid") String uid,
			@Field("groupId") Integer index);

	/**
	 * 查询用户是否满足条件
	 * @param headers
	 * bookId=${bookId}&contestId=${contestId}&unitId=${unitId} &uid=${uid} &groupId=${groupId}
	 */
	@FormUrlEncoded
	@POST("Home/AppContest/checkUserPaper")
	Observable<ResponseCommon> checkUserPaper(
			@HeaderMap Map<String, String> headers,
			@Field("bookId") String bookId,
			@Field("contestId") String contestId,
			@Field("unitId") String unitId,
			@Field("uid") String uid,
			@Field("groupId") Integer groupId
	);

	/**
	 * Posts the same fields as saveUserGame, with mateUserId taking the place of gameId.
	 */
	@FormUrlEncoded
	@POST("Home/AppContest/checkMateUser")
	Observable<ResponseCommon> checkMateUser(
			@HeaderMap Map<String, String> headers,
			@Field("bookId") String bookId,
			@Field("contestId") Integer contestId,
			@Field("groupId") Integer groupId,
			@Field("roundId") Integer roundId,
			@Field("modeId") Integer modeId,
			@Field("unitId") String unitId,
			@Field("uid") String uid,
			@Field("mateUserId") String mateUserId
	);

	/**
	 * 获取玩家
	 * @param headers
	 * bookId=${bookId}&contestId=${contestId}&bookName=${bookName}&cancelType=${cancelType}&groupId=${groupId}&roundId=${roundId}&modeId=${modeId}&uid=${uid}
	 */
	@FormUrlEncoded
	@POST("Home/AppContest/enterContest")
	Observable<EnterContestReturn> enterContest(
			@HeaderMap Map<String, String> headers,
			@Field("bookId") String bookId,
			@Field("contestId") String contestId, 
			@Field("bookName") String bookName,
			@Field("cancelType") Integer cancelType,
			@Field("groupId") Integer groupId,
			@Field("roundId") Integer roundId,
			@Field("modeId") Integer modeId,
			@Field("uid") String uid);
	
	/**
	 * 保存游戏信息
	 * @param headers
	 * bookId=${bookId}&contestId=${contestId}&groupId=${groupId}&roundId=${roundId} &modeId=${modeId} &unitId=${unitId} &gameId=${gameId} &uid=${uid}
	 */
	@FormUrlEncoded
	@POST("Home/AppContest/saveUserGame")
	Observable<ResponseCommon> saveUserGame(
			@HeaderMap Map<String, String> headers,
			@Field("bookId") String bookId,
			@Field("contestId") Integer contestId,
			@Field("groupId") Integer groupId,
			@Field("roundId") Integer roundId,
			@Field("modeId") Integer modeId,
			@Field("unitId") String unitId,
			@Field("gameId") String gameId,
			@Field("uid") String uid);

	/**
	 * The reply maps to PaymentOrderReturn, unlike the Wxpay calls below, which come back as a raw
	 * JsonObject.
	 */
	@FormUrlEncoded
	@POST("Home/AppContest/generateAlipayOrder")
	Observable<PaymentOrderReturn> generateAliOrder(
	        @HeaderMap Map<String, String> headers,
            @Field("uid") Integer uid,
            @Field("feeId") Integer feeId,
			@Field("groupId") Integer groupId,
			@Field("feeType") Integer feeType
    );

	/**
	 * Differs from generateAliOrder in its fields: contestId, bookId and vipType replace feeId,
	 * groupId and feeType, and uid is shared by both.
	 */
	@FormUrlEncoded
	@POST("Home/AppContest/generateNewAlipayOrder")
	Observable<PaymentOrderReturn> generateNewAliOrder(
			@HeaderMap Map<String, String> headers,
			@Field("uid") Integer uid,
			@Field("contestId") Integer contestId,
			@Field("bookId") String bookId,
			@Field("vipType") Integer vipType
	);


	/**
	 * The reply stays an untyped JsonObject, so callers read each value by key, and JsonObject.get
	 * returns null for a key that is absent.
	 */
	@FormUrlEncoded
	@POST("Home/AppContest/generateWxpayOrder")
	Observable<JsonObject> generateWeixinOrder(
            @HeaderMap Map<String, String> headers,
            @Field("uid") Integer uid,
			@Field("feeId") Integer feeId,
			@Field("groupId") Integer groupId,
			@Field("feeType") Integer feeType
    );

	/**
	 * Posts the same uid, contestId, bookId and vipType as generateNewAliOrder, but to the Wxpay
	 * path, and it returns a JsonObject.
	 */
	@FormUrlEncoded
	@POST("Home/AppContest/generateNewWxpayOrder")
	Observable<JsonObject> generateNewWeixinOrder(
			@HeaderMap Map<String, String> headers,
			@Field("uid") Integer uid,
			@Field("contestId") Integer contestId,
			@Field("bookId") String bookId,
			@Field("vipType") Integer vipType
	);

	/**
	 * Besides headers it needs only the article id, and the reply decodes into
	 * TranslationResultModel.
	 */
	@FormUrlEncoded
	@POST("Home/AppContest/getArticleTranslation")
	Observable<TranslationResultModel> getArticleTranslation(
			@HeaderMap Map<String, String> headers,
			@Field("articleId") Integer articleId);

	/**
	 * 获取玩家游戏历史记录
	 * @param headers
	 * currentPage=${currentPage}&uid=${uid}&contestId=${contestId}&bookId=${bookId}
	 */
	@FormUrlEncoded
	@POST("Home/AppContest/getContestGameRecord")
	Observable<GameRecordReturn> gameRecord(
			@HeaderMap Map<String,String> headers,
			@Field("currentPage")Integer currentPage,
			@Field("uid")Integer uid,
			@Field("contestId")String contestId,
			@Field("bookId")String bookId);

	/**
	 * From here through showContestContent, every call except getUnitArticleList and
	 * getUnitArticlePaper takes no header map, so callers cannot attach headers per call.
	 */
	@FormUrlEncoded
	@POST("Home/AppContest/getContestList")
	Observable<ContestInfoListReturn> getContestList(
			@Field("contestType") Integer contestType
	);

	/**
	 * Posts the same single contestType field as getContestList but expects a ContestReturn.
	 */
	@FormUrlEncoded
	@POST("Home/AppContest/getAgencyContestInfo")
	Observable<ContestReturn> getAgencyContestInfo(
			@Field("contestType") Integer contestType
	);

	/**
	 * 获取书本列表信息
	 * @param contestId
     */
	@FormUrlEncoded
	@POST("Home/AppContest/getContestBook")
	Observable<ContestBookReturn> getContestBook(
			@Field("contestId") Integer contestId,
			@Field("bookId") String bookId);

	/**
	 * contestId is a String here, while getContestRank takes an Integer. Both reach the body as
	 * the same decimal text.
	 */
	@FormUrlEncoded
	@POST("Home/AppContest/getContestPaperRank")
	Observable<ContestRankReturn> getContestPaperRank(
			@Field("contestId") String contestId,
			@Field("bookId") String bookId,
			@Field("groupId") Integer groupId);

	/*
	* 获取赛季排行榜信息
	 */
	@FormUrlEncoded
	@POST("Home/AppContest/getContestRank")
	Observable<ContestRankReturn> getContestRank(
			@Field("contestId") Integer contestId,
			@Field("bookId") String bookId,
			@Field("groupId") Integer groupId,
			@Field("roundId") Integer roundId,
			@Field("modeId") Integer modeId);

	/**
	 * 获取赛季轮次信息
     */
	@FormUrlEncoded
	@POST("Home/AppContest/getContestRound")
	Observable<ContestRoundReturn> getContestRound(
			@Field("uid") String uid,
			@Field("contestId") Integer contestId,
			@Field("modeId") Integer modeId,
			@Field("bookId") String bookId);

	/**
	 * 获取赛季下所有的学校信息
     */
	@FormUrlEncoded
	@POST("Home/AppContest/getContestSchool")
	Observable<ContestSchoolListReturn> getContestSchool(
			@Field("uid") String uid
	);


	/**
	 * uid, unitId and contestId are all Integers here, while getSingleUnitWriteId sends uid and
	 * unitId as Strings.
	 */
	@FormUrlEncoded
	@POST("Home/AppContest/getUnitArticleList")
	Observable<BookArticleListModel> getUnitArticleList(
			@HeaderMap Map<String, String> headers,
			@Field("uid") Integer uid,
			@Field("unitId") Integer unitId,
			@Field("contestId") Integer contestId);

	/**
	 * Looks up by article id alone and returns PaperInfoReturn. By contrast, loadArticleWriteTopic
	 * also posts uid.
	 */
	@FormUrlEncoded
	@POST("Home/AppContest/getUnitArticlePaper")
	Observable<PaperInfoReturn> getUnitArticlePaper(
			@HeaderMap Map<String, String> headers,
			@Field("articleId") Integer articleId);


	/**
	 * The Java parameter is named book, but the form key is bookId, so the body reads
	 * bookId=value.
	 */
	@FormUrlEncoded
	@POST("Home/AppContest/getSchoolContestBook")
	Observable<SchoolContestBookReturn> getSchoolContestBook(
			@Field("contestId") Integer contestId,
			@Field("bookId") String book
	);

	/**
	 * Only contestId is posted, and the reply is SchoolContestInfoReturn.
	 */
	@FormUrlEncoded
	@POST("Home/AppContest/getSchoolContestGroup")
	Observable<SchoolContestInfoReturn> getSchoolContestGroup(
			@Field("contestId") Integer contestId
	);


	/**
	 * uid is sent as a String here, while checkVip and generateAliOrder send it as an Integer.
	 */
	@FormUrlEncoded
	@POST("Home/AppContest/getContestMode")
	Observable<ContestModeReturn> getContestMode(
			@Field("uid") String uid,
			@Field("contestId") Integer contestId
	);

	/**
	 * Posts uid together with contestId, bookId, groupId, roundId and modeId, the same six keys
	 * checkApplyAndStart sends.
	 */
	@FormUrlEncoded
	@POST("Home/AppContest/enterDetail")
	Observable<ContestDetailReturn> enterDetail(
			@Field("uid") String uid,
			@Field("contestId") Integer contestId,
			@Field("bookId") String bookId,
			@Field("groupId") Integer groupId,
			@Field("roundId") Integer roundId,
			@Field("modeId") Integer modeId
	);

	@FormUrlEncoded
	@POST("Home/AppContest/showContestContent")
	Observable<ContestInfoReturn> showContestContent(
			@Field("uid") String uid
	);


	/**
	 * paperId and uid are Integers while contestId and unitId are Strings. A null paperId is left
	 * out of the body rather than sent empty.
	 */
	@FormUrlEncoded
	@POST("Home/AppContest/startPaper")
	Observable<TopicRecordIdResultModel> startPaper(
			@HeaderMap Map<String, String> headers,
			@Field("bookId") String bookId,
			@Field("contestId") String contestId,
			@Field("groupId") Integer groupId,
			@Field("unitId") String unitId,
			@Field("paperId") Integer paperId,
			@Field("uid") Integer uid);

	/**
	 * The reply decodes into ArticleTopicModel, whose topicList, originArticle and translation
	 * stay null unless the reply fills them.
	 */
	@FormUrlEncoded
	@POST("Home/AppContest/loadArticleWriteTopic")
	Observable<ArticleTopicModel> loadArticleWriteTopic(
			@HeaderMap Map<String, String> headers,
			@Field("uid") Integer uid,
			@Field("articleId") Integer articleId);

	/**
	 * Both this call and getSingleUnitPaperId return TopicIdResultModel, but this one also posts
	 * uid and paperType.
	 */
	@FormUrlEncoded
	@POST("Home/AppContest/getSingleUnitWriteId")
	Observable<TopicIdResultModel> getSingleUnitWriteId(
			@HeaderMap Map<String, String> headers,
			@Field("uid") String uid,
			@Field("contestId") Integer contestId,
			@Field("unitId") String unitId,
			@Field("paperType") String paperType
	);

	/**
	 * Posts only unitId and contestId, both as Strings, together with the header map.
	 */
	@FormUrlEncoded
	@POST("Home/AppContest/getSingleUnitPaperId")
	Observable<TopicIdResultModel> getSingleUnitPaperId(
			@HeaderMap Map<String, String> headers,
			@Field("unitId") String unitId,
			@Field("contestId") String contestId
	);


}
