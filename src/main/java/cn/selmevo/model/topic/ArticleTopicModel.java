/*
 * Holds the reply that ContestService.loadArticleWriteTopic decodes: a list of TopicModel items,
 * the paper id, the article text with its translation, and the finish and last-use fields. Each
 * field has a plain getter and setter, and these fields sit alongside whatever ResponseCommon
 * carries.
 */
package cn.selmevo.model.topic;

import cn.selmevo.model.ResponseCommon;

import java.util.List;

public class ArticleTopicModel extends ResponseCommon {

    /**
     * The setter stores the caller's list itself rather than a copy, so later changes to that list
     * show through getTopicList.
     */
    private List<TopicModel> topicList;
    private Integer paperId;

    private Integer finishFlag;
    private String originArticle;
    private String translation;

    private String finishText;

    private Integer finishNum;
    /**
     * This is a boxed Long, so it stays null until set, and unboxing an unset value throws
     * NullPointerException.
     */
    private Long lastUseTime;


    public List<TopicModel> getTopicList() {
        return topicList;
    }

    public void setTopicList(List<TopicModel> topicList) {
        this.topicList = topicList;
    }

    public Integer getPaperId() {
        return paperId;
    }

    public void setPaperId(Integer paperId) {
        this.paperId = paperId;
    }

    public Integer getFinishFlag() {
        return finishFlag;
    }

    public void setFinishFlag(Integer finishFlag) {
        this.finishFlag = finishFlag;
    }

    public String getOriginArticle() {
        return originArticle;
    }

    public void setOriginArticle(String originArticle) {
        this.originArticle = originArticle;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public String getFinishText() {
        return finishText;
    }

    public void setFinishText(String finishText) {
        this.finishText = finishText;
    }

    public Integer getFinishNum() {
        return finishNum;
    }

    public void setFinishNum(Integer finishNum) {
        this.finishNum = finishNum;
    }

    public Long getLastUseTime() {
        return lastUseTime;
    }

    public void setLastUseTime(Long lastUseTime) {
        this.lastUseTime = lastUseTime;
    }
}
