// Stand-in for the app's server: starts the HTTP back end, the websocket rooms and Baidu's token service.
package cn.selmevo.stub;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

/**
 * Loads data.json (system property stub.data, default stubs/server/data.json) and serves the
 * app's Home/... and api/... paths on stub.http.port (80), the game rooms on stub.ws.port (8282)
 * and the TTS token on stub.tls.port (443).
 */
public class StubServers {

    public static void main(String[] args) throws Exception {
        Store store = new Store(System.getProperty("stub.data", "stubs/server/data.json"));
        Router router = new Router(store);
        new UserRoutes(store, router);
        new IndexRoutes(store, router);
        TopicRoutes topics = new TopicRoutes(store, router);
        GameRoutes games = new GameRoutes(store, router);
        new WordBookRoutes(store, router, games);
        new ApiRoutes(store, router, topics);

        HttpServer http = HttpServer.create(new InetSocketAddress(Integer.getInteger("stub.http.port", 80)), 0);
        http.createContext("/", router);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();

        RoomServer.start(Integer.getInteger("stub.ws.port", 8282));
        BaiduTokenServer.start(Integer.getInteger("stub.tls.port", 443));
    }
}
