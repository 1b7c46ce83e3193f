// Stand-in for the app's server: papers and their topics, attempts, scoring and paper records.
package cn.selmevo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static cn.selmevo.stub.Router.err;
import static cn.selmevo.stub.Router.ok;
import static cn.selmevo.stub.Store.i;
import static cn.selmevo.stub.Store.s;

/**
 * Home/AppTopic, and the paper record pair of Home/AppUser. A paper in data.json holds titles,
 * each with topics; an article topic (readRadio, articleBlank, listening) holds its questions in
 * "dtl". Answers are scored here: each right answer earns its title's topic_score.
 */
class TopicRoutes {

    static final String[] ARTICLE_TYPES = {"readRadio", "articleBlank", "listening"};

    private final Store store;
    /** topic or question id -> {answer, score}. */
    final Map<Integer, JsonObject> answers = new HashMap<>();

    TopicRoutes(Store store, Router router) {
        this.store = store;
        for (JsonElement p : store.data.getAsJsonArray("papers")) {
            for (JsonElement t : p.getAsJsonObject().getAsJsonArray("titles")) {
                for (JsonElement x : t.getAsJsonObject().getAsJsonArray("topics")) {
                    index(x.getAsJsonObject(), t.getAsJsonObject());
                    if (x.getAsJsonObject().has("dtl")) {
                        x.getAsJsonObject().getAsJsonArray("dtl").forEach(d -> index(d.getAsJsonObject(), t.getAsJsonObject()));
                    }
                }
            }
        }
        router.add("Home/AppTopic/getSingleUnitPaperId", req -> firstPaper(req, "lesson"));
        router.add("Home/AppTopic/getSingleUnitWriteId", req -> firstPaper(req, "Write"));
        router.add("Home/AppTopic/loadPaperList", this::paperList);
        router.add("Home/AppTopic/loadPaperBrief", this::brief);
        router.add("Home/AppTopic/loadTopicList", this::topicList);
        router.add("Home/AppTopic/checkVip", this::checkVip);
        router.add("Home/AppTopic/startPaper", this::startPaper);
        router.add("Home/AppTopic/submitPaperResult", this::submit);
        router.add("Home/AppTopic/submitPaper", this::submit);
        router.add("Home/AppTopic/getPaperListening", this::listening);
        router.add("Home/AppTopic/getPaperTopicListening", this::listening);
        router.add("Home/AppTopic/submitArticleTopic", this::submitOne);
        router.add("Home/AppTopic/getPaperListeningTranslation", this::translation);
        router.add("Home/AppTopic/searchWord", this::searchWord);
        router.add("Home/AppUser/loadTopicList", this::recordTopicList);
    }

    private void index(JsonObject item, JsonObject title) {
        JsonObject entry = new JsonObject();
        entry.addProperty("answer", s(item, "topicAnswer"));
        entry.add("score", title.get("topic_score"));
        answers.put(i(item, "id"), entry);
    }

    static boolean isArticle(String type) {
        for (String t : ARTICLE_TYPES) {
            if (t.equals(type)) {
                return true;
            }
        }
        return false;
    }

    /** Two answers match when equal without blanks and case, as the app checks them. */
    static boolean matches(String input, String answer) {
        String a = input == null ? "" : input.replaceAll("\\s*", "");
        return !a.isEmpty() && a.equalsIgnoreCase(answer.replaceAll("\\s*", ""));
    }

    private JsonObject paperOf(Router.Req req) {
        JsonObject paper = store.paper(req.num("paperId", -1));
        if (paper == null) {
            throw new Router.Halt(err("0001", "试卷不存在"));
        }
        return paper;
    }

    private static JsonObject paperInfo(JsonObject paper) {
        JsonObject info = new JsonObject();
        info.addProperty("id", i(paper, "id"));
        info.addProperty("paperName", s(paper, "paperName"));
        return info;
    }

    private JsonObject firstPaper(Router.Req req, String type) {
        store.user(req);
        List<JsonObject> papers = store.unitPapers(req.str("unitId"), type);
        if (papers.isEmpty()) {
            return err("0001", "该单元暂无试卷");
        }
        JsonObject reply = ok();
        reply.add("papers", paperInfo(papers.get(0)));
        return reply;
    }

    /** schoolType "lesson" lists a unit's papers, any other the entrance-exam papers of that type. */
    private JsonObject paperList(Router.Req req) {
        store.user(req);
        String type = req.str("schoolType");
        List<JsonObject> papers = "lesson".equals(type) ? store.unitPapers(req.str("unitId"), type)
                : store.rows("papers", p -> s(p, "schoolType").equals(type));
        JsonArray list = new JsonArray();
        papers.forEach(p -> list.add(paperInfo(p)));
        JsonObject reply = ok();
        reply.add("papers", list);
        return reply;
    }

    private JsonObject brief(Router.Req req) {
        JsonObject reply = ok();
        reply.addProperty("content", s(paperOf(req), "brief"));
        return reply;
    }

    private static JsonObject topicRow(JsonObject item, int titleId, int topicId) {
        JsonObject row = new JsonObject();
        row.addProperty("id", i(item, "id"));
        row.addProperty("titleId", titleId);
        row.addProperty("topicId", topicId);
        row.addProperty("topicType", s(item, "topicType"));
        row.addProperty("topicOrder", s(item, "topicOrder"));
        row.addProperty("topicContent", s(item, "topicContent"));
        row.addProperty("topicOption", item.has("topicOption") ? item.get("topicOption").toString() : "");
        row.addProperty("topicAnswer", s(item, "topicAnswer"));
        row.addProperty("topicAnalyze", s(item, "topicAnalyze"));
        // An article's picture: the CET paper shows it above the text.
        row.addProperty("url", s(item, "picture"));
        return row;
    }

    /** The topic list the paper screens parse: titleList, subTitle, topicList, dtlList, timer. */
    static JsonObject topicJson(JsonObject paper) {
        JsonArray titleList = new JsonArray();
        JsonObject subTitle = new JsonObject();
        JsonObject topicList = new JsonObject();
        JsonObject dtlList = new JsonObject();
        for (JsonElement t : paper.getAsJsonArray("titles")) {
            JsonObject title = t.getAsJsonObject();
            int titleId = i(title, "id");
            JsonObject titleRow = new JsonObject();
            for (String key : new String[]{"id", "title_order", "title_content", "topic_type", "topic_score", "hint_article"}) {
                titleRow.add(key, title.get(key));
            }
            titleList.add(titleRow);
            if (title.has("subTitle")) {
                JsonObject sub = title.getAsJsonObject("subTitle").deepCopy();
                sub.addProperty("title_id", titleId);
                subTitle.add(String.valueOf(titleId), sub);
            }
            JsonArray topics = new JsonArray();
            for (JsonElement x : title.getAsJsonArray("topics")) {
                JsonObject topic = x.getAsJsonObject();
                topics.add(topicRow(topic, titleId, i(topic, "id")));
                if (topic.has("dtl")) {
                    JsonArray dtl = new JsonArray();
                    topic.getAsJsonArray("dtl").forEach(d -> dtl.add(topicRow(d.getAsJsonObject(), titleId, i(topic, "id"))));
                    dtlList.add(s(topic, "id"), dtl);
                }
            }
            topicList.add(String.valueOf(titleId), topics);
        }
        JsonObject reply = ok();
        reply.addProperty("paperId", i(paper, "id"));
        reply.addProperty("paperName", s(paper, "paperName"));
        reply.add("titleList", titleList);
        reply.add("subTitle", subTitle.size() == 0 ? JsonNull.INSTANCE : subTitle);
        reply.add("topicList", topicList);
        reply.add("dtlList", dtlList.size() == 0 ? JsonNull.INSTANCE : dtlList);
        reply.addProperty("timer", i(paper, "timer"));
        return reply;
    }

    private JsonObject topicList(Router.Req req) {
        return topicJson(paperOf(req));
    }

    private JsonObject checkVip(Router.Req req) {
        JsonObject user = store.user(req);
        JsonObject reply = store.isVip(user) || store.trialsLeft(user) > 0 ? ok() : Store.trialOver();
        reply.addProperty("vip", store.isVip(user));
        return reply;
    }

    private JsonObject startPaper(Router.Req req) {
        JsonObject user = store.user(req);
        JsonObject paper = paperOf(req);
        if (!store.useTrial(user)) {
            return Store.trialOver();
        }
        int recordId = store.nextId();
        JsonObject attempt = new JsonObject();
        attempt.addProperty("uid", i(user, "uid"));
        attempt.addProperty("paperId", i(paper, "id"));
        attempt.addProperty("start", System.currentTimeMillis());
        store.attempts.put(recordId, attempt);
        JsonObject reply = ok();
        reply.addProperty("id", recordId);
        reply.addProperty("timer", i(paper, "timer"));
        return reply;
    }

    /** Scores the answers against the paper and keeps the result as the user's paper record. */
    private JsonObject submit(Router.Req req) {
        JsonObject user = store.user(req);
        JsonObject paper = paperOf(req);
        JsonElement parsed = req.str("userInput").startsWith("[") ? JsonParser.parseString(req.str("userInput")) : new JsonArray();
        BigDecimal score = BigDecimal.ZERO;
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement t : paper.getAsJsonArray("titles")) {
            for (JsonElement x : t.getAsJsonObject().getAsJsonArray("topics")) {
                int count = x.getAsJsonObject().has("dtl") ? x.getAsJsonObject().getAsJsonArray("dtl").size() : 1;
                total = total.add(t.getAsJsonObject().get("topic_score").getAsBigDecimal().multiply(BigDecimal.valueOf(count)));
            }
        }
        JsonArray graded = new JsonArray();
        for (JsonElement e : parsed.getAsJsonArray()) {
            JsonObject in = e.getAsJsonObject();
            int id = in.has("dtlId") && !in.get("dtlId").isJsonNull() ? i(in, "dtlId") : i(in, "topicId");
            JsonObject answer = answers.get(id);
            boolean right = answer != null && matches(s(in, "userInput"), s(answer, "answer"));
            if (right) {
                score = score.add(answer.get("score").getAsBigDecimal());
            }
            JsonObject row = new JsonObject();
            row.addProperty("topicId", i(in, "topicId"));
            if (in.has("dtlId") && !in.get("dtlId").isJsonNull()) {
                row.addProperty("dtlId", id);
            }
            row.addProperty("rightFlag", right);
            row.addProperty("userInput", s(in, "userInput"));
            graded.add(row);
        }
        String lastInput = "";
        for (JsonElement e : user.getAsJsonArray("papers")) {
            if (s(e.getAsJsonObject(), "paperid").equals(s(paper, "id"))) {
                lastInput = e.getAsJsonObject().get("userInput").toString();
            }
        }
        JsonObject attempt = store.attempts.remove(req.num("recordId", -1));
        int recordId = attempt == null ? store.nextId() : req.num("recordId", -1);
        long start = attempt == null ? System.currentTimeMillis() : attempt.get("start").getAsLong();
        JsonObject unit = store.row("units", "id", s(paper, "unitId"));
        JsonObject book = store.bookOfUnit(s(paper, "unitId"));
        JsonObject record = new JsonObject();
        record.addProperty("recordid", String.valueOf(recordId));
        record.addProperty("paperid", s(paper, "id"));
        record.addProperty("papertype", s(paper, "schoolType"));
        record.addProperty("papername", s(paper, "paperName"));
        record.addProperty("paperscore", score.stripTrailingZeros().toPlainString());
        record.addProperty("usehelp", req.flag("useHelp") ? 1 : 0);
        record.addProperty("completeind", "1");
        record.addProperty("gamedate", Store.now());
        record.addProperty("winind", score.multiply(BigDecimal.valueOf(2)).compareTo(total) >= 0 ? "1" : "0");
        record.addProperty("usetime", String.valueOf((System.currentTimeMillis() - start) / 1000));
        record.addProperty("unitname", s(unit, "unit_name"));
        record.addProperty("bookname", s(book, "book_name"));
        record.add("userInput", graded);
        user.getAsJsonArray("papers").add(record);
        JsonObject reply = ok();
        reply.addProperty("recordId", recordId);
        reply.addProperty("score", score.stripTrailingZeros().toPlainString());
        reply.addProperty("totalScore", total.stripTrailingZeros().toPlainString());
        reply.addProperty("last_input", lastInput);
        reply.add("topicList", topicJson(paper));
        return reply;
    }

    /** One answer sent as it is typed; it is checked and kept with the running attempt. */
    private JsonObject submitOne(Router.Req req) {
        store.user(req);
        int id = req.num("dtlId", 0) != 0 ? req.num("dtlId", 0) : req.num("topicId", -1);
        JsonObject answer = answers.get(id);
        if (answer == null) {
            return err("0001", "题目不存在");
        }
        boolean right = matches(req.str("userInput"), s(answer, "answer"));
        JsonObject attempt = store.attempts.get(req.num("recordId", -1));
        if (attempt != null) {
            if (!attempt.has("inputs")) {
                attempt.add("inputs", new JsonObject());
            }
            JsonObject input = new JsonObject();
            input.addProperty("userInput", req.str("userInput"));
            input.addProperty("rightFlag", right);
            attempt.getAsJsonObject("inputs").add(String.valueOf(id), input);
            attempt.addProperty("useTime", req.num("countNum", 0));
        }
        JsonObject reply = ok();
        reply.addProperty("rightFlag", right);
        return reply;
    }

    /** A stored paper record: the paper's topics with the user's scored answers. */
    private JsonObject recordTopicList(Router.Req req) {
        JsonObject user = store.user(req);
        for (JsonElement e : user.getAsJsonArray("papers")) {
            JsonObject record = e.getAsJsonObject();
            if (s(record, "recordid").equals(req.str("recordId"))) {
                JsonObject paper = paperOf(req);
                JsonObject reply = topicJson(paper);
                JsonArray inputs = record.get("userInput").deepCopy().getAsJsonArray();
                // A question left unanswered was not sent: it counts as wrong, with no input.
                Set<String> answered = new HashSet<>();
                inputs.forEach(in -> answered.add(s(in.getAsJsonObject(), "topicId") + "_" + s(in.getAsJsonObject(), "dtlId")));
                for (JsonElement t : paper.getAsJsonArray("titles")) {
                    for (JsonElement x : t.getAsJsonObject().getAsJsonArray("topics")) {
                        JsonObject topic = x.getAsJsonObject();
                        if (!topic.has("dtl")) {
                            unanswered(inputs, answered, topic, null);
                        } else {
                            topic.getAsJsonArray("dtl").forEach(d -> unanswered(inputs, answered, topic, d.getAsJsonObject()));
                        }
                    }
                }
                reply.add("userInput", inputs);
                return reply;
            }
        }
        return err("0001", "记录不存在");
    }

    private static void unanswered(JsonArray inputs, Set<String> answered, JsonObject topic, JsonObject dtl) {
        if (answered.add(s(topic, "id") + "_" + s(dtl, "id"))) {
            JsonObject missing = new JsonObject();
            missing.addProperty("topicId", i(topic, "id"));
            if (dtl != null) {
                missing.addProperty("dtlId", i(dtl, "id"));
            }
            missing.addProperty("rightFlag", false);
            inputs.add(missing);
        }
    }

    private JsonObject listening(Router.Req req) {
        JsonObject paper = paperOf(req);
        JsonArray list = new JsonArray();
        for (JsonElement t : paper.getAsJsonArray("titles")) {
            for (JsonElement x : t.getAsJsonObject().getAsJsonArray("topics")) {
                if (!s(x.getAsJsonObject(), "listening").isEmpty()) {
                    JsonObject row = new JsonObject();
                    row.addProperty("topicId", s(x.getAsJsonObject(), "id"));
                    row.addProperty("storageLocation", s(x.getAsJsonObject(), "listening"));
                    list.add(row);
                }
            }
        }
        JsonObject reply = ok();
        reply.addProperty("storageLocation", s(paper, "listening"));
        reply.add("listeningList", list);
        return reply;
    }

    private JsonObject translation(Router.Req req) {
        JsonObject paper = paperOf(req);
        for (JsonElement t : paper.getAsJsonArray("titles")) {
            for (JsonElement x : t.getAsJsonObject().getAsJsonArray("topics")) {
                if (i(x.getAsJsonObject(), "id") == req.num("topicId", -1)) {
                    JsonObject reply = ok();
                    reply.addProperty("article", s(x.getAsJsonObject(), "topicContent"));
                    reply.addProperty("translation", s(x.getAsJsonObject(), "translation"));
                    return reply;
                }
            }
        }
        return err("0001", "该题没有原文或译文");
    }

    private JsonObject searchWord(Router.Req req) {
        JsonObject word = store.lookUpWord(req.str("word"));
        if (word == null) {
            JsonObject reply = err("0001", "暂无该词释义");
            reply.add("word", JsonNull.INSTANCE);
            return reply;
        }
        JsonObject info = store.wordInfo(word);
        JsonObject reply = ok();
        reply.addProperty("url", s(info, "url"));
        info.remove("url");
        info.remove("speakUrl");
        info.remove("id");
        reply.add("word", info);
        return reply;
    }
}
