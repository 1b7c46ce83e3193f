/*
 * Declares the Retrofit endpoints for account, payment, record and feedback calls. Each method
 * builds a POST to a path relative to the Retrofit base URL, and the returned RxJava Observable
 * sends the request only once it is subscribed. Form-encoded methods put their @Field arguments in
 * the request body, and @HeaderMap arguments become request headers. HttpClient creates the single
 * implementation from its shared Retrofit instance, and HeaderUtil builds header maps of the kind
 * these methods take.
 */
package cn.selmevo.rpc.service;

import cn.selmevo.model.ResponseCommon;
import cn.selmevo.model.user.BonusDetailReturn;
import cn.selmevo.model.user.FeedbackReturn;
import cn.selmevo.model.user.GameRecordReturn;
import cn.selmevo.model.user.PaperRecordReturn;
import cn.selmevo.model.user.PaymentOrderReturn;
import cn.selmevo.model.user.PaymentReturn;
import cn.selmevo.model.user.PrivacyReturn;
import cn.selmevo.model.user.SmsCodeReturn;
import cn.selmevo.model.user.UpgradeMessageReturn;
import cn.selmevo.model.user.UserLoginReturn;
import cn.selmevo.model.user.VipDateReturn;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface UserService {

    /**
     * Not form-encoded and takes no fields, so the caller's headers are the only input the server
     * gets.
     */
    @POST("Home/AppUser/loadPrivacy")
    Observable<PrivacyReturn> loadPrivacy(
            @HeaderMap Map<String, String> headers
    );

    @FormUrlEncoded
    @POST("Home/AppAuth/login")
    Observable<UserLoginReturn> login(
            @HeaderMap Map<String, String> headers,
            @Field("mobile") String mobile,
            @Field("password") String password
    );

    /**
     * Returns the same response type as login, but the second credential is an SMS code instead of
     * a password.
     */
    @FormUrlEncoded
    @POST("Home/AppAuth/mobileLogin")
    Observable<UserLoginReturn> mobileLogin(
            @HeaderMap Map<String, String> headers,
            @Field("mobile") String mobile,
            @Field("validCode") String validCode
    );

    /**
     * coupon is sent as a form field like the others, and a null coupon is left out of the body by
     * Retrofit.
     */
    @FormUrlEncoded
    @POST("Home/AppAuth/register")
    Observable<UserLoginReturn> register(
            @HeaderMap Map<String, String> headers,
            @Field("userName") String userName,
            @Field("mobile") String mobile,
            @Field("password") String password,
            @Field("coupon") String coupon
    );

    /**
     * Takes no header map, so no device id or token is sent with this request.
     */
    @FormUrlEncoded
    @POST("Home/AppAuth/sendSmsCode")
    Observable<SmsCodeReturn> sendSmsCode(
            @Field("mobile") String mobile
    );

    /**
     * Also sent without a header map: only mobile and the new password reach the server.
     */
    @FormUrlEncoded
    @POST("Home/AppAuth/changePass")
    Observable<ResponseCommon> changePassword(
            @Field("mobile") String mobile,
            @Field("password") String password
    );

    /**
     * Posts to getGameNum. Retrofit turns the Integer uid into its decimal text form.
     */
    @FormUrlEncoded
    @POST("Home/AppUser/getGameNum")
    Observable<VipDateReturn> vipDate(
            @HeaderMap Map<String, String> headers,
            @Field("uid") Integer uid
    );

    /**
     * Has no form fields, so the product list can depend only on what the headers carry.
     */
    @POST("Home/AppProduct/getProductList")
    Observable<PaymentReturn> paymentInfo(
            @HeaderMap Map<String, String> headers
    );

    /**
     * Unlike generateAliOrder, the reply is left as a raw Gson JsonObject, so callers read its
     * fields by name.
     */
    @FormUrlEncoded
    @POST("Home/AppProduct/generateWxpayOrder")
    Observable<JsonObject> generateWeixinOrder(
            @HeaderMap Map<String, String> headers,
            @Field("uid") Integer uid,
            @Field("productId") Integer productId
    );


    @FormUrlEncoded
    @POST("Home/AppProduct/generateAlipayOrder")
    Observable<PaymentOrderReturn> generateAliOrder(
            @HeaderMap Map<String, String> headers,
            @Field("uid") Integer uid,
            @Field("productId") Integer productId
    );

    /**
     * VIP date of one contest book, the contest twin of vipDate.
     */
    @FormUrlEncoded
    @POST("Home/AppUser/getContestVip")
    Observable<VipDateReturn> getContestVip(
            @HeaderMap Map<String, String> headers,
            @Field("contestId") Integer contestId,
            @Field("uid") Integer uid,
            @Field("bookId") String bookId
    );

    /**
     * Contest counterpart of paymentInfo, scoped by contest, user and book. bookId is a String,
     * while the other two ids are Integers.
     */
    @FormUrlEncoded
    @POST("Home/AppProduct/getContestProduct")
    Observable<PaymentReturn> getContestProduct(
            @HeaderMap Map<String, String> headers,
            @Field("contestId") Integer contestId,
            @Field("uid") Integer uid,
            @Field("bookId") String bookId
    );

    @FormUrlEncoded
    @POST("Home/AppUser/feedbackInfo")
    Observable<FeedbackReturn> feedbackHistory(
            @HeaderMap Map<String, String> headers,
            @Field("uid") Integer uid
    );

    /**
     * uid and mobile are both sent along with the question text.
     */
    @FormUrlEncoded
    @POST("Home/AppUser/feedback")
    Observable<ResponseCommon> feedback(
            @HeaderMap Map<String, String> headers,
            @Field("uid") Integer uid,
            @Field("mobile") String mobile,
            @Field("question") String question
    );

    /**
     * currentPage selects which page of single-game records comes back. paperRecord and bonusInfo
     * page the same way.
     */
    @FormUrlEncoded
    @POST("Home/AppUser/getSingleGameRecord")
    Observable<GameRecordReturn> gameRecord(
            @HeaderMap Map<String, String> headers,
            @Field("currentPage") Integer currentPage,
            @Field("uid") Integer uid
    );

    @FormUrlEncoded
    @POST("Home/AppUser/getPaperRecord")
    Observable<PaperRecordReturn> paperRecord(
            @HeaderMap Map<String, String> headers,
            @Field("currentPage") Integer currentPage,
            @Field("uid") Integer uid
    );

    /**
     * The topics of one finished paper together with what the user typed in that record.
     */
    @FormUrlEncoded
    @POST("Home/AppUser/loadTopicList")
    Observable<JsonObject> loadTopicList(
            @HeaderMap Map<String, String> headers,
            @Field("paperId") String paperId,
            @Field("recordId") String recordId,
            @Field("uid") Integer uid
    );

    @FormUrlEncoded
    @POST("Home/AppUser/bonusInfo")
    Observable<BonusDetailReturn> bonusInfo(
            @HeaderMap Map<String, String> headers,
            @Field("currentPage") Integer currentPage,
            @Field("uid") Integer uid
    );

    /**
     * Sends the caller's version code as a form field, not as a header.
     */
    @FormUrlEncoded
    @POST("Home/AppUser/upgradeMessage")
    Observable<UpgradeMessageReturn> upgradeMessage(
            @HeaderMap Map<String, String> headers,
            @Field("versionCode") Integer versionCode
    );

}
