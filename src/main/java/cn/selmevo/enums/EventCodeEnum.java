/*
 * Enumerates user action events, each with an integer code and a description; the codes are not
 * contiguous, running 1 to 4, then 20, 100 and 101.
 */
package cn.selmevo.enums;

public enum EventCodeEnum {

    SEARCH_WORD_ONLINE(1,"在线查词"),
    PAPER_QUICK_GO(2,"答题卡页面快速跳转"),
    SUBMIT_PAPER(3,"提交答题"),
    VIEW_TRANSLATION(4,"查看翻译"),

    SEARCH_WORD_PLAY(20,"在线查词播放声音"),

    //加入单词表
    ADD_TO_WORDBOOK_EVENT(100,"加入单词表"),

    ADD_TO_WORDBOOK_EVENT_ONLY_WORD(101,"加入单词表-不带音标词义");

    private int code;

    private String desc;

    EventCodeEnum(int code, String desc) {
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
