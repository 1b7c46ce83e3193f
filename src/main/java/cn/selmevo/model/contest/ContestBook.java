/*
 * Describes one book entered in a contest, together with the contest it belongs to, the user's
 * status for it and an earlier contest. Every field is a plain value with a getter and setter, and
 * nothing here is checked or derived.
 */
package cn.selmevo.model.contest;

/**
 * One book of a contest in ContestInfoReturn.
 */
public class ContestBook {

    private String bookId;
    private String bookName;
    /**
     * contestId is text here, unlike the Integer contestId of Contest, so matching the two needs
     * Integer.valueOf or String.valueOf first.
     */
    private String contestId;
    private String contestName;
    /**
     * Boxed and null until set; unboxing a null userStatus, as in a comparison with an int
     * literal, throws NullPointerException.
     */
    private Integer userStatus;
    /**
     * lastContestId and lastContestName are set separately, and nothing here keeps the pair in
     * step.
     */
    private String lastContestId;
    private String lastContestName;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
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
}
