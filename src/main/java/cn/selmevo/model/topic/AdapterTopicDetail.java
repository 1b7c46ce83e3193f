/*
 * Describes one question for display, with its content, its answer both as a single string and as
 * a list, the user's input in the same two forms, and flags for correctness and for whether the
 * answer is shown. Its fields mirror ApiTopicPaperInfo.ApiTopicDetail, adding showAnswer and
 * leaving out titleId, and it serves as the child type of AdapterTopicSubTitleDetail.
 */
package cn.selmevo.model.topic;

import java.util.List;
import java.util.TreeMap;

public class AdapterTopicDetail {
    private Integer id;
    private Integer optionType;
    /**
     * Both flags are primitives, so they read false until set, unlike the Integer and String
     * fields, which start as null.
     */
    private boolean rightFlag;
    private boolean showAnswer;
    private String topicAnalyze;
    private String topicAnswer;
    private List<String> topicAnswerArr;
    private String topicContent;
    /**
     * A TreeMap keeps its keys in natural String order, so options keyed "C", "A", "B" iterate as
     * A, B, C; "10" would sort before "9" and capital letters before lowercase ones.
     */
    private TreeMap<String, String> topicOption;
    private String topicOrder;
    private Integer topicSort;
    private String topicType;
    /**
     * The single string and the list forms of the input are stored separately and nothing here
     * keeps them consistent.
     */
    private String userInput;
    private List<String> userInputArr;

    public Integer getId() {
        return id;
    }

    public Integer getOptionType() {
        return optionType;
    }

    public String getTopicAnalyze() {
        return topicAnalyze;
    }

    public String getTopicAnswer() {
        return topicAnswer;
    }

    public List<String> getTopicAnswerArr() {
        return topicAnswerArr;
    }

    public String getTopicContent() {
        return topicContent;
    }

    public TreeMap<String, String> getTopicOption() {
        return topicOption;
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

    public String getUserInput() {
        return userInput;
    }

    public List<String> getUserInputArr() {
        return userInputArr;
    }

    public boolean isRightFlag() {
        return rightFlag;
    }

    public boolean isShowAnswer() {
        return showAnswer;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setOptionType(Integer optionType) {
        this.optionType = optionType;
    }

    public void setRightFlag(boolean rightFlag) {
        this.rightFlag = rightFlag;
    }

    public void setShowAnswer(boolean showAnswer) {
        this.showAnswer = showAnswer;
    }

    public void setTopicAnalyze(String topicAnalyze) {
        this.topicAnalyze = topicAnalyze;
    }

    public void setTopicAnswer(String topicAnswer) {
        this.topicAnswer = topicAnswer;
    }

    public void setTopicAnswerArr(List<String> topicAnswerArr) {
        this.topicAnswerArr = topicAnswerArr;
    }

    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
    }

    public void setTopicOption(TreeMap<String, String> topicOption) {
        this.topicOption = topicOption;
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

    public void setUserInput(String userInput) {
        this.userInput = userInput;
    }

    public void setUserInputArr(List<String> userInputArr) {
        this.userInputArr = userInputArr;
    }
}
