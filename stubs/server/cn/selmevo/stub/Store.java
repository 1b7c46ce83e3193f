// Stand-in for the app's server: the content of data.json and the state kept in memory.
package cn.selmevo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Content (books, units, words, papers, products ...) comes from data.json; users, tokens, SMS
 * codes, games and paper attempts live here for the life of the process.
 */
public class Store {

    final JsonObject data;
    final JsonObject config;
    final JsonArray users;
    final SecureRandom random = new SecureRandom();

    /** token or refresh token -> uid, and the time a token was issued. */
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, Long> tokenIssued = new HashMap<>();
    final Map<String, Integer> refreshTokens = new HashMap<>();
    /** refresh token -> the token issued with it. */
    final Map<String, String> pairs = new HashMap<>();
    /** mobile -> last SMS code sent. */
    final Map<String, String> smsCodes = new HashMap<>();
    /** gameId -> running game; recordId -> paper attempt; orders made. */
    final Map<String, JsonObject> games = new HashMap<>();
    final Map<Integer, JsonObject> attempts = new HashMap<>();
    final List<JsonObject> orders = new ArrayList<>();
    private int sequence = 1000;

    Store(String path) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject();
        config = data.getAsJsonObject("config");
        users = data.getAsJsonArray("users");
        for (JsonElement user : users) {
            for (JsonElement record : user.getAsJsonObject().getAsJsonArray("papers")) {
                sequence = Math.max(sequence, Integer.parseInt(s(record.getAsJsonObject(), "recordid")));
            }
        }
    }

    int nextId() {
        return ++sequence;
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int i(JsonObject o, String key) {
        String value = s(o, key);
        return value.isEmpty() ? 0 : (int) Double.parseDouble(value);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    int conf(String key) {
        return i(config, key);
    }

    /** The rows of a data.json list that match. */
    List<JsonObject> rows(String list, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        if (!data.has(list)) {
            return out;
        }
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (test.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    JsonObject row(String list, String key, String value) {
        List<JsonObject> found = rows(list, o -> s(o, key).equals(value));
        return found.isEmpty() ? null : found.get(0);
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    // ---- users ----

    JsonObject userById(int uid) {
        for (JsonElement e : users) {
            if (i(e.getAsJsonObject(), "uid") == uid) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject userByMobile(String mobile) {
        for (JsonElement e : users) {
            if (s(e.getAsJsonObject(), "mobile").equals(mobile)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The user a token belongs to, or null; api tokens also expire after tokenTtlSeconds (the
     * user's own, else the config's).
     */
    JsonObject userOfToken(String token, boolean checkAge) {
        Integer uid = token == null ? null : tokens.get(token);
        if (uid == null) {
            return null;
        }
        JsonObject user = userById(uid);
        int ttl = user.has("tokenTtlSeconds") ? i(user, "tokenTtlSeconds") : conf("tokenTtlSeconds");
        if (checkAge && System.currentTimeMillis() - tokenIssued.get(token) > ttl * 1000L) {
            return null;
        }
        return user;
    }

    /** The user of a Home/ request; an unknown token answers 9990. */
    JsonObject user(Router.Req req) {
        JsonObject user = userOfToken(req.header("token"), false);
        if (user == null) {
            throw new Router.Halt(Router.err("9990", "登录已失效，请重新登录"));
        }
        return user;
    }

    /** A new token pair for the user, returned as {token, refreshToken}. */
    JsonObject issueTokens(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        String refresh = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, i(user, "uid"));
        tokenIssued.put(token, System.currentTimeMillis());
        refreshTokens.put(refresh, i(user, "uid"));
        pairs.put(refresh, token);
        JsonObject pair = new JsonObject();
        pair.addProperty("token", token);
        pair.addProperty("refreshToken", refresh);
        return pair;
    }

    JsonObject newUser(String userName, String mobile, String password) {
        JsonObject user = new JsonObject();
        int uid = 10001;
        for (JsonElement e : users) {
            uid = Math.max(uid, i(e.getAsJsonObject(), "uid") + 1);
        }
        user.addProperty("uid", uid);
        user.addProperty("userName", userName);
        user.addProperty("mobile", mobile);
        user.addProperty("password", password);
        user.addProperty("blacklisted", false);
        user.addProperty("trialsUsed", 0);
        user.addProperty("vipDate", "");
        for (String list : new String[]{"bonus", "games", "papers", "feedback", "wordBooks"}) {
            user.add(list, new JsonArray());
        }
        users.add(user);
        addBonus(user, "注册赠送积分", conf("newUserBonus"), "event");
        return user;
    }

    // ---- points, trials ----

    void addBonus(JsonObject user, String desc, int mark, String kind) {
        JsonObject row = new JsonObject();
        row.addProperty("date", now());
        row.addProperty("desc", desc);
        row.addProperty("mark", String.valueOf(mark));
        row.addProperty("kind", kind);
        user.getAsJsonArray("bonus").add(row);
    }

    int points(JsonObject user, String kind) {
        int sum = 0;
        for (JsonElement e : user.getAsJsonArray("bonus")) {
            if (kind == null || kind.equals(s(e.getAsJsonObject(), "kind"))) {
                sum += i(e.getAsJsonObject(), "mark");
            }
        }
        return sum;
    }

    boolean isVip(JsonObject user) {
        String date = s(user, "vipDate");
        return !date.isEmpty() && date.compareTo(today()) >= 0;
    }

    int trialsLeft(JsonObject user) {
        return Math.max(0, conf("freeTrials") - i(user, "trialsUsed"));
    }

    /** Takes one free try; false when a non-VIP user has none left. */
    boolean useTrial(JsonObject user) {
        if (isVip(user)) {
            return true;
        }
        if (trialsLeft(user) == 0) {
            return false;
        }
        user.addProperty("trialsUsed", i(user, "trialsUsed") + 1);
        return true;
    }

    static JsonObject trialOver() {
        return Router.err("0004", "您的试用次数已经用完");
    }

    // ---- content ----

    JsonObject bookOfUnit(String unitId) {
        JsonObject unit = row("units", "id", unitId);
        return unit == null ? null : row("books", "book", s(unit, "book"));
    }

    List<JsonObject> unitWords(String unitId) {
        return rows("words", w -> s(w, "unitId").equals(unitId));
    }

    /** A word row as the games read it: word, means, sound and an audio url. */
    JsonObject wordInfo(JsonObject w) {
        JsonObject out = new JsonObject();
        if (w.has("id")) {
            out.addProperty("id", i(w, "id"));
        }
        out.addProperty("word", s(w, "word"));
        out.addProperty("means", s(w, "means"));
        out.addProperty("sound", s(w, "sound"));
        String url = String.format(s(config, "audioUrl"), s(w, "word"));
        out.addProperty("url", url);
        out.addProperty("speakUrl", url);
        return out;
    }

    /** A word from the units or the dictionary, matched without case. */
    JsonObject lookUpWord(String word) {
        for (String list : new String[]{"words", "dictionary"}) {
            List<JsonObject> found = rows(list, w -> s(w, "word").equalsIgnoreCase(word.trim()));
            if (!found.isEmpty()) {
                return found.get(0);
            }
        }
        return null;
    }

    JsonObject paper(int id) {
        return row("papers", "id", String.valueOf(id));
    }

    List<JsonObject> unitPapers(String unitId, String type) {
        return rows("papers", p -> s(p, "unitId").equals(unitId) && s(p, "schoolType").equals(type));
    }
}
