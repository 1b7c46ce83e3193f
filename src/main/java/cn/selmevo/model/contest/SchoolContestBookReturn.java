/*
 * Adds a school contest's id, name and book list to ResponseCommon's fields. Each entry is a
 * SchoolContestBook rather than ContestBookReturn's nested type.
 */
package cn.selmevo.model.contest;

import cn.selmevo.model.ResponseCommon;

import java.util.List;

/**
 * Books of a school contest.
 */
public class SchoolContestBookReturn extends ResponseCommon {

    /**
     * Null until set, so check it before looping.
     */
    private List<SchoolContestBook> bookList;
    private Integer contestId;
    private String contestName;

    public List<SchoolContestBook> getBookList() {
        return bookList;
    }

    public void setBookList(List<SchoolContestBook> bookList) {
        this.bookList = bookList;
    }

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
