package cn.selmevo.enums;

/**
 * Passed as the same articleType argument as ArticleTypeEnum, so ARTICLE has the same value.
 */
public enum ArticleContentType {

    ARTICLE(1, "课文");

    private Integer type;

    private String desc;

    ArticleContentType(Integer type, String desc) {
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
