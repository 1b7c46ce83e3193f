/*
 * A tree node for contest articles: each node carries an id and a name, and its children list
 * holds nodes of the same type, so a whole article hierarchy nests inside one object.
 */
package cn.selmevo.model.contest;

import java.util.List;

public class ContestArticleVO {
    private Integer articleId;
    private String articleName;
    private List<ContestArticleVO> children;

    public Integer getArticleId() {
        return articleId;
    }

    public String getArticleName() {
        return articleName;
    }

    public List<ContestArticleVO> getChildren() {
        return children;
    }

    public void setArticleId(Integer articleId) {
        this.articleId = articleId;
    }

    public void setArticleName(String articleName) {
        this.articleName = articleName;
    }

    public void setChildren(List<ContestArticleVO> children) {
        this.children = children;
    }
}
