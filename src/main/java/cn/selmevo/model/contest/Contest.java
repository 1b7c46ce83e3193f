/*
 * Pairs a contest's numeric id with its display name. contestId is a boxed Integer and stays null
 * until set, so unboxing it without a check can throw NullPointerException.
 */
package cn.selmevo.model.contest;

/**
 * One contest in ContestInfoListReturn.
 */
public class Contest {

    private Integer contestId;
    private String contestName;

    public Integer getContestId() {
        return contestId;
    }

    public void setContestId(Integer contestId) {
        this.contestId = contestId;
    }

    public String getContestName() {
        return contestName;
    }

    public void setContestName(String contestName) {
        this.contestName = contestName;
    }
}
