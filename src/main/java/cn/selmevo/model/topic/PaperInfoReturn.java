/*
 * Holds the same id and name pair as PaperInfo, but as a complete reply that extends
 * ResponseCommon, so a single paper arrives together with the common reply fields.
 */
package cn.selmevo.model.topic;

import cn.selmevo.model.ResponseCommon;

/**
 * The paper of a unit or article.
 */
public class PaperInfoReturn extends ResponseCommon {

    private Integer id;
    private String paperName;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPaperName() {
        return paperName;
    }

    public void setPaperName(String paperName) {
        this.paperName = paperName;
    }
}
