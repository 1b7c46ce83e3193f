package cn.selmevo.model.speaker;

import cn.selmevo.model.ResponseCommon;

/**
 * URL of a spoken text (getSpeakUrl).
 */
public class SpeakUrlReturn extends ResponseCommon {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
