package cn.selmevo.enums;

/**
 * optionType of a topic: WITH_PREFIX shows each option as "A. text".
 */
public enum OptionType {

    WITH_PREFIX(1, "带选项字母");

    private Integer type;

    private String desc;

    OptionType(Integer type, String desc) {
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
