/*
 * Holds the one refreshToken string to send; an unset token stays null, and Gson omits null fields
 * by default.
 */
package cn.selmevo.rpc.param.auth;

/**
 * Request body for refreshToken in ApiAuthService.
 */
public class RefreshTokenParam {
    private String refreshToken;

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
