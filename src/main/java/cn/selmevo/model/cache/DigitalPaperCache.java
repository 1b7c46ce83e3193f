/*
 * Holds a paper id, a record id and a question list together in one mutable object. The
 * constructor and setters store the list reference as given. A caller that changes that list
 * afterwards therefore also changes what getPaperList returns.
 */
package cn.selmevo.model.cache;

import cn.selmevo.model.topic.ApiTopicPaperInfo;

import java.util.List;

public class DigitalPaperCache {
    private Integer paperId;
    private Integer paperRecordId;
    private List<ApiTopicPaperInfo> paperList;

    public DigitalPaperCache(Integer paperId, Integer paperRecordId, List<ApiTopicPaperInfo> paperList) {
        this.paperId = paperId;
        this.paperRecordId = paperRecordId;
        this.paperList = paperList;
    }

    public Integer getPaperId() {
        return paperId;
    }

    public List<ApiTopicPaperInfo> getPaperList() {
        return paperList;
    }

    public Integer getPaperRecordId() {
        return paperRecordId;
    }

    public void setPaperId(Integer paperId) {
        this.paperId = paperId;
    }

    public void setPaperList(List<ApiTopicPaperInfo> paperList) {
        this.paperList = paperList;
    }

    public void setPaperRecordId(Integer paperRecordId) {
        this.paperRecordId = paperRecordId;
    }
}
