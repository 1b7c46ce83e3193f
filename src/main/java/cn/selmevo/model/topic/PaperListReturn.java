/*
 * Reply model that wraps a list of PaperInfo entries; the list keeps the order in which it was
 * set.
 */
package cn.selmevo.model.topic;

import cn.selmevo.model.ResponseCommon;

import java.util.List;

/**
 * Papers of a list.
 */
public class PaperListReturn extends ResponseCommon {

    private List<PaperInfo> papers;

    public List<PaperInfo> getPapers() {
        return papers;
    }

    public void setPapers(List<PaperInfo> papers) {
        this.papers = papers;
    }
}
