/*
 * Response wrapper that adds one PaperInfoReturn, papers, to what ResponseCommon carries; papers
 * stays null until set.
 */
package cn.selmevo.model.topic;

import cn.selmevo.model.ResponseCommon;

public class TopicIdResultModel extends ResponseCommon{

    private PaperInfoReturn papers;
    
    /**
     * @return papers
     */
    public PaperInfoReturn getPapers() {
        return papers;
    }

    public void setPapers(PaperInfoReturn papers) {
        this.papers = papers;
    }
}
