package cn.selmevo.enums;

/**
 * relateType of a study detail request: the detail of an article or of a question.
 */
public enum StudyRelateType {

    ARTICLE(1, "课文"),
    QUESTION(2, "题目");

    private Integer type;

    private String desc;

    StudyRelateType(Integer type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    public Integer getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }
}
