/*
 * Each connection gets a Client object on open, which is dropped on close after its seat is freed.
 * onMessage turns a "contest"-prefixed type such as contestRoomLogin into roomLogin with the
 * contest flag set, then dispatches on the type. Desk messages go to the one other connection with
 * the same desk id, and seat changes go to that unit's homeLogin clients. After logins and leaves,
 * pushCounts recounts each book or unit list's watched rooms and sends only when a count differs
 * from the one stored in sent. The open, close and message handlers are synchronized on the
 * server.
 */
package cn.selmevo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for the game's websocket room server (ws://selmevo.example, game.example, game-server.example
 * and contest-server.example, all on port 8282). A plain stand-in: it keeps who is logged into which room
 * and seat, answers the logins with head counts and seats, pushes count and seat changes, and relays a
 * desk's messages (ready, game id, words, game end, leaving) to the mate. Game ids and words come from
 * the REST side through the clients; this server only passes on what they send. State lives in memory.
 */
public class RoomServer extends WebSocketServer {

    /** One connection: what it logged into, and its seat when it sits at a desk. */
    private static class Client {
        int id;
        String kind;            // bookLogin, unitLogin, homeLogin, roomLogin (without a "contest" prefix)
        boolean contest;
        String uid;
        String userName;
        String book;            // book room it counts in
        String unit;            // unit room it counts in
        String desk;            // desk room id "x-N" while seated
        String position;        // "left" / "right"
        boolean ready;
        List<String> watched = new ArrayList<>();           // book or unit ids whose counts it shows
        Map<String, Integer> sent = new HashMap<>();        // counts last sent, by watched id
    }

    private final CountDownLatch started = new CountDownLatch(1);
    private int nextId = 1;

    public RoomServer(int port) {
        super(new InetSocketAddress(StubServers.BIND, port));
        setReuseAddr(true);
        setConnectionLostTimeout(0);
    }

    public static void start(int port) {
        RoomServer server = new RoomServer(port);
        server.start();
        try {
            server.started.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // The rooms' heartbeat: every client answers {"type":"ping"} with {"type":"pong"}.
        ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "room-ping");
            t.setDaemon(true);
            return t;
        });
        timer.scheduleAtFixedRate(() -> server.broadcast(message("ping").toString()), 25, 25, TimeUnit.SECONDS);
    }

    @Override
    public void onStart() {
        System.out.println("RoomServer listening on " + getPort());
        started.countDown();
    }

    @Override
    public synchronized void onOpen(WebSocket conn, ClientHandshake handshake) {
        Client c = new Client();
        c.id = nextId++;
        conn.setAttachment(c);
    }

    @Override
    public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Client c = conn.getAttachment();
        if (c == null) {
            return;
        }
        leaveDesk(conn, c);
        c.kind = null;
        c.book = null;
        c.unit = null;
        conn.setAttachment(null);
        pushCounts();
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
        if (conn == null) {
            started.countDown();
        }
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String text) {
        Client c = conn.getAttachment();
        JsonObject msg;
        try {
            msg = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        String type = str(msg, "type");
        if (c == null || type == null) {
            return;
        }
        // contestUnitLogin, contestHomeLogin and contestRoomLogin work like unitLogin, homeLogin, roomLogin
        boolean contest = type.startsWith("contest") && type.length() > 7;
        if (contest) {
            type = Character.toLowerCase(type.charAt(7)) + type.substring(8);
        }
        switch (type) {
            case "ping":
                conn.send(message("pong").toString());
                break;
            case "bookLogin":
                login(c, type, contest, msg, null, null);
                c.watched = ids(msg, "book_list", "bookId");
                conn.send(counts(c, "bookUsers", "book_list", "bookId").toString());
                pushCounts();
                break;
            case "unitLogin":
                login(c, type, contest, msg, str(msg, "room_id"), null);
                c.watched = ids(msg, "unit_list", "unitId");
                conn.send(counts(c, "unitUsers", "unit_list", "unitId").toString());
                pushCounts();
                break;
            case "homeLogin":
                login(c, type, contest, msg, str(msg, "parent_room"), str(msg, "room_id"));
                JsonObject list = new JsonObject();
                for (WebSocket other : getConnections()) {
                    Client o = other.getAttachment();
                    if (o != null && o.desk != null && o.unit != null && o.unit.equals(c.unit)) {
                        JsonObject info = new JsonObject();
                        info.addProperty("uid", o.uid);
                        info.addProperty("user_name", o.userName);
                        info.addProperty("room_id", o.desk);
                        info.addProperty("desk_position", o.position);
                        list.add(String.valueOf(o.id), info);
                    }
                }
                JsonObject users = message("roomUsers");
                users.add("client_list", list);
                conn.send(users.toString());
                pushCounts();
                break;
            case "roomLogin":
                leaveDesk(conn, c);
                login(c, type, contest, msg, str(msg, "book_id"), str(msg, "parent_room"));
                c.userName = str(msg, "user_name");
                c.desk = str(msg, "room_id");
                c.position = str(msg, "desk_position");
                c.ready = false;
                WebSocket mateConn = mate(conn, c);
                if (mateConn != null) {
                    conn.send(mateInfo(mateConn.getAttachment()).toString());
                    mateConn.send(mateInfo(c).toString());
                }
                JsonObject visitor = message("newVisitor");
                visitor.addProperty("uid", c.uid);
                visitor.addProperty("desk_id", c.desk);
                visitor.addProperty("desk_position", c.position);
                visitor.addProperty("user_name", c.userName);
                toTableLists(c.unit, visitor);
                pushCounts();
                break;
            case "userReady":
                c.ready = "Y".equals(str(msg, "ready"));
                if (c.ready) {
                    JsonObject ready = message("mateReady");
                    ready.addProperty("uid", c.uid);
                    toMate(conn, c, ready);
                }
                break;
            case "gameId":
                // the left seat got the game id from the REST side; the mate fetches the words for it
                c.ready = false;
                WebSocket m = mate(conn, c);
                if (m != null) {
                    ((Client) m.getAttachment()).ready = false;
                }
                toMate(conn, c, msg);
                break;
            case "submitKey":
            case "gameEnd":
                toMate(conn, c, msg);
                break;
            case "leaveRoom":
                leaveDesk(conn, c);
                pushCounts();
                break;
            default:
                break;
        }
    }

    private static void login(Client c, String kind, boolean contest, JsonObject msg, String book, String unit) {
        c.kind = kind;
        c.contest = contest;
        c.uid = str(msg, "uid");
        c.book = book;
        c.unit = unit;
    }

    /** Frees the seat: the mate gets leaveDesk, the unit's table lists get leaveVisitor. */
    private void leaveDesk(WebSocket conn, Client c) {
        if (c.desk == null) {
            return;
        }
        JsonObject leave = message("leaveDesk");
        leave.addProperty("uid", c.uid);
        leave.addProperty("desk_id", c.desk);
        leave.addProperty("desk_position", c.position);
        toMate(conn, c, leave);
        JsonObject visitor = message("leaveVisitor");
        visitor.addProperty("uid", c.uid);
        visitor.addProperty("desk_id", c.desk);
        visitor.addProperty("desk_position", c.position);
        toTableLists(c.unit, visitor);
        c.desk = null;
        c.position = null;
        c.ready = false;
        c.book = null;
        c.unit = null;
    }

    /** The other client seated at the same desk. */
    private WebSocket mate(WebSocket conn, Client c) {
        if (c.desk == null) {
            return null;
        }
        for (WebSocket other : getConnections()) {
            Client o = other.getAttachment();
            if (other != conn && o != null && c.desk.equals(o.desk)) {
                return other;
            }
        }
        return null;
    }

    private void toMate(WebSocket conn, Client c, JsonObject msg) {
        WebSocket other = mate(conn, c);
        if (other != null && other.isOpen()) {
            other.send(msg.toString());
        }
    }

    private void toTableLists(String unit, JsonObject msg) {
        for (WebSocket other : getConnections()) {
            Client o = other.getAttachment();
            if (o != null && "homeLogin".equals(o.kind) && o.unit != null && o.unit.equals(unit) && other.isOpen()) {
                other.send(msg.toString());
            }
        }
    }

    private static JsonObject mateInfo(Client o) {
        JsonObject info = message("mateInfo");
        info.addProperty("user_id", o.uid);
        info.addProperty("user_name", o.userName);
        info.addProperty("desk_position", o.position);
        info.addProperty("ready_flag", o.ready ? "Y" : "N");
        return info;
    }

    /** Head count of a book or unit room: distinct users counted in it ("contest_" prefixes ignored). */
    private int count(Client watcher, String id) {
        Set<String> uids = new HashSet<>();
        for (WebSocket other : getConnections()) {
            Client o = other.getAttachment();
            if (o == null) {
                continue;
            }
            String room = "bookLogin".equals(watcher.kind) ? o.book : o.unit;
            if (room != null && bare(room).equals(bare(id))) {
                uids.add(o.uid);
            }
        }
        return uids.size();
    }

    private JsonObject counts(Client c, String type, String listName, String idName) {
        JsonArray list = new JsonArray();
        for (String id : c.watched) {
            int num = count(c, id);
            c.sent.put(id, num);
            JsonObject item = new JsonObject();
            item.addProperty(idName, id);
            item.addProperty("num", num);
            list.add(item);
        }
        JsonObject msg = message(type);
        msg.add(listName, list);
        return msg;
    }

    /**
     * Sends changed counts to the book and unit lists: newVisitor {book_id|unit_id, user_num} per changed
     * row, and to contest unit lists a fresh unitUsers (their newVisitor ids carry a group the rooms are
     * never told).
     */
    private void pushCounts() {
        for (WebSocket conn : getConnections()) {
            Client c = conn.getAttachment();
            if (c == null || !conn.isOpen() || !("bookLogin".equals(c.kind) || "unitLogin".equals(c.kind))) {
                continue;
            }
            boolean book = "bookLogin".equals(c.kind);
            List<String> changed = new ArrayList<>();
            for (String id : c.watched) {
                if (!Integer.valueOf(count(c, id)).equals(c.sent.get(id))) {
                    changed.add(id);
                }
            }
            if (changed.isEmpty()) {
                continue;
            }
            if (c.contest) {
                conn.send(counts(c, "unitUsers", "unit_list", "unitId").toString());
                continue;
            }
            for (String id : changed) {
                int num = count(c, id);
                c.sent.put(id, num);
                JsonObject visitor = message("newVisitor");
                visitor.addProperty(book ? "book_id" : "unit_id", id);
                visitor.addProperty("user_num", num);
                conn.send(visitor.toString());
            }
        }
    }

    private static String bare(String room) {
        return room.startsWith("contest_") ? room.substring(8) : room;
    }

    private static List<String> ids(JsonObject msg, String listName, String idName) {
        List<String> ids = new ArrayList<>();
        if (msg.get(listName) instanceof JsonArray) {
            for (JsonElement e : msg.getAsJsonArray(listName)) {
                if (e.isJsonObject() && str(e.getAsJsonObject(), idName) != null) {
                    ids.add(str(e.getAsJsonObject(), idName));
                }
            }
        }
        return ids;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject message(String type) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        return o;
    }
}
