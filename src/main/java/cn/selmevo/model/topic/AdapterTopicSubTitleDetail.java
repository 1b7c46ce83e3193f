/*
 * Groups questions under a middle-level heading: it keeps the heading's id, content, order label,
 * sort value and type, and its children list holds the AdapterTopicDetail questions under it. It
 * has the same fields as ApiTopicPaperInfo.ApiTopicSubTitle but with adapter-type children.
 */
package cn.selmevo.model.topic;

import java.util.List;

public class AdapterTopicSubTitleDetail {
    private List<AdapterTopicDetail> children;
    private Integer id;
    private String titleContent;
    private String topicContent;
    private String topicOrder;
    /**
     * topicSort is a number kept beside the text label topicOrder; this class does not sort its
     * children by it.
     */
    private Integer topicSort;
    private String topicType;

    public List<AdapterTopicDetail> getChildren() {
        return children;
    }

    public Integer getId() {
        return id;
    }

    public String getTitleContent() {
        return titleContent;
    }

    public String getTopicContent() {
        return topicContent;
    }

    public String getTopicOrder() {
        return topicOrder;
    }

    public Integer getTopicSort() {
        return topicSort;
    }

    public String getTopicType() {
        return topicType;
    }

    public void setChildren(List<AdapterTopicDetail> children) {
        this.children = children;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setTitleContent(String titleContent) {
        this.titleContent = titleContent;
    }

    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
    }

    public void setTopicOrder(String topicOrder) {
        this.topicOrder = topicOrder;
    }

    public void setTopicSort(Integer topicSort) {
        this.topicSort = topicSort;
    }

    public void setTopicType(String topicType) {
        this.topicType = topicType;
    }
}
