/*
 * Declares the token-refresh endpoint twice with the same path and body. RefreshTokenInterceptor
 * runs the Call form synchronously with execute(), while refreshTokenInit returns an RxJava
 * Observable for use in a reactive chain.
 */
package cn.selmevo.rpc.service;

import cn.selmevo.model.ResponseData;
import cn.selmevo.rpc.param.auth.RefreshTokenParam;
import cn.selmevo.rpc.vo.RefreshTokenVO;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiAuthService {

    /**
     * 用token刷新接口并获取新的token
     */
    @POST("api/appAuth/refreshToken")
    Call<ResponseData<RefreshTokenVO>> refreshToken(@Body RefreshTokenParam param);

    @POST("api/appAuth/refreshToken")
    Observable<ResponseData<RefreshTokenVO>> refreshTokenInit(@Body RefreshTokenParam param);

}
