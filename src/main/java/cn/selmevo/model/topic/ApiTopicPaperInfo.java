/*
 * Models one topic of a paper as a tree: an ApiTopicTitle holds the topic itself, its questions
 * sit either directly in children or inside middle-level ApiTopicSubTitle entries in subTitleList,
 * and each question is an ApiTopicDetail. The same ApiTopicDetail type serves both paths, so code
 * walking a topic has to check both lists to reach every question. The classes are plain mutable
 * beans: setters keep references as given, getters return them unchanged, and nothing here checks
 * that the ids linking the levels agree.
 */
package cn.selmevo.model.topic;

import java.util.List;
import java.util.TreeMap;

public class ApiTopicPaperInfo {

    /**
     * Either list may be null or empty depending on the topic's shape; nothing here requires
     * exactly one of them to be filled.
     */
    private List<ApiTopicDetail> children;     //单主题的小题列表

    private List<ApiTopicSubTitle> subTitleList;  //大题内的中题列表

    private ApiTopicTitle topicTitle;    //主题

    /**
     * Returns the live list held by this object, not a copy.
     */
    public List<ApiTopicDetail> getChildren() {
        return children;
    }

    public List<ApiTopicSubTitle> getSubTitleList() {
        return subTitleList;
    }

    public ApiTopicTitle getTopicTitle() {
        return topicTitle;
    }

    /**
     * Stores the reference as given; passing null clears the direct question list.
     */
    public void setChildren(List<ApiTopicDetail> children) {
        this.children = children;
    }

    public void setSubTitleList(List<ApiTopicSubTitle> subTitleList) {
        this.subTitleList = subTitleList;
    }

    public void setTopicTitle(ApiTopicTitle topicTitle) {
        this.topicTitle = topicTitle;
    }

    //主题实体
    public static class ApiTopicTitle {
        /**
         * Ids are Integer and stay null until set; articleId and topicArticleId are separate
         * fields, so a topic may fill either, both or neither.
         */
        private Integer articleCount;  //英文文本的单词数
        private Integer articleId;   //听力文本的ID
        private String articleName;  //听力文本
        private Integer id;
        private String listenUrl;    //听力地址
        private String listeningArticle;    //听力文本
        /**
         * No check here makes this match the paperId of an ApiDigitalPaperResultVO when the two
         * appear together.
         */
        private Integer paperId;     //所属卷子ID
        private String titleContent;     //公用题：题支内容
        private Integer topicArticleId;    //文章ID
        private String topicArticleName;    //文章名称
        private String topicContent;     //主题内容
        private String topicOrder;   //主题顺序标签
        /**
         * The full score is kept as a String while topicSort beside it is an Integer, so any
         * arithmetic on the score needs a parse first.
         */
        private String topicScore;   //主题满分
        /**
         * Ordering by the String label topicOrder would put "10" before "9", while sorting by this
         * Integer gives 9 then 10.
         */
        private Integer topicSort;   //主题排序值
        private String topicType;    //主题类型
        private String translation;  //文章、听力文本的翻译

        public Integer getArticleCount() {
            return articleCount;
        }

        public Integer getArticleId() {
            return articleId;
        }

        public String getArticleName() {
            return articleName;
        }

        public Integer getId() {
            return id;
        }

        public String getListenUrl() {
            return listenUrl;
        }

        public String getListeningArticle() {
            return listeningArticle;
        }

        public Integer getPaperId() {
            return paperId;
        }

        public String getTitleContent() {
            return titleContent;
        }

        public Integer getTopicArticleId() {
            return topicArticleId;
        }

        public String getTopicArticleName() {
            return topicArticleName;
        }

        public String getTopicContent() {
            return topicContent;
        }

        public String getTopicOrder() {
            return topicOrder;
        }

        public String getTopicScore() {
            return topicScore;
        }

        public Integer getTopicSort() {
            return topicSort;
        }

        public String getTopicType() {
            return topicType;
        }

        public String getTranslation() {
            return translation;
        }

        public void setArticleCount(Integer articleCount) {
            this.articleCount = articleCount;
        }

        public void setArticleId(Integer articleId) {
            this.articleId = articleId;
        }

        public void setArticleName(String articleName) {
            this.articleName = articleName;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setListenUrl(String listenUrl) {
            this.listenUrl = listenUrl;
        }

        public void setListeningArticle(String listeningArticle) {
            this.listeningArticle = listeningArticle;
        }

        public void setPaperId(Integer paperId) {
            this.paperId = paperId;
        }

        public void setTitleContent(String titleContent) {
            this.titleContent = titleContent;
        }

        public void setTopicArticleId(Integer topicArticleId) {
            this.topicArticleId = topicArticleId;
        }

        public void setTopicArticleName(String topicArticleName) {
            this.topicArticleName = topicArticleName;
        }

        public void setTopicContent(String topicContent) {
            this.topicContent = topicContent;
        }

        public void setTopicOrder(String topicOrder) {
            this.topicOrder = topicOrder;
        }

        public void setTopicScore(String topicScore) {
            this.topicScore = topicScore;
        }

        public void setTopicSort(Integer topicSort) {
            this.topicSort = topicSort;
        }

        public void setTopicType(String topicType) {
            this.topicType = topicType;
        }

        public void setTranslation(String translation) {
            this.translation = translation;
        }
    }

    //主题的中题实体
    public static class ApiTopicSubTitle{
        /**
         * The questions under this middle-level entry, using the same ApiTopicDetail type as the
         * top-level children list.
         */
        private List<ApiTopicDetail> children;
        private Integer id;
        private String titleContent;
        private String topicContent;
        private String topicOrder;
        /**
         * As on the other levels, order comes from two fields, the text label topicOrder and this
         * Integer, and nothing in this class applies either.
         */
        private Integer topicSort;
        private String topicType;

        public List<ApiTopicDetail> getChildren() {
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

        public void setChildren(List<ApiTopicDetail> children) {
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

    //大题的小题实体
    public static class ApiTopicDetail {
        /**
         * id identifies the question itself while titleId points to its topic; nothing checks that
         * titleId equals the id of the ApiTopicTitle it sits under.
         */
        private Integer id;
        private Integer optionType;  //答题的方式
        /**
         * Primitive boolean, so it is false until set; a question never marked therefore reads the
         * same as a wrong one.
         */
        private boolean rightFlag;   //答案正确与否
        private Integer titleId;     //所属主题ID
        private String topicAnalyze;    //小题的解析
        /**
         * The answer is held twice, as one string and as a list, each with its own setter, so
         * changing one leaves the other as it was and both need updating together.
         */
        private String topicAnswer;     //小题的答案
        private List<String> topicAnswerArr;   //小题的答案List
        private String topicContent;    //小题内容
        /**
         * TreeMap orders options by natural String order, so keys "D", "B", "A", "C" iterate as A,
         * B, C, D whatever order they were put in; lowercase keys would sort after all uppercase
         * ones.
         */
        private TreeMap<String, String> topicOption;  //选项（选择题的选项字母和内容）
        private String topicOrder;      //小题的标签值
        private Integer topicSort;     //小题的排序值
        private String topicType;      //小题的题型
        /**
         * As with the answer, the user's input has a string form and a list form that are stored
         * independently.
         */
        private String userInput;      //用户填写的答案
        private List<String> userInputArr;   //用户填写的答案List

        public Integer getId() {
            return id;
        }

        public Integer getOptionType() {
            return optionType;
        }

        public Integer getTitleId() {
            return titleId;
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

        /**
         * Returns the stored map itself, so a caller that adds or removes an option changes this
         * question's options.
         */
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

        /**
         * The boolean getter uses the is prefix, so bean tools see the property as rightFlag.
         */
        public boolean isRightFlag() {
            return rightFlag;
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

        public void setTitleId(Integer titleId) {
            this.titleId = titleId;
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

        /**
         * Accepts only a TreeMap, not any Map, so a caller holding a HashMap has to copy it into a
         * TreeMap first, which also sorts the keys.
         */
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
}
