/*
 * Request body for submitArticlePaper in ApiTopicService. It names a paper and a record, carries
 * timing and flag values, and holds one ArticleTopicInfo per topic with the user's input and
 * whether it counted as right. Values are stored as given; nothing here computes rightFlag or
 * checks the list.
 */
package cn.selmevo.rpc.param.article;

import java.util.List;

public class SaveArticlePaperParam {
    private Integer hideArticle;
    private Integer paperId;
    private Integer recordId;
    /**
     * The list reference is stored as passed, not copied, so later edits to the caller's list show
     * up in this object.
     */
    private List<ArticleTopicInfo> topicList;
    private Integer useHelp;
    /**
     * Long, unlike the Integer ids, so values beyond the int range fit.
     */
    private Long useTime;

    public static class ArticleTopicInfo {
        /**
         * Primitive boolean, so it is false when never set, while the boxed fields default to
         * null.
         */
        private boolean rightFlag;
        private Integer topicId;
        private String userInput;

        public Integer getTopicId() {
            return topicId;
        }

        public String getUserInput() {
            return userInput;
        }

        public boolean isRightFlag() {
            return rightFlag;
        }

        public void setRightFlag(boolean rightFlag) {
            this.rightFlag = rightFlag;
        }

        public void setTopicId(Integer topicId) {
            this.topicId = topicId;
        }

        public void setUserInput(String userInput) {
            this.userInput = userInput;
        }
    }

    public Integer getHideArticle() {
        return hideArticle;
    }

    public Integer getPaperId() {
        return paperId;
    }

    public Integer getRecordId() {
        return recordId;
    }

    public List<ArticleTopicInfo> getTopicList() {
        return topicList;
    }

    public Integer getUseHelp() {
        return useHelp;
    }

    public Long getUseTime() {
        return useTime;
    }

    public void setHideArticle(Integer hideArticle) {
        this.hideArticle = hideArticle;
    }

    public void setPaperId(Integer paperId) {
        this.paperId = paperId;
    }

    public void setRecordId(Integer recordId) {
        this.recordId = recordId;
    }

    public void setTopicList(List<ArticleTopicInfo> topicList) {
        this.topicList = topicList;
    }

    public void setUseHelp(Integer useHelp) {
        this.useHelp = useHelp;
    }

    public void setUseTime(Long useTime) {
        this.useTime = useTime;
    }
}
