/*
 * Data holder whose ten fields get getters and setters from Lombok, adding article text, roles,
 * topics, finish state and a video URL to the fields inherited from ResponseCommon.
 */
package cn.selmevo.model.topic;

import cn.selmevo.model.ResponseCommon;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ApiArticleTopicModel extends ResponseCommon {
    private Integer finishFlag;
    private Integer finishNum;
    private String finishText;
    private Long lastUseTime;
    private String originArticle;
    private Integer paperId;
    private List<String> roleList;
    /**
     * Each entry is one question, with its fields described by ApiTopicModel.
     */
    private List<ApiTopicModel> topicList;
    private String translation;
    private String videoUrl;

}
