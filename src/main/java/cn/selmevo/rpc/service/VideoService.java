/*
 * Declares a single Retrofit form POST that requests a video's data by unit id and returns an
 * RxJava Observable that runs when subscribed.
 */
package cn.selmevo.rpc.service;

import cn.selmevo.model.video.VideoResultModel;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface VideoService {

    @FormUrlEncoded
    @POST("Home/AppVideo/getVideoUrl")
    Observable<VideoResultModel> getVideoInfoByUnitId(
            @HeaderMap Map<String, String> headers,
            @Field("unitId") Integer unitId
    );
}
