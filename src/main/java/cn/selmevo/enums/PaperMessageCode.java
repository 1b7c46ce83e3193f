package cn.selmevo.enums;

/**
 * PaperMessage codes of the digital paper screens; the same values as in EventCodeEnum.
 */
public enum PaperMessageCode {

    SEARCH_WORD_ONLINE(1, "在线查词"),
    SEARCH_WORD_PLAY(20, "在线查词播放声音");

    private int code;

    private String desc;

    PaperMessageCode(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
