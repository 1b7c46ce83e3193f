/*
 * Holds one line of a question set on display: a title, sub-title, question or article row, with
 * the question text, options, answer, analysis and score, plus the user's input and whether it was
 * right. Four no-argument methods write fixed codes 0 to 3 into showType and can be used in place
 * of setShowType. The getters for showAnswer and rightFlag turn null into false, while
 * getTitleHint returns its raw value. No method checks or links fields, so callers fill and read
 * each one on its own.
 */
package cn.selmevo.model.topic;

import java.math.BigDecimal;

public class LineModel {
    /**
     * Boolean rather than boolean, so it stays null until set, and getTitleHint passes that null
     * through.
     */
    private Boolean titleHint;
    /**
     * 显示答案
     * @return showAnswer
     */
    public Boolean getShowAnswer() {
        // Maps an unset (null) flag to false so callers can unbox it without a null check. After
        // setShowAnswer(null), this still reads back as false.
        return showAnswer==null?false:showAnswer;
    }

    public void setShowAnswer(Boolean showAnswer) {
        this.showAnswer = showAnswer;
    }

    /**
     * Kept as a Boolean so it can be null inside the object, though getShowAnswer never returns
     * that null.
     */
    private Boolean showAnswer;
    /**
     * BigDecimal keeps the score's decimal digits exact, e.g. 2.5 stays 2.5 rather than a binary
     * approximation. The field is null until set.
     */
    private BigDecimal topicScore;
    private String showOrder;
    /**
     * @return titleHint
     */
    public Boolean getTitleHint() {
        // Unlike getShowAnswer and getRightFlag, this getter does no null-to-false mapping, so
        // unboxing its result throws NullPointerException while the field is unset.
        return titleHint;
    }

    public void setTitleHint(Boolean titleHint) {
        this.titleHint = titleHint;
    }

    /**
     * @return topicScore
     */
    public BigDecimal getTopicScore() {
        return topicScore;
    }

    /**
     * @param topicScore
     *            topicScore
     */
    public void setTopicScore(BigDecimal topicScore) {
        this.topicScore = topicScore;
    }

    /**
     * @return dtlId
     */
    public Integer getDtlId() {
        return dtlId;
    }

    public void setDtlId(Integer dtlId) {
        this.dtlId = dtlId;
    }

    private Integer dtlId;
    private Boolean rightFlag;

    /**
     * @return rightFlag
     */
    public Boolean getRightFlag() {
        // Same rule as getShowAnswer: a flag that was never set, or was set to null, reads as
        // false.
        return rightFlag==null?false:rightFlag;
    }

    public void setRightFlag(Boolean rightFlag) {
        this.rightFlag = rightFlag;
    }

    private String userInput;

    /**
     * @return userInput
     */
    public String getUserInput() {
        return userInput;
    }

    public void setUserInput(String userInput) {
        this.userInput = userInput;
    }

    private String topicAnalyze;
    private String topicAnswer;
    private String topicOption;
    private String showText;
    /**
     * Display kind. The four set...TextType methods write 0, 1, 2 or 3 here, and it stays null
     * until one of them or setShowType runs.
     */
    private Integer showType;
    private Integer titleId;
    private Integer topicId;
    private String topicType;

    /**
     * @return topicAnalyze
     */
    public String getTopicAnalyze() {
        return topicAnalyze;
    }

    public void setTopicAnalyze(String topicAnalyze) {
        this.topicAnalyze = topicAnalyze;
    }

    /**
     * @return topicOption
     */
    public String getTopicOption() {
        return topicOption;
    }

    public void setTopicOption(String topicOption) {
        this.topicOption = topicOption;
    }

    /**
     * @return showText
     */
    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    /**
     * @return topicAnswer
     */
    public String getTopicAnswer() {
        return topicAnswer;
    }

    public void setTopicAnswer(String topicAnswer) {
        this.topicAnswer = topicAnswer;
    }

    /**
     * @return showType
     */
    public Integer getShowType() {
        return showType;
    }

    public void setShowType(Integer showType) {
        this.showType = showType;
    }

    /**
     * Shortcut for setShowType(0). The method name pairs code 0 with a title row.
     */
    public void setTitleTextType(){
        this.showType=0;
    }
    
    /**
     * Writes code 1, which the name pairs with a sub-title row.
     */
    public void setSubTitleTextType(){
        this.showType=1;
    }
    
    /**
     * Writes code 2, which the name pairs with a topic row.
     */
    public void setTopicTextType(){
        this.showType=2;
    }
    
    /**
     * Writes code 3, which the name pairs with an article row.
     */
    public void setArticleTextType(){
        this.showType=3;
    }
    
    /**
     * @return titleId
     */
    public Integer getTitleId() {
        return titleId;
    }

    public void setTitleId(Integer titleId) {
        this.titleId = titleId;
    }

    /**
     * @return topicId
     */
    public Integer getTopicId() {
        return topicId;
    }

    public void setTopicId(Integer topicId) {
        this.topicId = topicId;
    }

    /**
     * @return showOrder
     */
    public String getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(String showOrder) {
        this.showOrder = showOrder;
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

    private String helpButtonText;
    private String url;
    /**
     * On a new instance these primitive flags start false and status starts at 0, and unlike the
     * Boolean fields above they can never hold null.
     */
    private boolean hidden;
    private boolean useAnswer;
    private int status;
    private String titleMemo;

    /**
     * @return helpButtonText
     */
    public String getHelpButtonText() {
        return helpButtonText;
    }

    public void setHelpButtonText(String helpButtonText) {
        this.helpButtonText = helpButtonText;
    }

    /**
     * @return url
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return hidden
     */
    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * @return useAnswer
     */
    public boolean isUseAnswer() {
        return useAnswer;
    }

    public void setUseAnswer(boolean useAnswer) {
        this.useAnswer = useAnswer;
    }

    /**
     * @return status
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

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
