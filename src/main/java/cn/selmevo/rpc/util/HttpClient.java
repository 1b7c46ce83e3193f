/*
 * Holds one Retrofit instance from OkHttpManage and one proxy per service interface. All of them
 * are created in static initializers when the class is first used. The getters return these shared
 * proxies, so every caller goes through the same client setup.
 */
package cn.selmevo.rpc.util;

import cn.selmevo.rpc.service.ContestService;
import cn.selmevo.rpc.service.DoubleGameService;
import cn.selmevo.rpc.service.IndexService;
import cn.selmevo.rpc.service.SingleGameService;
import cn.selmevo.rpc.service.SpeakService;
import cn.selmevo.rpc.service.TopicService;
import cn.selmevo.rpc.service.UserService;
import cn.selmevo.rpc.service.VideoService;
import cn.selmevo.rpc.service.WordBookService;

import retrofit2.Retrofit;

public class HttpClient {

    /**
     * Must be initialized before the fields below it. Java runs static initializers in textual
     * order, and each create call reads mRetrofit.
     */
    private static Retrofit mRetrofit = new OkHttpManage().getRetrofit();
    /**
     * Retrofit.create builds a dynamic proxy that turns each interface method call into an HTTP
     * call. The proxy keeps no per-request state, so one instance can serve all callers.
     */
    private static SingleGameService singleGameService = mRetrofit.create(SingleGameService.class);
    private static DoubleGameService doubleGameService = mRetrofit.create(DoubleGameService.class);
    private static IndexService indexService = mRetrofit.create(IndexService.class);
    private static UserService userService = mRetrofit.create(UserService.class);
    private static TopicService topicService = mRetrofit.create(TopicService.class);
    private static SpeakService speakService = mRetrofit.create(SpeakService.class);
    private static VideoService videoService = mRetrofit.create(VideoService.class);
    private static WordBookService wordBookService = mRetrofit.create(WordBookService.class);
    private static ContestService contestService = mRetrofit.create(ContestService.class);

    public static VideoService getVideoService() {
        return videoService;
    }

    public static SpeakService getSpeakService() {
        return speakService;
    }

    public static IndexService getIndexService() {
        return indexService;
    }


    public static SingleGameService getSingleGameService() {
        return singleGameService;
    }

    public static DoubleGameService getDoubleGameService() {
        return doubleGameService;
    }

    /**
     * Returns the same proxy on every call and never creates a new one.
     */
    public static UserService getUserService() {
        return userService;
    }

    public static TopicService getTopicService() {
        return topicService;
    }

    public static WordBookService getWordBookService() {
        return wordBookService;
    }

    public static ContestService getContestService() {
        return contestService;
    }
}
