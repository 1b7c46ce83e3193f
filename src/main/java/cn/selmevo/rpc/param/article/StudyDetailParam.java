/*
 * Request body for studyDetail in ApiTopicService, holding five boxed Integer values; each is
 * stored and returned unchanged, and any left unset stays null.
 */
package cn.selmevo.rpc.param.article;

public class StudyDetailParam {
    private Integer digitalId;
    private Integer paperId;
    /**
     * A plain Integer code; which values are accepted is decided by the receiving service, not
     * here.
     */
    private Integer relateType;
    private Integer titleId;
    private Integer topicId;

    public Integer getDigitalId() {
        return digitalId;
    }

    public Integer getPaperId() {
        return paperId;
    }

    public Integer getRelateType() {
        return relateType;
    }

    public Integer getTitleId() {
        return titleId;
    }

    public Integer getTopicId() {
        return topicId;
    }

    public void setDigitalId(Integer digitalId) {
        this.digitalId = digitalId;
    }

    public void setPaperId(Integer paperId) {
        this.paperId = paperId;
    }

    public void setRelateType(Integer relateType) {
        this.relateType = relateType;
    }

    public void setTitleId(Integer titleId) {
        this.titleId = titleId;
    }

    public void setTopicId(Integer topicId) {
        this.topicId = topicId;
    }
}
