/*
 * Holds one process-wide Retrofit and three service proxies created from it, built lazily on first
 * request. Each service getter falls back to getInstance when its field is null, so any getter can
 * trigger the build. The Context from that first call is the one the HTTP stack keeps.
 */
package cn.selmevo.rpc.util;

import android.content.Context;

import cn.selmevo.rpc.service.ApiAuthService;
import cn.selmevo.rpc.service.ApiContestService;
import cn.selmevo.rpc.service.ApiTopicService;

import retrofit2.Retrofit;

public class ApiHttpClient {

    private static volatile Retrofit mRetrofit;

    private static ApiContestService contestService;

    private static ApiAuthService authService;

    private static ApiTopicService topicService;


    private ApiHttpClient() {

    }

    public static Retrofit getInstance(Context context) {
        if (mRetrofit == null) {
            synchronized (ApiHttpClient.class) {
                if (mRetrofit == null) {
                    Retrofit retrofit = new ApiOkHttpManage().getRetrofit(context);
                    contestService = retrofit.create(ApiContestService.class);
                    authService = retrofit.create(ApiAuthService.class);
                    topicService = retrofit.create(ApiTopicService.class);
                    // Published last, after the three service fields are set, so a thread that
                    // reads a non-null mRetrofit through this volatile field also sees those
                    // services.
                    mRetrofit = retrofit;
                }
            }
        }
        return mRetrofit;
    }
    
    public static ApiContestService getContestService(Context context) {
        if (contestService == null) {
            getInstance(context);
        }
        return contestService;
    }

    public static ApiAuthService getAuthService(Context context) {
        if (authService == null) {
            getInstance(context);
        }
        return authService;
    }

    public static ApiTopicService getTopicService(Context context) {
        if (topicService == null) {
            getInstance(context);
        }
        return topicService;
    }
}
