/*
 * Builds the OkHttp client and Retrofit that ApiHttpClient shares. Requests pass through the
 * interceptors in the order they are added: retry, signing, device and token headers, token
 * refresh, then logging. getRetrofit stores the Context before building the client because the
 * header interceptor reads that field on every request. The finished Retrofit converts bodies with
 * Gson and returns RxJava 2 types.
 */
package cn.selmevo.rpc.util;

import android.content.Context;
import android.os.Build;

import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.rpc.interceptor.RefreshTokenInterceptor;
import cn.selmevo.rpc.interceptor.RequestSignInterceptor;
import cn.selmevo.rpc.interceptor.RetryIntercepter;
import cn.selmevo.util.SystemUtil;

import java.io.File;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

class ApiOkHttpManage {

    private Retrofit mRetrofit;

    private Context context;
    private File mCacheLocation;


    public OkHttpClient newRetrofitClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (mCacheLocation != null) {
            File cacheFile = new File(mCacheLocation, UUID.randomUUID().toString());
            Cache cache = new Cache(cacheFile, 1024);
            builder.cache(cache);
        }
        builder.connectTimeout(15000, TimeUnit.MILLISECONDS);
        builder.readTimeout(20000, TimeUnit.MILLISECONDS);
        // Added first, so it is the outermost application interceptor, and anything it does around
        // chain.proceed covers all the steps below.
        builder.addInterceptor(new RetryIntercepter(3));
        // Runs before the header interceptor below, so the request it sees lacks the device and
        // token headers.
        builder.addInterceptor(new RequestSignInterceptor());
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request.Builder realRequest = chain.request().newBuilder();
                realRequest.addHeader("deviceModel", Build.MODEL);
                realRequest.addHeader("deviceVendor", Build.BRAND);
                realRequest.addHeader("osName", "Android");
                realRequest.addHeader("osVersion", Build.VERSION.RELEASE);
                realRequest.addHeader("appVersion", "2.1.28");
                realRequest.addHeader("appCode", String.valueOf(76));
                realRequest.addHeader("deviceId", SystemUtil.getDeviceId(context));

                PreferenceManager prefer = PreferenceManager.getInstance(context);
                // The token is read on each request rather than when the client is built, so a
                // token saved later is sent on later calls. When there is no token, the header is
                // left off.
                String token = prefer.getToken();

                if (token != null) {
                    realRequest.addHeader("token", token);
                }
                return chain.proceed(realRequest.build());
            }
        });
        builder.addInterceptor(new RefreshTokenInterceptor(context));
        //log配置
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Level NONE makes this interceptor log nothing.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        builder.addInterceptor(logging);
        return builder.build();
    }


    public Retrofit getRetrofit(Context context) {
        // Only the first call builds the Retrofit; later calls return the same instance and ignore
        // their Context.
        if (mRetrofit == null) {
            this.context = context;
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
