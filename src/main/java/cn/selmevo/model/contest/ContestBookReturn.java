/*
 * Carries one contest's id and name, with its list of books, on top of the fields of
 * ResponseCommon. The nested ContestBookInfo gives each book's id and name as text.
 */
package cn.selmevo.model.contest;

import cn.selmevo.model.ResponseCommon;

import java.util.List;

/**
 * Books of a contest.
 */
public class ContestBookReturn extends ResponseCommon {

    /**
     * Null until setBookList runs, so callers that loop over it should check for null as well as
     * for an empty list.
     */
    private List<ContestBookInfo> bookList;
    /**
     * Integer here, while each book's id below is a String.
     */
    private Integer contestId;
    private String contestName;

    public List<ContestBookInfo> getBookList() {
        return bookList;
    }

    public void setBookList(List<ContestBookInfo> bookList) {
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

    // 书籍实体
    public static class ContestBookInfo {

        /**
         * ContestBookInfo is static, so its instances are made without an outer ContestBookReturn.
         */
        private String bookId;
        private String bookName;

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
    }
}
