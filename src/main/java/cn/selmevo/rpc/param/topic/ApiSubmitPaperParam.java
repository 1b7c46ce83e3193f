/*
 * Request body for submitPaper in ApiTopicService. It names the paper and record, carries the end
 * time, finish and help flags and a score, and holds per-topic details as
 * ApiTopicPaperInfo.ApiTopicDetail entries. Fields are stored as given, without checks.
 */
package cn.selmevo.rpc.param.topic;

import cn.selmevo.model.topic.ApiTopicPaperInfo;

import java.util.Date;
import java.util.List;

public class ApiSubmitPaperParam {
    /**
     * The list reference is kept as passed, not copied, so edits to the caller's list after
     * setting still reach this object.
     */
    private List<ApiTopicPaperInfo.ApiTopicDetail> detailList;
    /**
     * java.util.Date is mutable, and the reference is stored directly.
     */
    private Date endTime;
    private Integer finishFlag;
    private Integer paperId;
    private Integer recordId;
    /**
     * score is a String, so no numeric range or format is enforced here.
     */
    private String score;
    private Integer useHelp;

    public List<ApiTopicPaperInfo.ApiTopicDetail> getDetailList() {
        return detailList;
    }

    public Date getEndTime() {
        return endTime;
    }

    public Integer getFinishFlag() {
        return finishFlag;
    }

    public Integer getPaperId() {
        return paperId;
    }

    public Integer getRecordId() {
        return recordId;
    }

    public String getScore() {
        return score;
    }

    public Integer getUseHelp() {
        return useHelp;
    }

    public void setDetailList(List<ApiTopicPaperInfo.ApiTopicDetail> detailList) {
        this.detailList = detailList;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setFinishFlag(Integer finishFlag) {
        this.finishFlag = finishFlag;
    }

    public void setPaperId(Integer paperId) {
        this.paperId = paperId;
    }

    public void setRecordId(Integer recordId) {
        this.recordId = recordId;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setUseHelp(Integer useHelp) {
        this.useHelp = useHelp;
    }
}
