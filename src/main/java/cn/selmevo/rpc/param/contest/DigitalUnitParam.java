/*
 * Holds a book id as a String plus school and unit ids as boxed Integers; each field is stored and
 * returned as given and stays null until set.
 */
package cn.selmevo.rpc.param.contest;

public class DigitalUnitParam {
    private String bookId;
    private Integer schoolId;
    private Integer unitId;

    public String getBookId() {
        return bookId;
    }

    public Integer getSchoolId() {
        return schoolId;
    }

    public Integer getUnitId() {
        return unitId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setSchoolId(Integer schoolId) {
        this.schoolId = schoolId;
    }

    public void setUnitId(Integer unitId) {
        this.unitId = unitId;
    }
}
