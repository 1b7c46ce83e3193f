/*
 * Builds one Retrofit instance lazily on the first getRetrofit call and returns that same instance
 * afterwards. Its client uses fixed timeouts and a logging interceptor; response bodies are
 * converted with Gson, and calls may return RxJava 2 types.
 */
package cn.selmevo.rpc.util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit behind HttpClient. The Home/* calls carry their own header maps, so no
 * header interceptor is added here.
 */
class OkHttpManage {

    /**
     * Null until the first getRetrofit call, then cached for every later call.
     */
    private Retrofit mRetrofit;

    /**
     * Each call builds a new client, but getRetrofit calls this only once, when the cache is
     * empty.
     */
    public OkHttpClient newRetrofitClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 15 seconds to connect, then 20 seconds as the read timeout, which applies between bytes
        // rather than to the whole response.
        builder.connectTimeout(15000, TimeUnit.MILLISECONDS);
        builder.readTimeout(20000, TimeUnit.MILLISECONDS);
        //log配置
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // At level NONE the interceptor logs nothing; raising the level turns on logging without
        // any other change.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        builder.addInterceptor(logging);
        return builder.build();
    }

    public Retrofit getRetrofit() {
        if (mRetrofit == null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.client(newRetrofitClient());
            builder.baseUrl("http://api.quizhost.example/");
            builder.addConverterFactory(GsonConverterFactory.create());
            builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            mRetrofit = builder.build();
        }
        return mRetrofit;
    }

}
