/*
 * Word-book entry that pairs an Integer id with a display name; the boxed id keeps a missing value
 * as null rather than 0.
 */
package cn.selmevo.model.wordbook;

/**
 * One word book of the user.
 */
public class WordBookItem {

    private Integer wordBookId;
    private String wordBookName;

    public Integer getWordBookId() {
        return wordBookId;
    }

    public void setWordBookId(Integer wordBookId) {
        this.wordBookId = wordBookId;
    }

    public String getWordBookName() {
        return wordBookName;
    }

    public void setWordBookName(String wordBookName) {
        this.wordBookName = wordBookName;
    }
}
