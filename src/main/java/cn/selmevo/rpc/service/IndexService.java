/*
 * Retrofit declarations for the endpoints under Home/AppIndex: the index video, book and paper
 * lists with their units, version lists, and calls for game info, news, slides, privacy and the
 * bulletin. Unlike the game services, no call here takes a header map, and uid is sent as an
 * Integer.
 */
package cn.selmevo.rpc.service;

import cn.selmevo.model.home.ChooseBookListModel;
import cn.selmevo.model.index.BulltinInfoReturn;
import cn.selmevo.model.index.FeeInfoReturn;
import cn.selmevo.model.index.GameNewsReturn;
import cn.selmevo.model.index.GetBookVersionModel;
import cn.selmevo.model.index.SlidePicReturn;
import cn.selmevo.model.user.PrivacyReturn;
import cn.selmevo.model.unit.UnitListModel;
import cn.selmevo.model.video.VideoResultModel;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface IndexService {
    @GET("Home/AppIndex/getIndexVideo")
    Observable<VideoResultModel> getIndexVideo();

    @FormUrlEncoded
    @POST("Home/AppIndex/getBookList")
    Observable<ChooseBookListModel> getBookList(@Field("bookType") String bookType,
                                                @Field("uid") Integer uid);

    @FormUrlEncoded
    @POST("Home/AppIndex/chooseLesson")
    Observable<UnitListModel> getUnitList(@Field("book") String bookId);

    /**
     * getBookVersion and getPaperVersion share the GetBookVersionModel reply type, so one parser
     * serves both.
     */
    @GET("Home/AppIndex/getBookVersion")
    Observable<GetBookVersionModel> getBookVersion();

    @GET("Home/AppIndex/getPaperVersion")
    Observable<GetBookVersionModel> getPaperVersion();

    /**
     * Takes the same fields as getBookList but posts them to the paper endpoint.
     */
    @FormUrlEncoded
    @POST("Home/AppIndex/getPaperBooks")
    Observable<ChooseBookListModel> getPaperBooks(@Field("bookType") String bookType,
                                                  @Field("uid") Integer uid);

    @FormUrlEncoded
    @POST("Home/AppIndex/getPaperUnits")
    Observable<UnitListModel> getPaperUnits(@Field("book") String bookId);

    /**
     * The method name differs from its path, getGameNumInfo.
     */
    @GET("Home/AppIndex/getGameNumInfo")
    Observable<FeeInfoReturn> getVipBuyInfo();

    @GET("Home/AppIndex/getGameNewsInfo")
    Observable<GameNewsReturn> getGameNewsInfo();

    /**
     * appVersion is sent as a form field, and getBulletin sends the same field.
     */
    @FormUrlEncoded
    @POST("Home/AppIndex/getSlidePicOnly")
    Observable<SlidePicReturn> getSlidePics(@Field("appVersion") String appVersion);

    /**
     * Needs no login, unlike UserService.loadPrivacy which takes the header map.
     */
    @POST("Home/AppIndex/loadPrivacy")
    Observable<PrivacyReturn> loadPrivacy();

    @FormUrlEncoded
    @POST("Home/AppIndex/getBulletin")
    Observable<BulltinInfoReturn> getBulletin(@Field("appVersion") String appVersion);
}
