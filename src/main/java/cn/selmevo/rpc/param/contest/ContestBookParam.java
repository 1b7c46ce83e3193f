/*
 * Holds a contest id, a book id and a unit id; bookId is a String while the other two are Integer,
 * and each unset field stays null.
 */
package cn.selmevo.rpc.param.contest;

public class ContestBookParam {
    private String bookId;
    private Integer contestId;
    private Integer unitId;

    public String getBookId() {
        return bookId;
    }

    public Integer getContestId() {
        return contestId;
    }

    public Integer getUnitId() {
        return unitId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setContestId(Integer contestId) {
        this.contestId = contestId;
    }

    public void setUnitId(Integer unitId) {
        this.unitId = unitId;
    }
}
