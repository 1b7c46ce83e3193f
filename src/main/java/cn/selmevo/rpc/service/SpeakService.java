package cn.selmevo.rpc.service;

import cn.selmevo.model.speaker.BaiduAuthReturn;
import cn.selmevo.model.speaker.SpeakUrlReturn;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SpeakService {

    /**
     * The absolute URL is used as is, regardless of the Retrofit base URL. client_secret travels
     * as a plain form field.
     */
    @FormUrlEncoded
    @POST("https://openapi.baidu.com/oauth/2.0/token")
    Observable<BaiduAuthReturn> getBaiduAccessToken(@Field("grant_type") String grant_type,
                                                    @Field("client_id") String client_id,
                                                    @Field("client_secret") String client_secret);

    /**
     * Served by the app's own back end: the URL of a spoken text (e.g. a spelled-out word).
     */
    @FormUrlEncoded
    @POST("Home/AppIndex/getSpeakUrl")
    Observable<SpeakUrlReturn> getSpeakUrl(@Field("text") String text);
}
