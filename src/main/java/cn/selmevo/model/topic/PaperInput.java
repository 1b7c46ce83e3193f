/*
 * Carries one answer a user gives to a question, keyed by topicId and dtlId, along with a
 * correctness flag and a useAnswer switch.
 */
package cn.selmevo.model.topic;

public class PaperInput {
    private Integer topicId;
    private Integer dtlId;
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
    private Boolean rightFlag;
    /**
     * @return topicId
     */
    public Integer getTopicId() {
        return topicId;
    }
    public void setTopicId(Integer topicId) {
        this.topicId = topicId;
    }
    public Integer getDtlId() {
        return dtlId;
    }
    public void setDtlId(Integer dtlId) {
        this.dtlId = dtlId;
    }
    /**
     * Returns the raw Boolean, so null is possible here, unlike LineModel.getRightFlag, which maps
     * null to false.
     */
    public Boolean getRightFlag() {
        return rightFlag;
    }
    public void setRightFlag(Boolean rightFlag) {
        this.rightFlag = rightFlag;
    }
    /**
     * Primitive, so it reads false until set.
     */
    private boolean useAnswer;
    public boolean isUseAnswer() {
        return useAnswer;
    }
    public void setUseAnswer(boolean useAnswer) {
        this.useAnswer = useAnswer;
    }
}
