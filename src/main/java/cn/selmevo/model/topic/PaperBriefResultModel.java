/*
 * Reply model that adds one content string, the paper's brief text, to the ResponseCommon fields.
 */
package cn.selmevo.model.topic;

import cn.selmevo.model.ResponseCommon;

/**
 * Brief of a paper.
 */
public class PaperBriefResultModel extends ResponseCommon {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
