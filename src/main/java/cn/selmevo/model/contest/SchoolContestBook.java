/*
 * Holds one book's id and name, both as text, so a numeric book id must be parsed before any
 * arithmetic or numeric comparison.
 */
package cn.selmevo.model.contest;

/**
 * One book of a school contest.
 */
public class SchoolContestBook {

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
