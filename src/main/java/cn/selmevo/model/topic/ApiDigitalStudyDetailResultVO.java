/*
 * Returns study details as a three-level tree: articles hold groups, and groups hold titled study
 * entries, with a finishText string alongside. It extends ResponseCommon, so it carries whatever
 * that class holds together with these fields.
 */
package cn.selmevo.model.topic;

import cn.selmevo.model.ResponseCommon;

import java.util.List;

public class ApiDigitalStudyDetailResultVO extends ResponseCommon{
    private List<ArticleInfo> articleList;
    private String finishText;

    public List<ArticleInfo> getArticleList() {
        return articleList;
    }

    public String getFinishText() {
        return finishText;
    }

    public void setArticleList(List<ArticleInfo> articleList) {
        this.articleList = articleList;
    }

    public void setFinishText(String finishText) {
        this.finishText = finishText;
    }

    /**
     * Leaf of the tree: one titled piece of detail text within a group.
     */
    public static class StudyInfo{
        private String detailInfo;
        private String title;

        public String getDetailInfo() {
            return detailInfo;
        }

        public String getTitle() {
            return title;
        }

        public void setDetailInfo(String detailInfo) {
            this.detailInfo = detailInfo;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Middle level: a titled group whose studyInfoList holds its StudyInfo entries; a null list
     * means none were set.
     */
    public static class GroupStudyInfo{
        private List<StudyInfo> studyInfoList;
        private String title;

        public List<StudyInfo> getStudyInfoList() {
            return studyInfoList;
        }

        public String getTitle() {
            return title;
        }

        public void setStudyInfoList(List<StudyInfo> studyInfoList) {
            this.studyInfoList = studyInfoList;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Top level: an article name with its groups; each setter in the tree keeps the list reference
     * it is given, so editing the list afterwards changes the response.
     */
    public static class ArticleInfo{
        private String articleName;
        private List<GroupStudyInfo> groupList;

        public String getArticleName() {
            return articleName;
        }

        public List<GroupStudyInfo> getGroupList() {
            return groupList;
        }

        public void setArticleName(String articleName) {
            this.articleName = articleName;
        }

        public void setGroupList(List<GroupStudyInfo> groupList) {
            this.groupList = groupList;
        }
    }
}
