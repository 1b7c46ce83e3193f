// Stand-in for the app's server: the home screen (slides, bulletin, tickers, versions, books, units).
package cn.selmevo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static cn.selmevo.stub.Router.ok;
import static cn.selmevo.stub.Store.i;
import static cn.selmevo.stub.Store.s;

/** Home/AppIndex. Paper versions, books and units are those that hold unit papers. */
class IndexRoutes {

    private final Store store;

    IndexRoutes(Store store, Router router) {
        this.store = store;
        router.add("Home/AppIndex/getSlidePicOnly", this::slides);
        router.add("Home/AppIndex/getBulletin", this::bulletin);
        router.add("Home/AppIndex/getGameNumInfo", this::vipBuys);
        router.add("Home/AppIndex/getGameNewsInfo", this::gameNews);
        router.add("Home/AppIndex/getIndexVideo", this::indexVideo);
        router.add("Home/AppIndex/getBookVersion", req -> versions(false));
        router.add("Home/AppIndex/getPaperVersion", req -> versions(true));
        router.add("Home/AppIndex/getBookList", req -> books(req.str("bookType"), false));
        router.add("Home/AppIndex/getPaperBooks", req -> books(req.str("bookType"), true));
        router.add("Home/AppIndex/chooseLesson", req -> units(store, req.str("book"), false));
        router.add("Home/AppIndex/getPaperUnits", req -> units(store, req.str("book"), true));
    }

    /**
     * A slide's or a book cover's image: one plain placeholder PNG (stubs/server/slide.png); the
     * privacy policy's and the bulletin's page: a plain page of the same name in stubs/server.
     */
    void image(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean known = !store.rows("books", b -> s(b, "url").endsWith(path)).isEmpty();
        for (JsonElement e : store.data.getAsJsonArray("slides")) {
            known |= e.getAsString().endsWith(path);
        }
        boolean page = s(store.config, "privacyUrl").endsWith(path) || s(store.config.getAsJsonObject("bulletin"), "url").endsWith(path);
        String file = known ? System.getProperty("stub.image", "stubs/server/slide.png")
                : page ? "stubs/server" + path.substring(path.lastIndexOf('/')) : null;
        byte[] body = file == null ? new byte[0] : Files.readAllBytes(Paths.get(file));
        exchange.getResponseHeaders().set("Content-Type", page ? "text/html; charset=utf-8" : "image/png");
        exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject slides(Router.Req req) {
        JsonArray list = new JsonArray();
        for (JsonElement e : store.data.getAsJsonArray("slides")) {
            JsonObject slide = new JsonObject();
            slide.addProperty("id", e.getAsString());
            list.add(slide);
        }
        JsonObject reply = ok();
        reply.add("slidePic", list);
        return reply;
    }

    private JsonObject bulletin(Router.Req req) {
        JsonObject bulletin = store.config.getAsJsonObject("bulletin");
        JsonObject reply = ok();
        reply.addProperty("showBulletin", bulletin.get("show").getAsBoolean());
        reply.addProperty("bulletinInfo", s(bulletin, "info"));
        reply.addProperty("bulletinUrl", s(bulletin, "url"));
        return reply;
    }

    private JsonObject vipBuys(Router.Req req) {
        JsonObject reply = ok();
        reply.add("vipInfo", store.data.getAsJsonArray("vipBuys").deepCopy());
        return reply;
    }

    /** Games played here, newest first, then the seeded news. */
    private JsonObject gameNews(Router.Req req) {
        List<JsonObject> played = new ArrayList<>();
        for (JsonElement e : store.users) {
            JsonObject user = e.getAsJsonObject();
            String name = s(user, "userName");
            String masked = name.length() < 2 ? name + "*" : name.charAt(0) + "*" + name.charAt(name.length() - 1);
            for (JsonElement g : user.getAsJsonArray("games")) {
                JsonObject news = new JsonObject();
                news.addProperty("gameDate", s(g.getAsJsonObject(), "gamedate").split(" ")[0]);
                news.addProperty("userName", masked);
                news.addProperty("gameTitle", s(g.getAsJsonObject(), "bookname") + " " + s(g.getAsJsonObject(), "unitname"));
                played.add(news);
            }
        }
        played.sort(Comparator.comparing((JsonObject o) -> s(o, "gameDate")).reversed());
        JsonArray list = Store.array(played);
        list.addAll(store.data.getAsJsonArray("gameNews").deepCopy());
        JsonObject reply = ok();
        reply.add("gameNews", list);
        return reply;
    }

    private JsonObject indexVideo(Router.Req req) {
        JsonArray list = new JsonArray();
        for (JsonElement e : store.data.getAsJsonArray("videos")) {
            list.add(GameRoutes.video(e.getAsJsonObject()));
        }
        JsonObject reply = ok();
        reply.add("video", list.size() == 0 ? null : list.get(0));
        reply.add("videoList", list);
        return reply;
    }

    private boolean bookHasPapers(JsonObject book) {
        return !store.rows("units", u -> s(u, "book").equals(s(book, "book"))
                && !store.unitPapers(s(u, "id"), "lesson").isEmpty()).isEmpty();
    }

    private JsonObject versions(boolean withPapers) {
        JsonArray list = new JsonArray();
        for (JsonElement e : store.data.getAsJsonArray("versions")) {
            String id = s(e.getAsJsonObject(), "id");
            if (!store.rows("books", b -> s(b, "type").equals(id) && (!withPapers || bookHasPapers(b))).isEmpty()) {
                list.add(e.deepCopy());
            }
        }
        JsonObject reply = ok();
        reply.add("menuInfo", list);
        return reply;
    }

    static JsonObject bookRow(JsonObject book) {
        JsonObject row = book.deepCopy();
        row.addProperty("peopleCount", 0);
        return row;
    }

    private JsonObject books(String type, boolean withPapers) {
        JsonArray list = new JsonArray();
        for (JsonObject book : store.rows("books", b -> s(b, "type").equals(type) && (!withPapers || bookHasPapers(b)))) {
            list.add(bookRow(book));
        }
        JsonObject reply = ok();
        reply.add("bookInfo", list);
        return reply;
    }

    /** A unit with its counts of words, unit papers, dictation papers and videos. */
    static JsonObject unitRow(Store store, JsonObject unit) {
        String id = s(unit, "id");
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("unit_name", s(unit, "unit_name"));
        row.addProperty("spell_count", store.unitWords(id).size());
        row.addProperty("paper_count", store.unitPapers(id, "lesson").size());
        row.addProperty("write_count", store.unitPapers(id, "Write").size());
        row.addProperty("video_count", store.rows("videos", v -> s(v, "unitId").equals(id)).size());
        row.addProperty("peopleCount", 0);
        return row;
    }

    static JsonObject units(Store store, String book, boolean withPapers) {
        JsonArray list = new JsonArray();
        for (JsonObject unit : store.rows("units", u -> s(u, "book").equals(book))) {
            if (!withPapers || !store.unitPapers(s(unit, "id"), "lesson").isEmpty()) {
                list.add(unitRow(store, unit));
            }
        }
        JsonObject reply = ok();
        reply.add("unitInfo", list);
        return reply;
    }
}
