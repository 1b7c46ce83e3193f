/*
 * Response type that adds a ContestRank list to ResponseCommon; the list is null until set and is
 * held by reference, not copied.
 */
package cn.selmevo.model.contest;

import cn.selmevo.model.ResponseCommon;

import java.util.List;

public class ContestRankReturn extends ResponseCommon {
    private List<ContestRank> rankList;

    public List<ContestRank> getRankList() {
        return rankList;
    }

    public void setRankList(List<ContestRank> rankList) {
        this.rankList = rankList;
    }
}
