/*
 * Holds a paper id and a title id as boxed Integers, both null until set; getters return exactly
 * what the setters stored.
 */
package cn.selmevo.rpc.param.contest;

public class DigitalArticleListParam {
    private Integer paperId;
    private Integer titleId;

    public Integer getPaperId() {
        return paperId;
    }

    public Integer getTitleId() {
        return titleId;
    }

    public void setPaperId(Integer paperId) {
        this.paperId = paperId;
    }

    public void setTitleId(Integer titleId) {
        this.titleId = titleId;
    }
}
