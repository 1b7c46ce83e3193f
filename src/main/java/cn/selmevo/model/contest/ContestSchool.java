/*
 * Names one contest run by a school: the numeric contest id, the contest name and the school name.
 * Each stays null until its setter runs, and unboxing a null contestId throws
 * NullPointerException.
 */
package cn.selmevo.model.contest;

/**
 * One school contest.
 */
public class ContestSchool {

    private Integer contestId;
    private String contestName;
    private String schoolName;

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

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }
}
