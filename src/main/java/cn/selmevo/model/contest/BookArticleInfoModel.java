/*
 * Holds one article's id and name as a plain bean. Both fields stay null until their setters run,
 * so check id for null before unboxing it.
 */
package cn.selmevo.model.contest;

/**
 * One article of a book or unit.
 */
public class BookArticleInfoModel {

    private Integer id;
    private String articleName;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getArticleName() {
        return articleName;
    }

    public void setArticleName(String articleName) {
        this.articleName = articleName;
    }
}
