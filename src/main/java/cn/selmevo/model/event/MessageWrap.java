package cn.selmevo.model.event;

/**
 * <p>
 * 类型描述 : Event Bus 的消息封装类对象
 * </p>
 */
public class MessageWrap {

    /**
     * 获取当前消息对象
     *
     * @param message 消息内容
     */
    public static MessageWrap getInstance(String message) {
        return new MessageWrap(message);
    }

    /**
     * Public and final, so the text is fixed once the wrapper is created.
     */
    public final String message;

    private MessageWrap(String message) {
        this.message = message;
    }

}
