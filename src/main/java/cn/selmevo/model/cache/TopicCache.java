/*
 * Mutable holder for one paper's line data, sticky items and bottom positions, plus the same count
 * and id fields that ArticlePaperCache has. Every accessor reads or writes one field directly, and
 * the lists are kept by reference rather than copied.
 */
package cn.selmevo.model.cache;

import cn.selmevo.model.topic.LineModel;
import cn.selmevo.model.topic.StickyModel;

import java.util.List;

public class TopicCache {
    private Long countNum;
    private Integer paperId;
    private Integer paperRecordId;
    private List<LineModel> paperData;
    /**
     * A Boolean rather than a boolean, so it has three states: null until set, then true or false.
     * Testing it directly in an if statement throws NullPointerException while it is null.
     */
    private Boolean useAnswerFlag;
    private List<StickyModel> topSticky;
    /**
     * Holds positions only, as Integer values; unlike topSticky, this list holds no model objects.
     */
    private List<Integer> bottomPosition;

    public Long getCountNum() {
        return countNum;
    }

    public void setCountNum(Long countNum) {
        this.countNum = countNum;
    }

    public Integer getPaperId() {
        return paperId;
    }

    public void setPaperId(Integer paperId) {
        this.paperId = paperId;
    }

    public Integer getPaperRecordId() {
        return paperRecordId;
    }

    public void setPaperRecordId(Integer paperRecordId) {
        this.paperRecordId = paperRecordId;
    }

    public List<LineModel> getPaperData() {
        return paperData;
    }

    public void setPaperData(List<LineModel> paperData) {
        this.paperData = paperData;
    }

    public Boolean getUseAnswerFlag() {
        return useAnswerFlag;
    }

    public void setUseAnswerFlag(Boolean useAnswerFlag) {
        this.useAnswerFlag = useAnswerFlag;
    }

    public List<StickyModel> getTopSticky() {
        return topSticky;
    }

    public void setTopSticky(List<StickyModel> topSticky) {
        this.topSticky = topSticky;
    }

    public List<Integer> getBottomPosition() {
        return bottomPosition;
    }

    public void setBottomPosition(List<Integer> bottomPosition) {
        this.bottomPosition = bottomPosition;
    }
}
