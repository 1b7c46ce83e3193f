/*
 * Flat record of one question as it arrives from the server: three Integer ids, plus text fields
 * for type, order, content, options, answer, analysis, an option list and a url. Every value is
 * stored exactly as given; nothing here parses, validates or links the fields to one another.
 */
package cn.selmevo.model.topic;

/**
 * One topic or question of a paper (Gson). topicOption is the options as a JSON string.
 */
public class TopicModel {

    /**
     * The ids are boxed Integer and stay null when absent, so unboxing one to int without a check
     * throws a NullPointerException.
     */
    private Integer id;
    private Integer titleId;
    private Integer topicId;
    /**
     * topicType is a string, so comparisons against it must use equals rather than ==.
     */
    private String topicType;
    /**
     * topicOrder is text, so sorting on it is lexical: "10" comes before "2".
     */
    private String topicOrder;
    private String topicContent;
    private String topicOption;
    private String topicAnswer;
    private String topicAnalyze;
    /**
     * optionList is kept separately from topicOption; neither is derived from the other here, so
     * code that changes one must update the other itself.
     */
    private String optionList;
    private String url;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getTitleId() {
        return titleId;
    }

    public void setTitleId(Integer titleId) {
        this.titleId = titleId;
    }

    public Integer getTopicId() {
        return topicId;
    }

    public void setTopicId(Integer topicId) {
        this.topicId = topicId;
    }

    public String getTopicType() {
        return topicType;
    }

    public void setTopicType(String topicType) {
        this.topicType = topicType;
    }

    public String getTopicOrder() {
        return topicOrder;
    }

    public void setTopicOrder(String topicOrder) {
        this.topicOrder = topicOrder;
    }

    public String getTopicContent() {
        return topicContent;
    }

    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
    }

    public String getTopicOption() {
        return topicOption;
    }

    public void setTopicOption(String topicOption) {
        this.topicOption = topicOption;
    }

    public String getTopicAnswer() {
        return topicAnswer;
    }

    public void setTopicAnswer(String topicAnswer) {
        this.topicAnswer = topicAnswer;
    }

    public String getTopicAnalyze() {
        return topicAnalyze;
    }

    public void setTopicAnalyze(String topicAnalyze) {
        this.topicAnalyze = topicAnalyze;
    }

    public String getOptionList() {
        return optionList;
    }

    public void setOptionList(String optionList) {
        this.optionList = optionList;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
