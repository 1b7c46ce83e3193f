package cn.selmevo.model.contest;

import cn.selmevo.model.ResponseCommon;

import java.util.List;

/**
 * Reply of enterDetail; detailList holds the text lines the detail screen lists.
 */
public class ContestDetailReturn extends ResponseCommon {
    private List<String> detailList;

    public List<String> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<String> detailList) {
        this.detailList = detailList;
    }
}
