package cn.selmevo.model.event;

/**
 * <p>
 * 类类型描述	: Event Bus 的消息封装类对象
 * </p>
 */
public class PaperMessage {

    /**
     * 获取当前消息对象
     */
    public static PaperMessage getInstance(Integer code, String message) {
        return new PaperMessage(code, message);
    }

    /**
     * tip marks the sender, e.g. "listening" for a listening topic.
     */
    public static PaperMessage getInstance(Integer code, String message, String tip) {
        PaperMessage paperMessage = new PaperMessage(code, message);
        paperMessage.tip = tip;
        return paperMessage;
    }

    /**
     * Unlike MessageWrap, code and message are public and not final, so receivers can change them.
     */
    public Integer code;
    public String message;
    public String tip;

    private PaperMessage(Integer code, String message) {
        this.code = code;
        this.message = message;
    }

}
