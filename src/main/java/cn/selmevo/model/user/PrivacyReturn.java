/*
 * Reply model that adds a single url string to ResponseCommon; the address is not checked.
 */
package cn.selmevo.model.user;

import cn.selmevo.model.ResponseCommon;

/**
 * Address of the privacy page.
 */
public class PrivacyReturn extends ResponseCommon {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
