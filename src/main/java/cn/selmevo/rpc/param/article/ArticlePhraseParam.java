/*
 * Holds one Integer articleId, which stays null if unset; Gson by default leaves null fields out
 * of the JSON.
 */
package cn.selmevo.rpc.param.article;

/**
 * Request body for loadArticlePhraseId in ApiContestService.
 */
public class ArticlePhraseParam {
    private Integer articleId;

    public Integer getArticleId() {
        return articleId;
    }

    public void setArticleId(Integer articleId) {
        this.articleId = articleId;
    }
}
