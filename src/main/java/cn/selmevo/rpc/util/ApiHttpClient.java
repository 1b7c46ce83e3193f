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
                    mRetrofit = new ApiOkHttpManage().getRetrofit(context);
                    contestService = mRetrofit.create(ApiContestService.class);
                    authService = mRetrofit.create(ApiAuthService.class);
                    topicService = mRetrofit.create(ApiTopicService.class);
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
