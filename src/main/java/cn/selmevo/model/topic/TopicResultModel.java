/*
 * Response wrapper that adds a list of titles plus three maps keyed by Integer: sub-titles, topics
 * and detail entries, the last two both holding TopicModel values. Each map finds one entry by its
 * Integer key, and a key can appear only once, so two entries under the same key cannot both be
 * kept.
 */
package cn.selmevo.model.topic;

import cn.selmevo.model.ResponseCommon;

import java.util.List;
import java.util.Map;

public class TopicResultModel extends ResponseCommon{

    /**
     * A List keeps titles in sequence, whereas the order of the maps below depends on the Map
     * implementation passed in.
     */
    private List<TitleModel> titleList;
    private Map<Integer, SubTitleModel> subTitle;
    /**
     * topicList and dtlList share the value type TopicModel but are separate maps, so the same
     * Integer key can refer to different entries in each.
     */
    private Map<Integer, TopicModel> topicList;
    private Map<Integer, TopicModel> dtlList;
    /**
     * @return titleList
     */
    public List<TitleModel> getTitleList() {
        return titleList;
    }
    public void setTitleList(List<TitleModel> titleList) {
        this.titleList = titleList;
    }
    /**
     * @return subTitle
     */
    public Map<Integer, SubTitleModel> getSubTitle() {
        return subTitle;
    }
    public void setSubTitle(Map<Integer, SubTitleModel> subTitle) {
        this.subTitle = subTitle;
    }
    /**
     * @return topicList
     */
    public Map<Integer, TopicModel> getTopicList() {
        return topicList;
    }
    public void setTopicList(Map<Integer, TopicModel> topicList) {
        this.topicList = topicList;
    }
    /**
     * @return dtlList
     */
    public Map<Integer, TopicModel> getDtlList() {
        return dtlList;
    }
    public void setDtlList(Map<Integer, TopicModel> dtlList) {
        this.dtlList = dtlList;
    }
}
