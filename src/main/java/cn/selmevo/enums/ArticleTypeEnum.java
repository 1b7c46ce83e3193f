package cn.selmevo.enums;

/**
 * The articleType argument of the article screens: a text or its phrase set.
 */
public enum ArticleTypeEnum {

    ARTICLE(1, "课文"),
    PHRASE(2, "短语");

    private Integer type;

    private String desc;

    ArticleTypeEnum(Integer type, String desc) {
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
