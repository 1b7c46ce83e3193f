/*
 * OkHttp interceptor that resends a request while the reply status is not successful, up to
 * maxRetry extra times, and returns the last response it got.
 */
package cn.selmevo.rpc.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryIntercepter implements Interceptor {
    public int maxRetry;//最大重试次数
    private int retryNum = 0;//假如设置为3次重试的话，则最大可能请求4次（默认1次+3次重试）

    public RetryIntercepter(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        //响应
        Response response = null;
        int retryNum = 0;
        System.out.println("retryNum=" + retryNum);
        response = chain.proceed(request);
        // With maxRetry 2 and three failing replies, the request is sent, then retried twice, and
        // the third failure is returned. An IOException from proceed is not caught, so it ends the
        // loop.
        while (!response.isSuccessful() && retryNum < maxRetry) {
            retryNum++;
            System.out.println("retryNum=" + retryNum);
            response.close();
            response = chain.proceed(request);
        }
        return response;
    }

}
