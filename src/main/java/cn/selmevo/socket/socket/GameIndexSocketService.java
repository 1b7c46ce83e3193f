/*
 * Keeps a single WebSocket for bound clients. Binding supplies the URL, setting the status
 * listener opens the connection, and incoming messages then flow from OkHttp's thread to the
 * status listener and, when they are JSON objects, to listeners keyed by type. Clients send text
 * through sendRequest. Shutdown, whether on destroy or on request, clears every listener before
 * closing, so no callback reaches a client afterwards; a later status listener reconnects with a
 * fresh client.
 */
package cn.selmevo.socket.socket;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * Bound service that holds one OkHttp WebSocket to the URL given in createIntent. Every event
 * goes to the status listener; each text message that is a JSON object also goes to the WsListener
 * registered under its "type".
 */
public class GameIndexSocketService extends Service {

    private static final String LOG_TAG = GameIndexSocketService.class.getSimpleName();

    /**
     * Key under which createIntent stores the URL and onBind reads it back.
     */
    private static final String EXTRA_WS_URL = "ws_url";

    /**
     * A local Binder: getService returns the service object itself, which works only for clients
     * in the same process.
     */
    private final IBinder mBinder = new ServiceBinder();

    /**
     * One listener per type string. A concurrent map is used because dispatch reads it on OkHttp's
     * callback thread while clients register from their own threads.
     */
    private final Map<String, WsListener> listeners = new ConcurrentHashMap<>();

    /**
     * Created lazily by connect and dropped after its executor is shut down, so that a reconnect
     * builds a new client.
     */
    private OkHttpClient client;

    /**
     * Null means no connection. Only prepareShutDown clears it; the close and failure callbacks
     * leave it set.
     */
    private WebSocket webSocket;

    private WsStatusListener wsStatusListener;

    /**
     * Set by onBind; connect builds its request from this, so the service must be bound before the
     * status listener is set.
     */
    private String wsUrl;

    public static Intent createIntent(Context context, String wsUrl) {
        Intent intent = new Intent(context, GameIndexSocketService.class);
        intent.putExtra(EXTRA_WS_URL, wsUrl);
        return intent;
    }

    public class ServiceBinder extends Binder {
        public GameIndexSocketService getService() {
            return GameIndexSocketService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The system calls onBind once for matching intents and then reuses the binder, so a later
        // bind with a different URL does not change this value.
        wsUrl = intent.getStringExtra(EXTRA_WS_URL);
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // Closing the socket and stopping the client's threads before the base teardown means no
        // callback arrives on a destroyed service.
        prepareShutDown();
        super.onDestroy();
    }

    public void registerListener(String type, WsListener listener) {
        // Registering a type again replaces the earlier listener. ConcurrentHashMap rejects null
        // keys and values, so a null type or listener throws a NullPointerException.
        listeners.put(type, listener);
    }

    /**
     * The socket connects once the status listener is set, so the listener sees onOpen.
     */
    public void setWebSocketStatusListener(WsStatusListener listener) {
        this.wsStatusListener = listener;
        // Once a socket exists, later calls only swap the listener and do not reconnect.
        if (webSocket == null) {
            connect();
        }
    }

    /**
     * Queues the text for sending; false when there is no open socket to take it.
     */
    public boolean sendRequest(String text) {
        // OkHttp's send returns false once the socket is closing or closed, or when its outgoing
        // queue is full.
        return webSocket != null && webSocket.send(text);
    }

    /**
     * Closes the socket and forgets the listeners.
     */
    public void prepareShutDown() {
        // Listeners are cleared first, so dispatch returns early for messages that are still
        // arriving, and the close callbacks reach no status listener.
        listeners.clear();
        wsStatusListener = null;
        if (webSocket != null) {
            // 1000 is the normal-closure code of the WebSocket protocol.
            webSocket.close(1000, "shutdown");
            webSocket = null;
        }
        if (client != null) {
            // Shutting down the dispatcher's executor lets its threads end; the client is nulled
            // because a shut-down client cannot start new calls.
            client.dispatcher().executorService().shutdown();
            client = null;
        }
    }

    private void connect() {
        if (client == null) {
            // Built once and reused across reconnects until prepareShutDown discards it.
            client = new OkHttpClient.Builder().build();
        }
        // A null wsUrl, which happens when the service was never bound, makes Request.Builder.url
        // throw here.
        Request request = new Request.Builder().url(wsUrl).build();
        webSocket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                // The field is copied to a local in each callback, so a prepareShutDown on another
                // thread that nulls it between the check and the call cannot cause a
                // NullPointerException.
                WsStatusListener listener = wsStatusListener;
                if (listener != null) {
                    listener.onOpen(webSocket, response);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                WsStatusListener listener = wsStatusListener;
                if (listener != null) {
                    listener.onMessage(webSocket, text);
                }
                // Runs after the status listener, so that listener always sees a text frame before
                // any type listener does.
                dispatch(text);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                // Binary frames go only to the status listener and are never dispatched by type.
                WsStatusListener listener = wsStatusListener;
                if (listener != null) {
                    listener.onMessage(webSocket, bytes);
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                WsStatusListener listener = wsStatusListener;
                if (listener != null) {
                    listener.onClosing(webSocket, code, reason);
                }
                // Answering the peer's close completes the closing handshake, echoing its code and
                // reason, so OkHttp follows with onClosed.
                webSocket.close(code, reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                WsStatusListener listener = wsStatusListener;
                if (listener != null) {
                    listener.onClosed(webSocket, code, reason);
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                // Failure is terminal in OkHttp: no onClosed follows it, so this is the last event
                // the status listener sees.
                Log.e(LOG_TAG, "socket failure: " + t);
                WsStatusListener listener = wsStatusListener;
                if (listener != null) {
                    listener.onFailure(webSocket, t, response);
                }
            }
        });
    }

    private void dispatch(String text) {
        // With no type listener registered, the parse is skipped altogether.
        if (listeners.isEmpty()) {
            return;
        }
        JSONObject message;
        try {
            message = JSON.parseObject(text);
        } catch (JSONException e) {
            // Not a JSON object: only the status listener gets it.
            return;
        }
        // A null result, or an object with no type value, reaches no type listener. getString
        // turns a non-string value into text, so {"type":5} matches a listener registered under
        // "5".
        if (message == null || message.getString("type") == null) {
            return;
        }
        // The lookup is an exact, case-sensitive match on the type string.
        WsListener listener = listeners.get(message.getString("type"));
        if (listener != null) {
            // handleData runs on OkHttp's WebSocket thread, not the main thread, so a listener
            // that touches views must switch threads itself.
            listener.handleData(message);
        }
    }
}
