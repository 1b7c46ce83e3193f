/*
 * Data holder for one question, with Lombok-generated getters and setters; options, order and type
 * are kept as plain strings.
 */
package cn.selmevo.model.topic;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ApiTopicModel {
    /**
     * Both id and topicId are held separately; nothing here ties them together.
     */
    private Integer id;
    private String optionList;
    private String speechRole;
    private String speechUrl;
    private Integer titleId;
    private String topicAnalyze;
    private String topicAnswer;
    private String topicContent;
    private Integer topicId;
    private String topicOption;
    private String topicOrder;
    private String topicType;
    private String url;

}
