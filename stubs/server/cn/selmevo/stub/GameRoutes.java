// Stand-in for the app's server: the single game, the double game's REST side and unit videos.
package cn.selmevo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static cn.selmevo.stub.Router.err;
import static cn.selmevo.stub.Router.ok;
import static cn.selmevo.stub.Store.i;
import static cn.selmevo.stub.Store.s;

/**
 * Home/AppMatchTest (single game), Home/AppMatch (double game) and Home/AppVideo. A game starts
 * with a stake of points; at its end the stake is won or lost, and the game is recorded.
 */
class GameRoutes {

    private final Store store;
    /** The word-book spelling game posts no unit but its book in bookId; WordBookRoutes serves it. */
    Router.Route wordBookGame;

    GameRoutes(Store store, Router router) {
        this.store = store;
        for (String area : new String[]{"Home/AppMatchTest/", "Home/AppMatch/"}) {
            router.add(area + "chooseBook", this::chooseBook);
            router.add(area + "getBookList", this::bookList);
            router.add(area + "chooseLesson", req -> {
                store.user(req);
                return IndexRoutes.units(store, req.str("book"), false);
            });
        }
        router.add("Home/AppMatchTest/doQueryWords4Choose", this::chosenWords);
        router.add("Home/AppMatchTest/doChooseWord", this::chooseWords);
        router.add("Home/AppMatchTest/getUnitWords", req -> allWords(req, req.str("unit")));
        router.add("Home/AppMatchTest/doQueryWordsAllWords", req -> allWords(req, req.str("unitId")));
        router.add("Home/AppMatchTest/doSubmitBonus", req -> startUnitGame(req, "single"));
        router.add("Home/AppMatchTest/submitKey", this::submitKey);
        router.add("Home/AppMatch/doSubmitBonus", req -> startUnitGame(req, "double"));
        router.add("Home/AppMatch/getGameId", this::doubleGameId);
        router.add("Home/AppMatch/getGameWord", this::doubleGameWord);
        router.add("Home/AppMatch/submitKey", this::submitKey);
        router.add("Home/AppMatch/doWinMatch", this::doWinMatch);
        router.add("Home/AppVideo/getVideoUrl", this::videos);
    }

    private JsonObject chooseBook(Router.Req req) {
        store.user(req);
        JsonArray menu = new JsonArray();
        JsonArray all = new JsonArray();
        JsonObject menuBooks = new JsonObject();
        for (JsonElement v : store.data.getAsJsonArray("versions")) {
            String id = s(v.getAsJsonObject(), "id");
            JsonArray books = new JsonArray();
            store.rows("books", b -> s(b, "type").equals(id)).forEach(b -> books.add(IndexRoutes.bookRow(b)));
            if (books.size() > 0) {
                menu.add(v.deepCopy());
                all.addAll(books);
                menuBooks.add(id, books.deepCopy());
            }
        }
        JsonObject reply = ok();
        reply.add("menuInfo", menu);
        reply.add("allBookInfo", all);
        reply.add("menuBooks", menuBooks);
        return reply;
    }

    private JsonObject bookList(Router.Req req) {
        store.user(req);
        JsonArray list = new JsonArray();
        store.rows("books", b -> s(b, "type").equals(req.str("bookType"))).forEach(b -> list.add(IndexRoutes.bookRow(b)));
        JsonObject reply = ok();
        reply.add("bookInfo", list);
        return reply;
    }

    private static JsonArray wordList(Store store, List<JsonObject> words) {
        JsonArray list = new JsonArray();
        words.forEach(w -> list.add(store.wordInfo(w)));
        return list;
    }

    private JsonObject allWords(Router.Req req, String unitId) {
        store.user(req);
        JsonObject reply = ok();
        reply.add("words", wordList(store, store.unitWords(unitId)));
        return reply;
    }

    /** Ids of the unit words the user took out of the game. */
    private JsonArray removed(JsonObject user, String unitId) {
        if (!user.has("unitChoices")) {
            user.add("unitChoices", new JsonObject());
        }
        JsonObject choices = user.getAsJsonObject("unitChoices");
        if (!choices.has(unitId)) {
            choices.add(unitId, new JsonArray());
        }
        return choices.getAsJsonArray(unitId);
    }

    private List<JsonObject> gameWords(JsonObject user, String unitId) {
        Set<Integer> out = new HashSet<>();
        removed(user, unitId).forEach(e -> out.add(e.getAsInt()));
        List<JsonObject> words = store.unitWords(unitId);
        words.removeIf(w -> out.contains(i(w, "id")));
        return words;
    }

    private JsonObject chosenWords(Router.Req req) {
        JsonObject user = store.user(req);
        JsonObject reply = ok();
        reply.add("words", wordList(store, gameWords(user, req.str("unitId"))));
        reply.addProperty("wordCount", store.unitWords(req.str("unitId")).size());
        return reply;
    }

    /** chooseWords lists the ids to leave out; resetFlag starts again from the whole unit. */
    private JsonObject chooseWords(Router.Req req) {
        JsonObject user = store.user(req);
        String unitId = req.str("unitId");
        JsonArray removed = removed(user, unitId);
        Set<Integer> out = new HashSet<>();
        if (!req.flag("resetFlag")) {
            removed.forEach(e -> out.add(e.getAsInt()));
        }
        for (String id : req.str("chooseWords").split(",")) {
            if (id.trim().matches("\\d+")) {
                out.add(Integer.parseInt(id.trim()));
            }
        }
        if (store.unitWords(unitId).stream().allMatch(w -> out.contains(i(w, "id")))) {
            return err("0001", "请至少保留一个单词");
        }
        JsonArray kept = new JsonArray();
        out.forEach(kept::add);
        user.getAsJsonObject("unitChoices").add(unitId, kept);
        return ok();
    }

    /** Checks the stake and the free tries, then opens a game over the given words. */
    JsonObject startGame(JsonObject user, int bonus, List<JsonObject> words, String kind, String bookName, String unitName,
                         String unitId, String bookId) {
        if (store.points(user, null) < bonus) {
            return err("0002", "您的积分已经用完");
        }
        if (words.isEmpty()) {
            return err("0001", "没有可以比赛的单词");
        }
        if (!store.useTrial(user)) {
            return Store.trialOver();
        }
        String gameId = "G" + store.nextId();
        JsonObject game = new JsonObject();
        game.addProperty("gameId", gameId);
        game.addProperty("kind", kind);
        game.addProperty("bonus", bonus);
        game.addProperty("unitId", unitId);
        game.addProperty("bookId", bookId);
        game.addProperty("bookName", bookName);
        game.addProperty("unitName", unitName);
        game.addProperty("start", System.currentTimeMillis());
        game.add("words", wordList(store, words));
        game.add("players", new JsonObject());
        player(game, i(user, "uid"));
        store.games.put(gameId, game);
        JsonObject reply = ok();
        reply.addProperty("gameId", gameId);
        reply.add("words", game.get("words").deepCopy());
        reply.addProperty("limitTime", String.valueOf(words.size() * store.conf("secondsPerWord")));
        return reply;
    }

    private JsonObject startUnitGame(Router.Req req, String kind) {
        JsonObject user = store.user(req);
        String unitId = req.str("unitId");
        JsonObject unit = store.row("units", "id", unitId);
        if (unit == null && unitId.isEmpty() && wordBookGame != null) {
            return wordBookGame.handle(req).getAsJsonObject();
        }
        if (unit == null) {
            return err("0001", "单元不存在");
        }
        JsonObject book = store.bookOfUnit(unitId);
        return startGame(user, Math.max(0, req.num("bonus", 0)), gameWords(user, unitId), kind,
                s(book, "book_name"), s(unit, "unit_name"), unitId, s(book, "book"));
    }

    private static JsonObject player(JsonObject game, int uid) {
        JsonObject players = game.getAsJsonObject("players");
        if (!players.has(String.valueOf(uid))) {
            JsonObject p = new JsonObject();
            p.add("inputs", new JsonObject());
            p.addProperty("ended", false);
            players.add(String.valueOf(uid), p);
        }
        return players.getAsJsonObject(String.valueOf(uid));
    }

    private int rightCount(JsonObject game, JsonObject player) {
        int right = 0;
        JsonArray words = game.getAsJsonArray("words");
        for (int n = 0; n < words.size(); n++) {
            JsonObject inputs = player.getAsJsonObject("inputs");
            if (TopicRoutes.matches(s(inputs, String.valueOf(n + 1)), s(words.get(n).getAsJsonObject(), "word"))) {
                right++;
            }
        }
        return right;
    }

    private JsonObject gameOf(Router.Req req) {
        JsonObject game = store.games.get(req.str("gameId"));
        if (game == null) {
            throw new Router.Halt(err("0001", "比赛不存在或已结束"));
        }
        return game;
    }

    /** One typed word; with endFlag the player has finished and the game may be settled. */
    private JsonObject submitKey(Router.Req req) {
        JsonObject user = store.user(req);
        JsonObject game = gameOf(req);
        JsonObject player = player(game, i(user, "uid"));
        int wordNum = req.num("wordNum", 0);
        if (wordNum >= 1 && wordNum <= game.getAsJsonArray("words").size() && !req.str("wordInput").isEmpty()) {
            player.getAsJsonObject("inputs").addProperty(String.valueOf(wordNum), req.str("wordInput"));
        }
        JsonObject reply = ok();
        int right = rightCount(game, player);
        reply.addProperty("rightNum", right);
        reply.addProperty("wrongNum", game.getAsJsonArray("words").size() - right);
        if (req.flag("endFlag")) {
            player.addProperty("ended", true);
            if ("single".equals(s(game, "kind"))) {
                settle(game, right == game.getAsJsonArray("words").size() ? i(user, "uid") : 0);
            } else if (game.getAsJsonObject("players").size() == 2
                    && game.getAsJsonObject("players").entrySet().stream().allMatch(e -> e.getValue().getAsJsonObject().get("ended").getAsBoolean())) {
                settle(game, leader(game));
            }
        }
        return reply;
    }

    /** The player with more right words, or 0 on a draw. */
    private int leader(JsonObject game) {
        int best = -1;
        int uid = 0;
        for (String id : game.getAsJsonObject("players").keySet()) {
            int right = rightCount(game, game.getAsJsonObject("players").getAsJsonObject(id));
            if (right > best) {
                best = right;
                uid = Integer.parseInt(id);
            } else if (right == best) {
                uid = 0;
            }
        }
        return uid;
    }

    /** Ends the game: the winner gains the stake, the others lose it; all get a game record. */
    private void settle(JsonObject game, int winner) {
        store.games.remove(s(game, "gameId"));
        int bonus = i(game, "bonus");
        String kind = s(game, "kind");
        String title = ("single".equals(kind) ? "单人比赛 " : "双人比赛 ") + s(game, "bookName") + " " + s(game, "unitName");
        long useTime = (System.currentTimeMillis() - game.get("start").getAsLong()) / 1000;
        for (String id : game.getAsJsonObject("players").keySet()) {
            JsonObject user = store.userById(Integer.parseInt(id));
            JsonObject player = game.getAsJsonObject("players").getAsJsonObject(id);
            int mark = winner == 0 && "double".equals(kind) ? 0 : winner == Integer.parseInt(id) ? bonus : -bonus;
            if (mark != 0) {
                store.addBonus(user, title, mark, kind);
            }
            JsonObject record = new JsonObject();
            record.addProperty("gameid", s(game, "gameId"));
            record.addProperty("kind", kind);
            record.addProperty("bookname", s(game, "bookName"));
            record.addProperty("unitname", s(game, "unitName"));
            record.addProperty("winind", winner == Integer.parseInt(id) ? "1" : "0");
            record.addProperty("usetime", String.valueOf(useTime));
            record.addProperty("gamedate", Store.now());
            record.addProperty("completeind", player.getAsJsonObject("inputs").size() == game.getAsJsonArray("words").size() ? "1" : "0");
            record.addProperty("gamebonus", String.valueOf(mark));
            user.getAsJsonArray("games").add(record);
        }
    }

    /** Both players ask for the id; the first call opens the game, the second joins it. */
    private JsonObject doubleGameId(Router.Req req) {
        JsonObject user = store.user(req);
        JsonObject mate = store.userById(req.num("mateId", -1));
        if (mate == null) {
            return err("0001", "对手不存在");
        }
        String unitId = req.str("unitId");
        for (JsonObject game : store.games.values()) {
            JsonObject players = game.getAsJsonObject("players");
            if ("double".equals(s(game, "kind")) && s(game, "unitId").equals(unitId) && players.size() == 1
                    && players.has(s(mate, "uid")) && i(game, "mateId") == i(user, "uid")) {
                if (store.points(user, null) < i(game, "bonus")) {
                    return err("0002", "您的积分已经用完");
                }
                player(game, i(user, "uid"));
                JsonObject reply = ok();
                reply.addProperty("gameId", s(game, "gameId"));
                return reply;
            }
        }
        List<JsonObject> words = new ArrayList<>(store.unitWords(unitId));
        Collections.shuffle(words, store.random);
        words = words.subList(0, Math.min(10, words.size()));
        // the game the caller's stake opened (doSubmitBonus) becomes the match, with its own trial
        JsonObject staked = staked(user, unitId, null);
        if (staked != null) {
            staked.addProperty("mateId", i(mate, "uid"));
            staked.add("words", wordList(store, words));
            JsonObject reply = ok();
            reply.addProperty("gameId", s(staked, "gameId"));
            return reply;
        }
        JsonObject unit = store.row("units", "id", unitId);
        JsonObject book = store.bookOfUnit(unitId);
        JsonObject reply = startGame(user, Math.max(0, req.num("gameBonus", 0)), words,
                "double", s(book, "book_name"), s(unit, "unit_name"), unitId, s(book, "book"));
        if (store.games.containsKey(s(reply, "gameId"))) {
            store.games.get(s(reply, "gameId")).addProperty("mateId", i(mate, "uid"));
            reply.remove("words");
        }
        return reply;
    }

    /** The user's staked double game of the unit that no mate has joined yet (other than the given id), or null. */
    private JsonObject staked(JsonObject user, String unitId, String otherThan) {
        for (JsonObject game : store.games.values()) {
            JsonObject players = game.getAsJsonObject("players");
            if ("double".equals(s(game, "kind")) && s(game, "unitId").equals(unitId) && !game.has("mateId")
                    && players.size() == 1 && players.has(s(user, "uid")) && !s(game, "gameId").equals(otherThan)) {
                return game;
            }
        }
        return null;
    }

    /** The mate joins the left seat's game; the game its own stake opened is dropped. */
    private JsonObject doubleGameWord(Router.Req req) {
        JsonObject user = store.user(req);
        JsonObject game = gameOf(req);
        JsonObject staked = staked(user, s(game, "unitId"), s(game, "gameId"));
        if (staked != null) {
            store.games.remove(s(staked, "gameId"));
        }
        player(game, i(user, "uid"));
        JsonObject reply = ok();
        reply.add("words", game.get("words").deepCopy());
        return reply;
    }

    private JsonObject doWinMatch(Router.Req req) {
        JsonObject user = store.user(req);
        JsonObject game = gameOf(req);
        if (!game.getAsJsonObject("players").has(s(user, "uid"))) {
            return err("0001", "不是该比赛的选手");
        }
        settle(game, i(user, "uid"));
        return ok();
    }

    static JsonObject video(JsonObject row) {
        JsonObject video = new JsonObject();
        video.addProperty("videoTitle", s(row, "videoTitle"));
        video.addProperty("videoUrl", s(row, "videoUrl"));
        video.addProperty("unitTitle", s(row, "unitTitle"));
        return video;
    }

    private JsonObject videos(Router.Req req) {
        store.user(req);
        JsonArray list = new JsonArray();
        store.rows("videos", v -> s(v, "unitId").equals(req.str("unitId"))).forEach(v -> list.add(video(v)));
        if (list.size() == 0) {
            return err("0001", "该单元暂无视频");
        }
        JsonObject reply = ok();
        reply.add("video", list.get(0).deepCopy());
        reply.add("videoList", list);
        return reply;
    }
}
