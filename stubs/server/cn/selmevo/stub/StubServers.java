// Stand-in for the app's server: starts the HTTP back end, the websocket rooms and Baidu's token service.
package cn.selmevo.stub;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

/**
 * Loads data.json (system property stub.data, default stubs/server/data.json) and serves the
 * app's Home/... and api/... paths (and the slides' and covers' images and two plain pages under static/) on
 * stub.http.port (80), the game rooms on stub.ws.port (8282)
 * and the TTS token on stub.tls.port (443), all on the address stub.bind (127.0.0.1), where the
 * hosts file points the app's host names.
 */
public class StubServers {

    static final String BIND = System.getProperty("stub.bind", "127.0.0.1");

    public static void main(String[] args) throws Exception {
        Store store = new Store(System.getProperty("stub.data", "stubs/server/data.json"));
        Router router = new Router(store);
        new UserRoutes(store, router);
        IndexRoutes index = new IndexRoutes(store, router);
        TopicRoutes topics = new TopicRoutes(store, router);
        GameRoutes games = new GameRoutes(store, router);
        new WordBookRoutes(store, router, games);
        ApiRoutes api = new ApiRoutes(store, router, topics);
        new ContestRoutes(store, router, topics, api);

        HttpServer http = HttpServer.create(new InetSocketAddress(BIND, Integer.getInteger("stub.http.port", 80)), 0);
        http.createContext("/", router);
        http.createContext("/static/", index::image);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();

        RoomServer.start(Integer.getInteger("stub.ws.port", 8282));
        BaiduTokenServer.start(Integer.getInteger("stub.tls.port", 443));
    }
}
