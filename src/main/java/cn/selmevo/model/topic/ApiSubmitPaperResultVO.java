/*
 * Reports a submitted paper: an all-right flag, the per-question details and a hint, on top of
 * ResponseCommon.
 */
package cn.selmevo.model.topic;

import cn.selmevo.model.ResponseCommon;

import java.util.List;

public class ApiSubmitPaperResultVO extends ResponseCommon {
    /**
     * This flag is stored as given and not computed from detailList, so it can disagree with the
     * rightFlag values in that list.
     */
    private boolean allRightFlag;
    private List<ApiTopicPaperInfo.ApiTopicDetail> detailList;
    private String hint;

    public List<ApiTopicPaperInfo.ApiTopicDetail> getDetailList() {
        return detailList;
    }

    public String getHint() {
        return hint;
    }

    public boolean isAllRightFlag() {
        return allRightFlag;
    }

    public void setAllRightFlag(boolean allRightFlag) {
        this.allRightFlag = allRightFlag;
    }

    public void setDetailList(List<ApiTopicPaperInfo.ApiTopicDetail> detailList) {
        this.detailList = detailList;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }
}
