/*
 * Plain holder for one poetry contest: its id, name and title, and the id and name of its book,
 * each read and written directly.
 */
package cn.selmevo.model.index;

public class PoetryContest {
    /**
     * The contest id is an Integer while the book id below is a String, so the two ids are not
     * interchangeable without conversion.
     */
    private Integer poetryContestId;
    private String poetryContestName;
    private String poetryBookId;
    private String poetryBookName;
    /**
     * Separate from poetryContestName; setting one does not change the other.
     */
    private String poetryContestTitle;

    public String getPoetryContestTitle() {
        return poetryContestTitle;
    }

    public void setPoetryContestTitle(String poetryContestTitle) {
        this.poetryContestTitle = poetryContestTitle;
    }

    public Integer getPoetryContestId() {
        return poetryContestId;
    }

    public void setPoetryContestId(Integer poetryContestId) {
        this.poetryContestId = poetryContestId;
    }

    public String getPoetryContestName() {
        return poetryContestName;
    }

    public void setPoetryContestName(String poetryContestName) {
        this.poetryContestName = poetryContestName;
    }

    public String getPoetryBookId() {
        return poetryBookId;
    }

    public void setPoetryBookId(String poetryBookId) {
        this.poetryBookId = poetryBookId;
    }

    public String getPoetryBookName() {
        return poetryBookName;
    }

    public void setPoetryBookName(String poetryBookName) {
        this.poetryBookName = poetryBookName;
    }
}
