package cn.selmevo.model.contest;

import cn.selmevo.model.ResponseCommon;

import java.util.List;

public class SchoolContestInfoReturn extends ResponseCommon {
    private List<ContestGroup> groupList;

    /**
     * Returns the stored list itself, or null when it was never set.
     */
    public List<ContestGroup> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<ContestGroup> groupList) {
        this.groupList = groupList;
    }
}
