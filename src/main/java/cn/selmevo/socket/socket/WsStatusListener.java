package cn.selmevo.socket.socket;

import okhttp3.Response;
import okhttp3.WebSocket;

import okio.ByteString;

/**
 * Connection events and every message of the socket, as OkHttp reports them (on OkHttp's
 * thread). Override what is needed.
 */
public abstract class WsStatusListener {

    public void onOpen(WebSocket webSocket, Response response) {
    }

    public void onMessage(WebSocket webSocket, String text) {
    }

    public void onMessage(WebSocket webSocket, ByteString bytes) {
    }

    public void onClosing(WebSocket webSocket, int code, String reason) {
    }

    public void onClosed(WebSocket webSocket, int code, String reason) {
    }

    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
    }
}
