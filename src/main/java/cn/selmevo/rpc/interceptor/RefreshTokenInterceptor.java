/*
 * Watches each reply for an invalid-token code and, when it finds one, refreshes the token and
 * replays the request once. It buffers the body, parses a copy with fastjson, and calls
 * ApiAuthService.refreshToken synchronously. A usable result is saved to PreferenceManager and the
 * rebuilt request is sent again. A TOKEN_ERROR or an empty result instead posts a re-login message
 * on EventBus.
 */
package cn.selmevo.rpc.interceptor;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import cn.selmevo.enums.ErrorCodeEnum;
import cn.selmevo.enums.MessageWrapEnum;
import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.model.ResponseData;
import cn.selmevo.model.event.MessageWrap;
import cn.selmevo.rpc.param.auth.RefreshTokenParam;
import cn.selmevo.rpc.util.ApiHttpClient;
import cn.selmevo.rpc.vo.RefreshTokenVO;
import cn.selmevo.util.SystemUtil;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.greenrobot.eventbus.EventBus;

public class RefreshTokenInterceptor implements Interceptor {

    private final static String LOG_TAG = RefreshTokenInterceptor.class.getSimpleName();

    private Context context;

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public RefreshTokenInterceptor(Context context){
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());

        ResponseBody responseBody = response.body();
        BufferedSource source = responseBody.source();
        // Asking for Long.MAX_VALUE bytes pulls the whole body into the source's buffer, so it can
        // be read here without consuming it.
        source.request(Long.MAX_VALUE);
        Buffer buffer = source.buffer();

        Charset charset = UTF8;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            charset = contentType.charset(UTF8);
        }

        // Reading a clone leaves the original buffer untouched. Reading buffer directly would
        // drain it and the caller would get an empty body.
        String jsonResult = buffer.clone().readString(charset);
        Log.i(LOG_TAG, jsonResult);

        JSONObject json;
        try {
            // A body that fastjson cannot parse passes through unchanged.
            json = JSONObject.parseObject(jsonResult);
        } catch (JSONException e) {
            return response;
        }
        // A reply without a code field makes getInteger return null, so equals is false and the
        // reply is returned as it is.
        if (json != null && ErrorCodeEnum.INVALID_TOKEN.getCode().equals(json.getInteger("code"))) {
            String refreshToken = PreferenceManager.getInstance(context).getRefreshToken();

            RefreshTokenParam param = new RefreshTokenParam();
            param.setRefreshToken(refreshToken);
            // execute() blocks the current thread until the refresh answers, so the original call
            // waits for it.
            ResponseData<RefreshTokenVO> vo = ApiHttpClient.getAuthService(context).refreshToken(param).execute().body();
            if (vo == null) {
                // The refresh call itself failed (non-2xx/unreadable): hand back the original reply.
                return response;
            }

            // 如果刷新token报错，发送重新登录通知
            if (ErrorCodeEnum.TOKEN_ERROR.getCode().equals(vo.getCode()) || vo.getResult() == null) {
                EventBus.getDefault().post(MessageWrap.getInstance(MessageWrapEnum.TOKEN_ERROR.getMessgae()));
            } else {
                // The tokens must be saved before getToken below is read, since the replayed
                // request takes its token from preferences.
                PreferenceManager.getInstance(context).saveTokenInfo(vo.getResult().getToken(), vo.getResult().getRefreshToken());

                // 更新新的token到当前请求
                Request.Builder builder = chain.request().newBuilder();
                builder.addHeader("deviceModel", Build.MODEL);
                builder.addHeader("deviceVendor", Build.BRAND);
                builder.addHeader("osName", "Android");
                builder.addHeader("osVersion", Build.VERSION.RELEASE);
                builder.addHeader("appVersion", "2.1.28");
                builder.addHeader("appCode", String.valueOf(76));
                builder.addHeader("deviceId", SystemUtil.getDeviceId(context));

                // The token header replaces the expired one and is set only when a stored token exists.
                String token = PreferenceManager.getInstance(context).getToken();
                if (token != null) {
                    builder.header("token", token);
                }

                // 重新发送请求
                response.body().close();
                return chain.proceed(builder.build());
            }
        }

        // Reached for any code other than INVALID_TOKEN, for an empty body, and after the re-login
        // notice when the refresh answers TOKEN_ERROR or carries no result.
        // The body is still readable because only a clone was read.
        return response;
    }
}
