/*
 * Plain holder for two contests side by side: the current one (book, book id, name, id and user
 * status) and the last one (id, name and user status). No member links the two groups, so updating
 * one leaves the other as it was.
 */
package cn.selmevo.model.contest;

public class ContestInfo {
    private String contestBook;
    /**
     * Ids here are Strings, while PoetryContest keeps its contest id as an Integer, so moving a
     * value between the two needs a conversion.
     */
    private String contestBookId;
    private String contestName;
    private String contestId;
    /**
     * An Integer, so it is null until set, which is a different state from any status number.
     */
    private Integer userStatus;
    private String lastContestId;
    private String lastContestName;
    private Integer lastUserStatus;

    public String getContestBook() {
        return contestBook;
    }

    public void setContestBook(String contestBook) {
        this.contestBook = contestBook;
    }

    public String getContestBookId() {
        return contestBookId;
    }

    public void setContestBookId(String contestBookId) {
        this.contestBookId = contestBookId;
    }

    public String getContestId() {
        return contestId;
    }

    public void setContestId(String contestId) {
        this.contestId = contestId;
    }

    public String getContestName() {
        return contestName;
    }

    public void setContestName(String contestName) {
        this.contestName = contestName;
    }

    public Integer getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(Integer userStatus) {
        this.userStatus = userStatus;
    }

    public String getLastContestId() {
        return lastContestId;
    }

    public void setLastContestId(String lastContestId) {
        this.lastContestId = lastContestId;
    }

    public String getLastContestName() {
        return lastContestName;
    }

    public void setLastContestName(String lastContestName) {
        this.lastContestName = lastContestName;
    }

    public Integer getLastUserStatus() {
        return lastUserStatus;
    }

    public void setLastUserStatus(Integer lastUserStatus) {
        this.lastUserStatus = lastUserStatus;
    }
}
