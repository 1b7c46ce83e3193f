package cn.selmevo.doublegame;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import cn.selmevo.AppStart;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertTrue;

/**
 * The second player: a second client of the game's rooms on its own websocket, and of the
 * Home/AppMatch REST side with its own token, sending what the app sends.
 */
public class Mate extends WebSocketClient {

    static final OkHttpClient HTTP = new OkHttpClient();

    final List<JSONObject> received = new CopyOnWriteArrayList<>();
    public String uid;
    String token;

    public Mate(String url) throws Exception {
        super(new URI(url));
        assertTrue("mate connected", connectBlocking());
    }

    /** Logs the mate in over REST (Home/AppAuth/login) to get its uid and token. */
    public Mate login(String mobile) throws Exception {
        JSONObject data = post("Home/AppAuth/login", "mobile", mobile, "password", "123456").getJSONObject("storeData");
        uid = data.getString("uid");
        token = data.getString("token");
        return this;
    }

    public JSONObject post(String path, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request.Builder request = new Request.Builder().url("http://api.quizhost.example/" + path).post(form.build())
                .header("deviceId", "mate");
        if (token != null) {
            request.header("token", token);
        }
        try (okhttp3.Response response = HTTP.newCall(request.build()).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }

    /** Sends {type, key: value ...} to the room. */
    public void send(String type, Object... pairs) {
        JSONObject message = new JSONObject();
        message.put("type", type);
        for (int i = 0; i < pairs.length; i += 2) {
            message.put((String) pairs[i], pairs[i + 1]);
        }
        send(message.toJSONString());
    }

    /** The first message of the type received, running the app's looper up to ten seconds for it. */
    public JSONObject await(String type) {
        assertTrue("mate never got " + type + ": " + received, AppStart.idleUntil(() -> first(type) != null, 10000));
        return first(type);
    }

    private JSONObject first(String type) {
        for (JSONObject message : received) {
            if (type.equals(message.getString("type"))) {
                return message;
            }
        }
        return null;
    }

    @Override
    public void onMessage(String message) {
        received.add(JSON.parseObject(message));
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
    }

    @Override
    public void onError(Exception ex) {
        ex.printStackTrace();
    }
}
