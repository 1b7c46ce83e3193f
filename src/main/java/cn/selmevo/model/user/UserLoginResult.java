/*
 * Login reply payload with uid, name, mobile and the token pair, matching User's fields. A binder
 * that works by field name fills uid only from a key called uid, so a reply keyed id leaves it
 * null, and the boxed Integer lets that case show as null instead of 0.
 */
package cn.selmevo.model.user;

/**
 * storeData of a login or register reply.
 */
public class UserLoginResult {

    private Integer uid;
    private String userName;
    private String mobile;
    private String token;
    private String refreshToken;

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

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
