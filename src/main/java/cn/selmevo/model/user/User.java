/*
 * Stored user record with an Integer id, name, mobile and the token pair. Its fields mirror
 * UserLoginResult, except that the id field is named id here and uid there, so copying between the
 * two classes has to map that field by hand; copying by name would leave it null.
 */
package cn.selmevo.model.user;

/**
 * The logged-in user, kept as fastjson text in the preferences.
 */
public class User {

    private Integer id;
    private String userName;
    private String mobile;
    private String token;
    private String refreshToken;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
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
