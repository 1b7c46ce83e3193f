/*
 * Gson-bound description of one title section. Snake_case JSON keys map through @SerializedName
 * onto fields for the hint flag, topic type, score, order, content and memo, and the unannotated
 * id binds to the key id. Every field is a nullable wrapper or a String, so any key missing from
 * the JSON leaves its field null.
 */
package cn.selmevo.model.topic;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class TitleModel {
    /**
     * Boolean, not boolean, so a key missing from the JSON shows up as null instead of false.
     */
    @SerializedName("hint_article")
    private Boolean hintArticle;
    @SerializedName("topic_type")
    private String topicType;
    /**
     * Gson reads a JSON number such as 2.5 into BigDecimal exactly, and a missing key leaves null.
     */
    @SerializedName("topic_score")
    private BigDecimal topicScore;
    /**
     * Text order, so the same textual sorting caveat as in SubTitleModel applies here.
     */
    @SerializedName("title_order")
    private String titleOrder;
    @SerializedName("title_content")
    private String titleContent;
    private Integer id;
    /**
     * @return hintArticle
     */
    public Boolean getHintArticle() {
        return hintArticle;
    }
    public void setHintArticle(Boolean hintArticle) {
        this.hintArticle = hintArticle;
    }
    /**
     * @return topicType
     */
    public String getTopicType() {
        return topicType;
    }
    public void setTopicType(String topicType) {
        this.topicType = topicType;
    }
    /**
     * @return topicScore
     */
    public BigDecimal getTopicScore() {
        return topicScore;
    }
    public void setTopicScore(BigDecimal topicScore) {
        this.topicScore = topicScore;
    }
    /**
     * @return titleOrder
     */
    public String getTitleOrder() {
        return titleOrder;
    }
    public void setTitleOrder(String titleOrder) {
        this.titleOrder = titleOrder;
    }
    /**
     * @return titleContent
     */
    public String getTitleContent() {
        return titleContent;
    }
    public void setTitleContent(String titleContent) {
        this.titleContent = titleContent;
    }
    /**
     * @return id
     */
    public Integer getId() {
        return id;
    }
    public void setId(Integer id) {
        this.id = id;
    }
    /**
     * Declared after the accessors but bound the same way, from the key title_memo.
     */
    @SerializedName("title_memo")
    private String titleMemo;
    /**
     * @return titleMemo
     */
    public String getTitleMemo() {
        return titleMemo;
    }
    public void setTitleMemo(String titleMemo) {
        this.titleMemo = titleMemo;
    }
    
}
