package cn.selmevo.socket.socket;

/**
 * Receives the socket messages whose JSON "type" equals the key it was registered under.
 */
public interface WsListener {

    /**
     * @param data the message as a fastjson JSONObject
     */
    void handleData(Object data);
}
