/*
 * Token reply model. Gson fills accessToken and expiresIn from the snake_case keys named in the
 * annotations, on top of ResponseCommon's fields.
 */
package cn.selmevo.model.speaker;

import cn.selmevo.model.ResponseCommon;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of Baidu's OAuth token service, whose keys are access_token and expires_in (seconds).
 */
public class BaiduAuthReturn extends ResponseCommon {

    @SerializedName("access_token")
    private String accessToken;
    /**
     * The field is a boxed Long, so a missing key leaves it null rather than 0.
     */
    @SerializedName("expires_in")
    private Long expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public Long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(Long expiresIn) {
        this.expiresIn = expiresIn;
    }
}
