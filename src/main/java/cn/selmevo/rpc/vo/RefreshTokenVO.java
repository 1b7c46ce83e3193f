/*
 * Two-string holder whose token field names match those in User and UserLoginResult, so its values
 * can be copied across field by field.
 */
package cn.selmevo.rpc.vo;

/**
 * The new token pair that refreshToken answers with.
 */
public class RefreshTokenVO {
    private String token;
    private String refreshToken;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
