/*
 * Carries one paper result: the digital and paper ids, a title with its translation, and the
 * paper's topics as a list of ApiTopicPaperInfo, each of which nests its own title, sub-titles and
 * questions.
 */
package cn.selmevo.model.digital;

import cn.selmevo.model.topic.ApiTopicPaperInfo;

import java.util.List;

public class ApiDigitalPaperResultVO {
    private Integer digitalId;
    private Integer paperId;
    private String title;
    private String titleTranslation;
    /**
     * Holds the caller's list by reference; a null value means no topic list was set.
     */
    private List<ApiTopicPaperInfo> topicList;

    public Integer getDigitalId() {
        return digitalId;
    }

    public Integer getPaperId() {
        return paperId;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleTranslation() {
        return titleTranslation;
    }

    public List<ApiTopicPaperInfo> getTopicList() {
        return topicList;
    }

    public void setDigitalId(Integer digitalId) {
        this.digitalId = digitalId;
    }

    public void setPaperId(Integer paperId) {
        this.paperId = paperId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleTranslation(String titleTranslation) {
        this.titleTranslation = titleTranslation;
    }

    public void setTopicList(List<ApiTopicPaperInfo> topicList) {
        this.topicList = topicList;
    }
}
