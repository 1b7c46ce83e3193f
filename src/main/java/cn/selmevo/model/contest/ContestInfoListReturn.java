/*
 * Adds a list of Contest entries to the common reply fields; the list is null, not empty, when it
 * was never set.
 */
package cn.selmevo.model.contest;

import cn.selmevo.model.ResponseCommon;

import java.util.List;

/**
 * Contests on offer.
 */
public class ContestInfoListReturn extends ResponseCommon {

    private List<Contest> contestList;

    public List<Contest> getContestList() {
        return contestList;
    }

    public void setContestList(List<Contest> contestList) {
        this.contestList = contestList;
    }
}
