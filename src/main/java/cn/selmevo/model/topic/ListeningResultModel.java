/*
 * Reply model that can carry audio locations in two ways: one storageLocation for the whole paper,
 * or a list that pairs topic ids with their own locations. Nothing here decides which form is
 * used, and either may be null.
 */
package cn.selmevo.model.topic;

import cn.selmevo.model.ResponseCommon;

import java.util.List;

/**
 * Listening audio of a paper (storageLocation) or of each topic (listeningList).
 */
public class ListeningResultModel extends ResponseCommon {

    private String storageLocation;
    private List<TopicListening> listeningList;

    public String getStorageLocation() {
        return storageLocation;
    }

    public void setStorageLocation(String storageLocation) {
        this.storageLocation = storageLocation;
    }

    public List<TopicListening> getListeningList() {
        return listeningList;
    }

    public void setListeningList(List<TopicListening> listeningList) {
        this.listeningList = listeningList;
    }

    // 主题的听力
    public static class TopicListening {

        /**
         * topicId is a string here, while TopicModel and StickyModel hold topic ids as Integer, so
         * matching the two needs a conversion, for example comparing "12" with String.valueOf(12).
         */
        private String topicId;
        private String storageLocation;

        public String getTopicId() {
            return topicId;
        }

        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }

        public String getStorageLocation() {
            return storageLocation;
        }

        public void setStorageLocation(String storageLocation) {
            this.storageLocation = storageLocation;
        }
    }
}
