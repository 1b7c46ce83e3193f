// Stand-in for the app's server: the signed JSON api/ side (token refresh, api papers, contest look-ups).
package cn.selmevo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.function.Supplier;

import static cn.selmevo.stub.Store.i;
import static cn.selmevo.stub.Store.s;

/**
 * api/... posts carry a JSON body and the headers timestamp and sign (MD5 of timestamp + body).
 * Replies are {code, msg, result}: 400 bad sign, 401 unknown or expired token, 402 unknown
 * refresh token.
 */
class ApiRoutes {

    interface ApiRoute {
        JsonElement handle(JsonObject user, JsonObject body);
    }

    private final Store store;
    private final TopicRoutes topics;
    private final Router router;

    ApiRoutes(Store store, Router router, TopicRoutes topics) {
        this.store = store;
        this.router = router;
        this.topics = topics;
        router.add("api/appAuth/refreshToken", req -> signed(req, () -> refresh(req.json())));
        add("api/appTopic/startPaper", this::startPaper);
        add("api/appTopic/submitPaper", this::submitPaper);
        add("api/appTopic/submitArticlePaper", this::submitArticlePaper);
        add("api/appTopic/queryStudyDetail", this::studyDetail);
        add("api/appContest/loadArticlePhraseId", this::articlePhraseId);
    }

    /** Registers a path that needs a signed body and a live token. */
    void add(String path, ApiRoute route) {
        router.add(path, req -> signed(req, () -> {
            JsonObject user = store.userOfToken(req.header("token"), true);
            return user == null ? reply(401, "token invalid", null) : reply(200, "", route.handle(user, req.json()));
        }));
    }

    private static JsonObject signed(Router.Req req, Supplier<JsonObject> next) {
        String timestamp = req.header("timestamp");
        String sign = req.header("sign");
        if (timestamp == null || sign == null || !sign.equals(UserRoutes.md5(timestamp + req.body))) {
            return reply(400, "sign error", null);
        }
        return next.get();
    }

    static JsonObject reply(int code, String msg, JsonElement result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        reply.add("result", result);
        return reply;
    }

    /** A known refresh token is spent: its token pair is replaced by a new one. */
    private JsonObject refresh(JsonObject body) {
        Integer uid = store.refreshTokens.remove(s(body, "refreshToken"));
        JsonObject user = uid == null ? null : store.userById(uid);
        if (user == null) {
            return reply(402, "refresh token invalid", null);
        }
        store.tokens.remove(store.pairs.remove(s(body, "refreshToken")));
        return reply(200, "", store.issueTokens(user));
    }

    private JsonElement startPaper(JsonObject user, JsonObject body) {
        JsonObject paper = store.paper(i(body, "paperId"));
        int recordId = store.nextId();
        JsonObject attempt = new JsonObject();
        attempt.addProperty("uid", i(user, "uid"));
        attempt.addProperty("paperId", i(body, "paperId"));
        attempt.addProperty("contestId", i(body, "contestId"));
        attempt.addProperty("start", System.currentTimeMillis());
        store.attempts.put(recordId, attempt);
        JsonObject result = new JsonObject();
        result.addProperty("id", recordId);
        result.addProperty("timer", paper == null ? 30 : i(paper, "timer"));
        return result;
    }

    private static String joined(JsonObject detail, String key, String arrayKey) {
        if (detail.has(arrayKey) && detail.get(arrayKey).isJsonArray()) {
            StringBuilder out = new StringBuilder();
            for (JsonElement e : detail.getAsJsonArray(arrayKey)) {
                out.append(out.length() == 0 ? "" : ",").append(e.isJsonNull() ? "" : e.getAsString());
            }
            return out.toString();
        }
        return s(detail, key);
    }

    /** The stored answer of a topic, else the one the paper carried to the app. */
    private String answer(JsonObject detail, String key, String arrayKey) {
        JsonObject known = topics.answers.get(i(detail, "id") == 0 ? i(detail, "topicId") : i(detail, "id"));
        return known != null ? s(known, "answer") : joined(detail, key, arrayKey);
    }

    /** Marks each detail; a wrong one comes back holding the right answer in its input. */
    private JsonElement submitPaper(JsonObject user, JsonObject body) {
        JsonArray details = body.has("detailList") ? body.getAsJsonArray("detailList") : new JsonArray();
        JsonArray out = new JsonArray();
        int right = 0;
        for (JsonElement e : details) {
            JsonObject detail = e.getAsJsonObject().deepCopy();
            String answer = answer(detail, "topicAnswer", "topicAnswerArr");
            boolean ok = TopicRoutes.matches(joined(detail, "userInput", "userInputArr"), answer);
            right += ok ? 1 : 0;
            detail.addProperty("rightFlag", ok);
            if (!ok) {
                detail.addProperty("userInput", answer);
                JsonArray arr = new JsonArray();
                for (String part : answer.split(",")) {
                    arr.add(part);
                }
                detail.add("userInputArr", arr);
            }
            out.add(detail);
        }
        store.attempts.remove(i(body, "recordId"));
        JsonObject result = new JsonObject();
        result.addProperty("allRightFlag", right == details.size());
        result.add("detailList", out);
        result.addProperty("hint", right == details.size() ? "全部正确" : "答对" + right + "题，答错" + (details.size() - right) + "题");
        return result;
    }

    private JsonElement submitArticlePaper(JsonObject user, JsonObject body) {
        JsonArray list = body.has("topicList") ? body.getAsJsonArray("topicList") : new JsonArray();
        int right = 0;
        for (JsonElement e : list) {
            JsonObject topic = e.getAsJsonObject();
            JsonObject known = topics.answers.get(i(topic, "topicId"));
            boolean ok = known != null ? TopicRoutes.matches(s(topic, "userInput"), s(known, "answer"))
                    : topic.has("rightFlag") && topic.get("rightFlag").getAsBoolean();
            right += ok ? 1 : 0;
        }
        store.attempts.remove(i(body, "recordId"));
        JsonObject result = new JsonObject();
        result.addProperty("finishFlag", right == list.size());
        return result;
    }

    private JsonElement studyDetail(JsonObject user, JsonObject body) {
        JsonObject result = new JsonObject();
        result.add("articleList", new JsonArray());
        result.addProperty("finishText", "");
        for (JsonObject row : store.rows("studyDetails", r -> i(r, "paperId") == i(body, "paperId"))) {
            if (i(row, "relateType") == i(body, "relateType") || result.getAsJsonArray("articleList").size() == 0) {
                result.add("articleList", row.get("articleList").deepCopy());
                result.addProperty("finishText", s(row, "finishText"));
            }
        }
        return result;
    }

    private JsonElement articlePhraseId(JsonObject user, JsonObject body) {
        JsonObject row = store.row("articlePhrases", "articleId", s(body, "articleId"));
        if (row == null) {
            throw new Router.Halt(reply(404, "该文章暂无短语练习", null));
        }
        return new JsonPrimitive(i(row, "phrasePaperId"));
    }
}
