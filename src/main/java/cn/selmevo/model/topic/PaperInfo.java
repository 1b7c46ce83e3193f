/*
 * Entry of a paper list that pairs an Integer id with a display name; because the id is boxed, a
 * missing id stays null instead of becoming 0.
 */
package cn.selmevo.model.topic;

/**
 * One paper of a paper list.
 */
public class PaperInfo {

    private Integer id;
    private String paperName;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPaperName() {
        return paperName;
    }

    public void setPaperName(String paperName) {
        this.paperName = paperName;
    }
}
