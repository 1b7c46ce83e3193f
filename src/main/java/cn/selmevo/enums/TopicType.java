/*
 * Maps the server's topicType strings to enum constants, each with a Chinese label; getType
 * returns the string to compare with the server's value.
 */
package cn.selmevo.enums;

/**
 * topicType strings of the server's topics.
 */
public enum TopicType {

    RADIO("radio", "单选"),
    HINT_BLANK("hint_blank", "提示填空"),
    MULTI_CHECK("multi_check", "多选");

    private String type;

    private String desc;

    TopicType(String type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    public String getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }
}
