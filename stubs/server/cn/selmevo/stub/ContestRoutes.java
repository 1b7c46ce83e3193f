// Stand-in for the app's server: contests (sign-ups, fees, start checks, contest games and papers, ranks),
// contest membership, articles and their dictation, Chinese / subject units and digital papers.
package cn.selmevo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static cn.selmevo.stub.Router.err;
import static cn.selmevo.stub.Router.ok;
import static cn.selmevo.stub.Store.i;
import static cn.selmevo.stub.Store.s;

/**
 * Home/AppContest, the contest forms of Home/AppUser and Home/AppProduct, Home/AppTopic/getArticleListening
 * and api/appContest. A contest (data.json "contests") has a type (1, 2 word contests, 3 improve, 4 school,
 * 5 agency, 6 Chinese, 7 subject, 8 digital), books, modes (1 loop, 2 team with groups A = 0 and B = 1,
 * 3 training) and rounds; a round may carry a fee. Round 0 stands for the contest itself (the contest home).
 * Sign-ups, contest games and contest paper results start from data.json and are kept here. Fees and
 * memberships are ordered but never paid, so a fee round can't be joined and nobody is a member.
 */
class ContestRoutes {

    private final Store store;
    private final TopicRoutes topics;
    private final JsonArray signUps;
    /** One row per player of a contest game: its contest, round, group and unit; the result is read from the game record. */
    private final JsonArray contestGames;
    /** One row per contest paper attempt; the score is read from the paper record. */
    private final JsonArray paperResults;

    ContestRoutes(Store store, Router router, TopicRoutes topics, ApiRoutes api) {
        this.store = store;
        this.topics = topics;
        signUps = store.data.getAsJsonArray("contestSignUps").deepCopy();
        contestGames = store.data.getAsJsonArray("contestGames").deepCopy();
        paperResults = store.data.getAsJsonArray("contestPaperResults").deepCopy();
        for (JsonObject article : store.rows("contestArticles", a -> true)) {
            JsonObject paper = writePaper(article);
            store.data.getAsJsonArray("papers").add(paper);
            for (JsonElement x : paper.getAsJsonArray("titles").get(0).getAsJsonObject().getAsJsonArray("topics")) {
                answer(i(x.getAsJsonObject(), "id"), s(x.getAsJsonObject(), "topicAnswer"), new JsonPrimitive(1));
            }
        }
        for (JsonObject digital : store.rows("digitalPapers", p -> true)) {
            for (JsonElement t : digital.getAsJsonArray("titles")) {
                for (JsonElement x : t.getAsJsonObject().getAsJsonArray("details")) {
                    answer(i(x.getAsJsonObject(), "id"), s(x.getAsJsonObject(), "topicAnswer"), t.getAsJsonObject().get("topicScore"));
                }
            }
        }
        String area = "Home/AppContest/";
        router.add(area + "getContestList", this::contestList);
        router.add(area + "getAgencyContestInfo", this::agencyContestInfo);
        router.add(area + "getContestBook", this::contestBook);
        router.add(area + "getSchoolContestBook", this::contestBook);
        router.add(area + "getContestMode", this::contestMode);
        router.add(area + "getContestRound", this::contestRound);
        router.add(area + "showContestContent", this::contestContent);
        router.add(area + "enterContest", this::enterContest);
        router.add(area + "enterDetail", this::enterDetail);
        router.add(area + "checkContestStart", req -> checkStart(req, false));
        router.add(area + "checkApplyAndStart", req -> checkStart(req, true));
        router.add(area + "checkUser", this::checkUser);
        router.add(area + "checkMateUser", this::checkMateUser);
        router.add(area + "saveUserGame", this::saveUserGame);
        router.add(area + "getContestRank", this::contestRank);
        router.add(area + "getContestPaperRank", this::paperRank);
        router.add(area + "getContestGameRecord", this::gameRecord);
        router.add(area + "getContestSchool", this::contestSchool);
        router.add(area + "getSchoolContestGroup", this::schoolGroups);
        router.add(area + "chooseLesson", req -> units(req, false));
        router.add(area + "chooseImproveContestLesson", req -> units(req, true));
        router.add(area + "checkUserPaper", this::checkUserPaper);
        router.add(area + "getSingleUnitPaperId", req -> firstPaper(req, "lesson"));
        router.add(area + "getSingleUnitWriteId", req -> firstPaper(req, "Write"));
        router.add(area + "startPaper", this::startPaper);
        router.add(area + "checkVip", this::checkVip);
        router.add(area + "checkUnitVip", this::checkVip);
        router.add(area + "generateAlipayOrder", req -> feeOrder(req, "alipay"));
        router.add(area + "generateWxpayOrder", req -> feeOrder(req, "wxpay"));
        router.add(area + "generateNewAlipayOrder", req -> vipOrder(req, "alipay"));
        router.add(area + "generateNewWxpayOrder", req -> vipOrder(req, "wxpay"));
        router.add(area + "getUnitArticleList", this::unitArticles);
        router.add(area + "getUnitArticlePaper", this::articlePaper);
        router.add(area + "getArticleTranslation", this::articleTranslation);
        router.add(area + "loadArticleWriteTopic", this::articleWriteTopic);
        router.add("Home/AppTopic/getArticleListening", this::articleListening);
        router.add("Home/AppUser/getContestVip", this::contestVip);
        router.add("Home/AppProduct/getContestProduct", this::contestProducts);
        api.add("api/appContest/contestUnitList", this::apiUnits);
        api.add("api/appContest/contestArticleList", this::apiArticles);
        api.add("api/appContest/digitalArticleList", this::digitalArticles);
        api.add("api/appContest/digitalPaperDetail", this::digitalPaper);
    }

    private void answer(int id, String answer, JsonElement score) {
        JsonObject entry = new JsonObject();
        entry.addProperty("answer", answer);
        entry.add("score", score);
        topics.answers.put(id, entry);
    }

    // ---- contests, books, units ----

    private JsonObject contest(String contestId) {
        JsonObject contest = store.row("contests", "contestId", contestId);
        if (contest == null) {
            throw new Router.Halt(err("0001", "竞赛不存在"));
        }
        return contest;
    }

    private static boolean open(JsonObject contest) {
        return "open".equals(s(contest, "status"));
    }

    private static boolean hasBook(JsonObject contest, String bookId) {
        return contest.getAsJsonArray("books").contains(new JsonPrimitive(bookId));
    }

    private void checkBook(JsonObject contest, String bookId) {
        if (!hasBook(contest, bookId)) {
            throw new Router.Halt(err("0001", "该书不在本次竞赛中"));
        }
    }

    /** A book of the word lists, or one of the contest's own (Chinese, subject, digital). */
    private JsonObject book(String bookId) {
        JsonObject book = store.row("books", "book", bookId);
        return book != null ? book : store.row("contestBooks", "book", bookId);
    }

    private JsonObject unit(String unitId) {
        JsonObject unit = store.row("units", "id", unitId);
        return unit != null ? unit : store.row("contestUnits", "id", unitId);
    }

    private List<JsonObject> bookUnits(String bookId) {
        List<JsonObject> units = store.rows("units", u -> s(u, "book").equals(bookId));
        units.addAll(store.rows("contestUnits", u -> s(u, "book").equals(bookId)));
        return units;
    }

    private JsonObject bookRow(String bookId) {
        JsonObject row = new JsonObject();
        row.addProperty("bookId", bookId);
        row.addProperty("bookName", s(book(bookId), "book_name"));
        return row;
    }

    private JsonObject contestList(Router.Req req) {
        JsonArray list = new JsonArray();
        for (JsonObject c : store.rows("contests", c -> s(c, "contestType").equals(req.str("contestType")) && open(c))) {
            JsonObject row = new JsonObject();
            row.addProperty("contestId", i(c, "contestId"));
            row.addProperty("contestName", s(c, "contestName"));
            list.add(row);
        }
        JsonObject reply = ok();
        reply.add("contestList", list);
        return reply;
    }

    /** Whether an open contest of the type is running. */
    private JsonObject agencyContestInfo(Router.Req req) {
        return store.rows("contests", c -> s(c, "contestType").equals(req.str("contestType")) && open(c)).isEmpty()
                ? err("0001", "暂无进行中的竞赛") : ok();
    }

    private JsonObject contestBook(Router.Req req) {
        JsonObject contest = contest(req.str("contestId"));
        JsonArray list = new JsonArray();
        for (JsonElement b : contest.getAsJsonArray("books")) {
            if (req.str("bookId").isEmpty() || req.str("bookId").equals(b.getAsString())) {
                list.add(bookRow(b.getAsString()));
            }
        }
        JsonObject reply = ok();
        reply.add("bookList", list);
        reply.addProperty("contestId", i(contest, "contestId"));
        reply.addProperty("contestName", s(contest, "contestName"));
        return reply;
    }

    private JsonObject contestMode(Router.Req req) {
        JsonObject contest = contest(req.str("contestId"));
        JsonArray list = new JsonArray();
        for (JsonElement m : contest.getAsJsonArray("modes")) {
            list.add(store.row("contestModes", "modeId", m.getAsString()).deepCopy());
        }
        JsonObject reply = ok();
        reply.add("modeList", list);
        reply.addProperty("contestId", i(contest, "contestId"));
        reply.addProperty("contestName", s(contest, "contestName"));
        return reply;
    }

    /** Units of a contest book; the improve form adds the counts of its unit menu. */
    private JsonObject units(Router.Req req, boolean improve) {
        store.user(req);
        JsonObject contest = contest(req.str("contestId"));
        checkBook(contest, req.str("book"));
        JsonArray list = new JsonArray();
        for (JsonObject unit : bookUnits(req.str("book"))) {
            JsonObject row = IndexRoutes.unitRow(store, unit);
            if (improve) {
                row.addProperty("test_paper_count", i(row, "paper_count"));
                row.addProperty("exercise_count", i(row, "paper_count"));
                row.addProperty("article_count", articles(s(unit, "id")).size());
            }
            list.add(row);
        }
        JsonObject reply = ok();
        reply.add("unitInfo", list);
        return reply;
    }

    // ---- sign-ups and start checks ----

    private JsonObject signUp(int uid, String contestId, String bookId, int roundId, int modeId) {
        for (JsonElement e : signUps) {
            JsonObject row = e.getAsJsonObject();
            if (i(row, "uid") == uid && s(row, "contestId").equals(contestId) && s(row, "bookId").equals(bookId)
                    && sameRound(row, roundId, modeId)) {
                return row;
            }
        }
        return null;
    }

    /** Round 0 is the contest itself: its sign-ups and games count whatever mode a screen sends. */
    private static boolean sameRound(JsonObject row, int roundId, int modeId) {
        return i(row, "roundId") == roundId && (roundId == 0 || i(row, "modeId") == modeId);
    }

    private JsonObject round(JsonObject contest, int roundId) {
        JsonObject round = store.row("contestRounds", "roundId", String.valueOf(roundId));
        if (round == null || i(round, "contestId") != i(contest, "contestId")) {
            throw new Router.Halt(err("0001", "比赛轮次不存在"));
        }
        return round;
    }

    private static String groupName(int groupId) {
        return groupId == 1 ? "B组" : "A组";
    }

    /** The school member row of the user, or null. */
    private static JsonObject member(JsonObject contest, int uid) {
        if (!contest.has("members")) {
            return null;
        }
        for (JsonElement e : contest.getAsJsonArray("members")) {
            if (i(e.getAsJsonObject(), "uid") == uid) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean school(JsonObject contest) {
        return i(contest, "contestType") == 4;
    }

    private JsonObject contestRound(Router.Req req) {
        JsonObject contest = contest(req.str("contestId"));
        int uid = req.num("uid", 0);
        JsonArray list = new JsonArray();
        for (JsonObject round : store.rows("contestRounds", r -> i(r, "contestId") == i(contest, "contestId")
                && i(r, "modeId") == req.num("modeId", 0))) {
            JsonObject mine = signUp(uid, s(contest, "contestId"), req.str("bookId"), i(round, "roundId"), i(round, "modeId"));
            JsonObject row = new JsonObject();
            row.addProperty("roundId", i(round, "roundId"));
            row.addProperty("roundName", s(round, "roundName"));
            row.addProperty("modeId", i(round, "modeId"));
            row.addProperty("groupId", mine == null ? 0 : i(mine, "groupId"));
            row.addProperty("groupName", mine == null || i(round, "modeId") != 2 ? "" : groupName(i(mine, "groupId")));
            row.addProperty("userStatus", mine == null ? 0 : 1);
            list.add(row);
        }
        JsonObject reply = ok();
        reply.add("roundList", list);
        return reply;
    }

    /** The current word contest's books with the user's sign-up and the last contest each book was in. */
    private JsonObject contestContent(Router.Req req) {
        List<JsonObject> current = store.rows("contests", c -> i(c, "contestType") == 1 && open(c));
        if (current.isEmpty()) {
            return err("0001", "暂无进行中的竞赛");
        }
        JsonObject contest = current.get(0);
        int uid = req.num("uid", 0);
        JsonArray list = new JsonArray();
        boolean entered = false;
        for (JsonElement b : contest.getAsJsonArray("books")) {
            String bookId = b.getAsString();
            JsonObject row = bookRow(bookId);
            row.addProperty("contestId", s(contest, "contestId"));
            row.addProperty("contestName", s(contest, "contestName"));
            boolean signed = signUp(uid, s(contest, "contestId"), bookId, 0, 1) != null;
            entered |= signed;
            row.addProperty("userStatus", signed ? 1 : 0);
            List<JsonObject> past = store.rows("contests", c -> i(c, "contestType") == 1 && !open(c) && hasBook(c, bookId));
            past.sort(Comparator.comparing((JsonObject c) -> s(c, "endDate")).reversed());
            row.addProperty("lastContestId", past.isEmpty() ? "" : s(past.get(0), "contestId"));
            row.addProperty("lastContestName", past.isEmpty() ? "" : s(past.get(0), "contestName"));
            list.add(row);
        }
        JsonObject reply = ok();
        reply.addProperty("contestId", s(contest, "contestId"));
        reply.addProperty("title", s(contest, "title"));
        reply.addProperty("content", s(contest, "content"));
        reply.addProperty("contestDetail", s(contest, "contestName") + "：" + s(contest, "startDate") + " 至 " + s(contest, "endDate"));
        reply.addProperty("enterStatus", entered ? 1 : 0);
        reply.addProperty("showMessage", "");
        reply.add("bookList", list);
        return reply;
    }

    /**
     * Signs up or, with cancelType 1, cancels; a round with a fee asks for it instead of signing up.
     * A school contest takes its members, each in the own group.
     */
    private JsonObject enterContest(Router.Req req) {
        JsonObject user = store.user(req);
        JsonObject contest = contest(req.str("contestId"));
        checkBook(contest, req.str("bookId"));
        if (!open(contest)) {
            return err("0001", "本次竞赛已结束");
        }
        int roundId = req.num("roundId", 0);
        int modeId = req.num("modeId", 1);
        int groupId = req.num("groupId", 0);
        JsonObject round = roundId == 0 ? null : round(contest, roundId);
        if (round != null && "closed".equals(s(round, "status"))) {
            return err("0001", "本轮比赛已结束");
        }
        JsonObject member = member(contest, i(user, "uid"));
        if (school(contest) && (member == null || i(member, "groupid") != groupId)) {
            return err("0001", "您不在该组，不能参加该组的竞赛");
        }
        JsonObject mine = signUp(i(user, "uid"), s(contest, "contestId"), req.str("bookId"), roundId, modeId);
        if (req.num("cancelType", 0) == 1) {
            if (mine == null) {
                return err("0001", "您尚未报名");
            }
            if (i(mine, "groupId") != groupId) {
                return err("0001", "您已报名" + groupName(i(mine, "groupId")) + "，请先取消报名");
            }
            signUps.remove(mine);
            return err("0000", "取消报名成功");
        }
        if (mine != null) {
            return err("0001", "您已报名，请勿重复报名");
        }
        if (round != null && round.has("feeId")) {
            JsonObject reply = err("0000", "请先支付报名费");
            reply.addProperty("needFee", true);
            reply.addProperty("feeId", i(round, "feeId"));
            reply.addProperty("feeType", i(round, "feeType"));
            reply.addProperty("fee", s(round, "fee"));
            return reply;
        }
        JsonObject row = new JsonObject();
        row.addProperty("uid", i(user, "uid"));
        row.addProperty("contestId", i(contest, "contestId"));
        row.addProperty("bookId", req.str("bookId"));
        row.addProperty("roundId", roundId);
        row.addProperty("modeId", modeId);
        row.addProperty("groupId", groupId);
        signUps.add(row);
        JsonObject reply = err("0000", modeId == 2 ? "报名成功，您在" + groupName(groupId) : "报名成功");
        reply.addProperty("needFee", false);
        return reply;
    }

    private JsonObject enterDetail(Router.Req req) {
        JsonObject contest = contest(req.str("contestId"));
        int roundId = req.num("roundId", 0);
        int modeId = req.num("modeId", 1);
        int uid = req.num("uid", 0);
        int count = 0;
        for (JsonElement e : signUps) {
            JsonObject row = e.getAsJsonObject();
            if (s(row, "contestId").equals(s(contest, "contestId")) && s(row, "bookId").equals(req.str("bookId"))
                    && sameRound(row, roundId, modeId)) {
                count++;
            }
        }
        int wins = 0;
        int games = 0;
        for (JsonObject game : results(s(contest, "contestId"), req.str("bookId"), roundId, modeId, null)) {
            if (i(game, "uid") == uid) {
                games++;
                wins += i(game, "winind");
            }
        }
        JsonArray details = new JsonArray();
        details.add("竞赛：" + s(contest, "contestName"));
        details.add("书目：" + s(book(req.str("bookId")), "book_name"));
        details.add("比赛时间：" + s(contest, "startDate") + " 至 " + s(contest, "endDate"));
        details.add("报名状态：" + (signUp(uid, s(contest, "contestId"), req.str("bookId"), roundId, modeId) == null ? "未报名" : "已报名"));
        details.add("报名人数：" + count);
        details.add("我的战绩：" + wins + "胜" + (games - wins) + "负");
        JsonObject reply = ok();
        reply.add("detailList", details);
        return reply;
    }

    /** The contest and round may be played now; the apply form also needs the user's sign-up. */
    private JsonObject checkStart(Router.Req req, boolean apply) {
        JsonObject user = store.user(req);
        JsonObject contest = contest(req.str("contestId"));
        checkBook(contest, req.str("bookId"));
        if (!open(contest)) {
            return err("0001", "本次竞赛已结束");
        }
        int roundId = req.num("roundId", 0);
        if (roundId != 0) {
            String status = s(round(contest, roundId), "status");
            if ("notStarted".equals(status)) {
                return err("0001", "本轮比赛尚未开始");
            }
            if ("closed".equals(status)) {
                return err("0001", "本轮比赛已结束");
            }
        }
        if (school(contest) && member(contest, i(user, "uid")) == null) {
            return err("0001", "您不是本校参赛选手");
        }
        if (apply) {
            checkSignedUp(contest, user, req);
        }
        JsonObject reply = ok();
        reply.addProperty("tableNum", i(contest, "tableNum"));
        return reply;
    }

    /** A school member, or signed up for the round (and the group in a team round). */
    private void checkSignedUp(JsonObject contest, JsonObject user, Router.Req req) {
        if (school(contest)) {
            if (member(contest, i(user, "uid")) == null) {
                throw new Router.Halt(err("0001", "您不是本校参赛选手"));
            }
            return;
        }
        JsonObject mine = signUp(i(user, "uid"), s(contest, "contestId"), req.str("bookId"), req.num("roundId", 0), req.num("modeId", 1));
        if (mine == null) {
            throw new Router.Halt(err("0001", "您尚未报名本轮比赛"));
        }
        if (req.num("modeId", 1) == 2 && i(mine, "groupId") != req.num("groupId", 0)) {
            throw new Router.Halt(err("0001", "您已报名" + groupName(i(mine, "groupId"))));
        }
    }

    private void checkUnit(String bookId, String unitId) {
        JsonObject unit = unit(unitId);
        if (unit == null || !s(unit, "book").equals(bookId)) {
            throw new Router.Halt(err("0001", "单元不存在"));
        }
    }

    private JsonObject checkUser(Router.Req req) {
        JsonObject user = store.user(req);
        JsonObject contest = contest(req.str("contestId"));
        if (!open(contest)) {
            return err("0001", "本次竞赛已结束");
        }
        checkUnit(req.str("bookId"), req.str("unitId"));
        checkSignedUp(contest, user, req);
        return ok();
    }

    /** The mate must be in the same round; in a team round, in the other group. */
    private JsonObject checkMateUser(Router.Req req) {
        JsonObject user = store.user(req);
        JsonObject contest = contest(req.str("contestId"));
        checkSignedUp(contest, user, req);
        int mateId = req.num("mateUserId", 0);
        if (mateId == i(user, "uid") || store.userById(mateId) == null) {
            return err("0001", "对手不存在");
        }
        if (school(contest)) {
            return member(contest, mateId) == null ? err("0001", "对手不是本校参赛选手") : ok();
        }
        JsonObject mate = signUp(mateId, s(contest, "contestId"), req.str("bookId"), req.num("roundId", 0), req.num("modeId", 1));
        if (mate == null) {
            return err("0001", "对手尚未报名本轮比赛");
        }
        if (req.num("modeId", 1) == 2 && i(mate, "groupId") == req.num("groupId", 0)) {
            return err("0001", "对手与您同在" + groupName(i(mate, "groupId")) + "，请选择其他对手");
        }
        return ok();
    }

    /**
     * Ties a running double game to the contest round, for the ranks and records. The right seat
     * may come before its getGameWord has made it a player: it is the game's mate then.
     */
    private JsonObject saveUserGame(Router.Req req) {
        JsonObject user = store.user(req);
        JsonObject contest = contest(req.str("contestId"));
        JsonObject game = store.games.get(req.str("gameId"));
        if (game == null || !game.getAsJsonObject("players").has(s(user, "uid")) && i(game, "mateId") != i(user, "uid")) {
            return err("0001", "比赛不存在或已结束");
        }
        for (JsonElement e : contestGames) {
            if (s(e.getAsJsonObject(), "gameId").equals(req.str("gameId")) && i(e.getAsJsonObject(), "uid") == i(user, "uid")) {
                return ok();
            }
        }
        int mateId = i(game, "mateId");
        for (String id : game.getAsJsonObject("players").keySet()) {
            if (!id.equals(s(user, "uid"))) {
                mateId = Integer.parseInt(id);
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("gameId", req.str("gameId"));
        row.addProperty("uid", i(user, "uid"));
        row.addProperty("mateId", mateId);
        row.addProperty("contestId", i(contest, "contestId"));
        row.addProperty("bookId", req.str("bookId"));
        row.addProperty("roundId", req.num("roundId", 0));
        row.addProperty("modeId", req.num("modeId", 1));
        row.addProperty("groupId", req.num("groupId", 0));
        row.addProperty("unitId", req.str("unitId"));
        contestGames.add(row);
        return ok();
    }

    // ---- results and ranks ----

    /** The finished contest games of a round, each with its result from the player's game record. */
    private List<JsonObject> results(String contestId, String bookId, Integer roundId, Integer modeId, Integer uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : contestGames) {
            JsonObject row = e.getAsJsonObject();
            if (!s(row, "contestId").equals(contestId) || !s(row, "bookId").equals(bookId)
                    || roundId != null && !sameRound(row, roundId, modeId)
                    || uid != null && i(row, "uid") != uid) {
                continue;
            }
            JsonObject result = row.deepCopy();
            if (!row.has("winind")) {
                JsonObject record = null;
                for (JsonElement g : store.userById(i(row, "uid")).getAsJsonArray("games")) {
                    if (s(g.getAsJsonObject(), "gameid").equals(s(row, "gameId"))) {
                        record = g.getAsJsonObject();
                    }
                }
                if (record == null) {
                    continue;
                }
                for (String key : new String[]{"winind", "usetime", "gamedate"}) {
                    result.addProperty(key, s(record, key));
                }
            }
            out.add(result);
        }
        return out;
    }

    private static String name(JsonObject user) {
        return user == null ? "" : s(user, "userName");
    }

    /** Ranks players by points (most first), then time (least first). */
    private JsonArray ranked(Map<Integer, BigDecimal[]> totals) {
        List<Map.Entry<Integer, BigDecimal[]>> rows = new ArrayList<>(totals.entrySet());
        rows.sort(Comparator.comparing((Map.Entry<Integer, BigDecimal[]> r) -> r.getValue()[0]).reversed()
                .thenComparing(r -> r.getValue()[1]));
        JsonArray list = new JsonArray();
        for (int n = 0; n < rows.size(); n++) {
            JsonObject row = new JsonObject();
            row.addProperty("userRank", String.valueOf(n + 1));
            row.addProperty("userId", String.valueOf(rows.get(n).getKey()));
            row.addProperty("userName", name(store.userById(rows.get(n).getKey())));
            row.addProperty("userBonus", rows.get(n).getValue()[0].stripTrailingZeros().toPlainString());
            row.addProperty("userTime", rows.get(n).getValue()[1].toPlainString());
            list.add(row);
        }
        return list;
    }

    private static void add(Map<Integer, BigDecimal[]> totals, int uid, String points, String time) {
        BigDecimal[] total = totals.computeIfAbsent(uid, k -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO});
        total[0] = total[0].add(new BigDecimal(points.isEmpty() ? "0" : points));
        total[1] = total[1].add(new BigDecimal(time.isEmpty() ? "0" : time));
    }

    /** A round's players (of one group in a team round, or a school's members): one point per game won, time summed. */
    private JsonObject contestRank(Router.Req req) {
        JsonObject contest = contest(req.str("contestId"));
        int roundId = req.num("roundId", 0);
        int modeId = req.num("modeId", 1);
        boolean team = modeId == 2;
        Map<Integer, BigDecimal[]> totals = new LinkedHashMap<>();
        for (JsonElement e : signUps) {
            JsonObject row = e.getAsJsonObject();
            if (!school(contest) && s(row, "contestId").equals(s(contest, "contestId")) && s(row, "bookId").equals(req.str("bookId"))
                    && sameRound(row, roundId, modeId) && (!team || i(row, "groupId") == req.num("groupId", 0))) {
                add(totals, i(row, "uid"), "0", "0");
            }
        }
        if (school(contest)) {
            for (JsonElement e : contest.getAsJsonArray("members")) {
                if (req.num("groupId", 0) == 0 || i(e.getAsJsonObject(), "groupid") == req.num("groupId", 0)) {
                    add(totals, i(e.getAsJsonObject(), "uid"), "0", "0");
                }
            }
        }
        for (JsonObject game : results(s(contest, "contestId"), req.str("bookId"), roundId, modeId, null)) {
            if (team ? i(game, "groupId") == req.num("groupId", 0) : !school(contest) || totals.containsKey(i(game, "uid"))) {
                add(totals, i(game, "uid"), s(game, "winind"), s(game, "usetime"));
            }
        }
        JsonObject reply = ok();
        reply.add("rankList", ranked(totals));
        return reply;
    }

    /** Contest paper results of a school group: the best score of each paper, summed. */
    private JsonObject paperRank(Router.Req req) {
        JsonObject contest = contest(req.str("contestId"));
        Map<String, JsonObject> best = new LinkedHashMap<>();
        for (JsonObject result : paperResults(contest, req.str("bookId"))) {
            if (req.num("groupId", 0) != 0 && i(result, "groupId") != req.num("groupId", 0)) {
                continue;
            }
            String key = s(result, "uid") + "_" + s(result, "paperId");
            JsonObject known = best.get(key);
            if (known == null || new BigDecimal(s(result, "paperscore")).compareTo(new BigDecimal(s(known, "paperscore"))) > 0) {
                best.put(key, result);
            }
        }
        Map<Integer, BigDecimal[]> totals = new LinkedHashMap<>();
        best.values().forEach(r -> add(totals, i(r, "uid"), s(r, "paperscore"), s(r, "usetime")));
        JsonObject reply = ok();
        reply.add("rankList", ranked(totals));
        return reply;
    }

    /** Submitted contest papers of a contest book, each with its score from the user's paper record. */
    private List<JsonObject> paperResults(JsonObject contest, String bookId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : paperResults) {
            JsonObject row = e.getAsJsonObject();
            if (!s(row, "contestId").equals(s(contest, "contestId")) || !s(row, "bookId").equals(bookId)) {
                continue;
            }
            if (row.has("paperscore")) {
                out.add(row);
                continue;
            }
            for (JsonElement p : store.userById(i(row, "uid")).getAsJsonArray("papers")) {
                if (s(p.getAsJsonObject(), "recordid").equals(s(row, "recordId"))) {
                    JsonObject result = row.deepCopy();
                    result.addProperty("paperscore", s(p.getAsJsonObject(), "paperscore"));
                    result.addProperty("usetime", s(p.getAsJsonObject(), "usetime"));
                    out.add(result);
                }
            }
        }
        return out;
    }

    /** A player's finished games of a contest book, newest first, a page of pageSize. */
    private JsonObject gameRecord(Router.Req req) {
        store.user(req);
        JsonObject contest = contest(req.str("contestId"));
        List<JsonObject> games = results(s(contest, "contestId"), req.str("bookId"), null, null, req.num("uid", 0));
        games.sort(Comparator.comparing((JsonObject g) -> s(g, "gamedate")));
        Collections.reverse(games);
        int size = store.conf("pageSize");
        int from = Math.max(0, req.num("currentPage", 0)) * size;
        JsonArray list = new JsonArray();
        for (JsonObject game : games.subList(Math.min(from, games.size()), Math.min(from + size, games.size()))) {
            JsonObject row = new JsonObject();
            row.addProperty("gameid", s(game, "gameId"));
            row.addProperty("bookname", s(book(s(game, "bookId")), "book_name"));
            row.addProperty("unitname", s(unit(s(game, "unitId")), "unit_name"));
            row.addProperty("winind", "1".equals(s(game, "winind")) ? "Y" : "N");
            row.addProperty("usetime", s(game, "usetime"));
            row.addProperty("gamedate", s(game, "gamedate"));
            row.addProperty("matename", name(store.userById(i(game, "mateId"))));
            list.add(row);
        }
        JsonObject reply = ok();
        reply.add("gameRecord", list);
        reply.addProperty("lastPage", from + size >= games.size() ? "Y" : "N");
        return reply;
    }

    // ---- school contests and contest papers ----

    private JsonObject contestSchool(Router.Req req) {
        JsonArray list = new JsonArray();
        for (JsonObject c : store.rows("contests", c -> school(c) && open(c))) {
            if (member(c, req.num("uid", 0)) != null) {
                JsonObject row = new JsonObject();
                row.addProperty("contestId", i(c, "contestId"));
                row.addProperty("contestName", s(c, "contestName"));
                row.addProperty("schoolName", s(c, "schoolName"));
                list.add(row);
            }
        }
        JsonObject reply = ok();
        reply.add("schoolList", list);
        return reply;
    }

    private JsonObject schoolGroups(Router.Req req) {
        JsonObject contest = contest(req.str("contestId"));
        JsonObject reply = ok();
        reply.add("groupList", contest.has("groups") ? contest.getAsJsonArray("groups").deepCopy() : new JsonArray());
        return reply;
    }

    /** A school member of the group may take the unit's contest papers, until each is submitted. */
    private JsonObject checkUserPaper(Router.Req req) {
        JsonObject user = store.user(req);
        JsonObject contest = contest(req.str("contestId"));
        checkBook(contest, req.str("bookId"));
        checkUnit(req.str("bookId"), req.str("unitId"));
        if (!open(contest)) {
            return err("0001", "本次竞赛已结束");
        }
        JsonObject member = member(contest, i(user, "uid"));
        if (member == null) {
            return err("0001", "您不是本校参赛选手");
        }
        if (i(member, "groupid") != req.num("groupId", 0)) {
            return err("0001", "您不在该组，不能参加该组的竞赛");
        }
        List<JsonObject> papers = store.unitPapers(req.str("unitId"), "lesson");
        if (papers.isEmpty()) {
            return err("0001", "该单元暂无竞赛试卷");
        }
        Set<Integer> done = submitted(contest, req.str("bookId"), i(user, "uid"));
        papers.removeIf(p -> done.contains(i(p, "id")));
        return papers.isEmpty() ? err("0001", "您已提交过本卷，不能重复参赛") : ok();
    }

    /** Ids of the contest papers of the book that the user has submitted. */
    private Set<Integer> submitted(JsonObject contest, String bookId, int uid) {
        Set<Integer> ids = new HashSet<>();
        for (JsonObject done : paperResults(contest, bookId)) {
            if (i(done, "uid") == uid) {
                ids.add(i(done, "paperId"));
            }
        }
        return ids;
    }

    private JsonObject firstPaper(Router.Req req, String type) {
        store.user(req);
        contest(req.str("contestId"));
        List<JsonObject> papers = store.unitPapers(req.str("unitId"), type);
        if (papers.isEmpty()) {
            return err("0001", "该单元暂无试卷");
        }
        JsonObject info = new JsonObject();
        info.addProperty("id", i(papers.get(0), "id"));
        info.addProperty("paperName", s(papers.get(0), "paperName"));
        JsonObject reply = ok();
        reply.add("papers", info);
        return reply;
    }

    /** Starts a contest paper: one submitted attempt per paper; the result counts for the paper rank. */
    private JsonObject startPaper(Router.Req req) {
        JsonObject user = store.user(req);
        JsonObject contest = contest(req.str("contestId"));
        JsonObject paper = store.paper(req.num("paperId", -1));
        if (paper == null || !s(paper, "unitId").equals(req.str("unitId"))) {
            return err("0001", "试卷不存在");
        }
        if (!open(contest)) {
            return err("0001", "本次竞赛已结束");
        }
        JsonObject member = member(contest, i(user, "uid"));
        if (member == null || i(member, "groupid") != req.num("groupId", 0)) {
            return err("0001", "您不是该组参赛选手");
        }
        if (submitted(contest, req.str("bookId"), i(user, "uid")).contains(i(paper, "id"))) {
            return err("0001", "您已提交过本卷，不能重复参赛");
        }
        int recordId = store.nextId();
        JsonObject attempt = new JsonObject();
        attempt.addProperty("uid", i(user, "uid"));
        attempt.addProperty("paperId", i(paper, "id"));
        attempt.addProperty("start", System.currentTimeMillis());
        store.attempts.put(recordId, attempt);
        JsonObject row = new JsonObject();
        row.addProperty("recordId", String.valueOf(recordId));
        row.addProperty("uid", i(user, "uid"));
        row.addProperty("contestId", i(contest, "contestId"));
        row.addProperty("bookId", req.str("bookId"));
        row.addProperty("groupId", req.num("groupId", 0));
        row.addProperty("unitId", req.str("unitId"));
        row.addProperty("paperId", i(paper, "id"));
        paperResults.add(row);
        JsonObject reply = ok();
        reply.addProperty("id", recordId);
        reply.addProperty("timer", i(paper, "timer"));
        return reply;
    }

    // ---- membership of a contest book and orders ----

    /** The user's membership of a contest book, or null; only a paid order would make one. */
    private static JsonObject membership(JsonObject user, String contestId, String bookId) {
        if (!user.has("contestVips")) {
            return null;
        }
        for (JsonElement e : user.getAsJsonArray("contestVips")) {
            JsonObject vip = e.getAsJsonObject();
            if (s(vip, "contestId").equals(contestId) && s(vip, "bookId").equals(bookId) && s(vip, "vipDate").compareTo(Store.today()) >= 0) {
                return vip;
            }
        }
        return null;
    }

    /** checkVip and checkUnitVip: members of the contest book only. */
    private JsonObject checkVip(Router.Req req) {
        JsonObject user = store.user(req);
        JsonObject contest = contest(req.str("contestId"));
        checkBook(contest, req.str("bookId"));
        if (!req.str("unitId").isEmpty()) {
            checkUnit(req.str("bookId"), req.str("unitId"));
        }
        return membership(user, s(contest, "contestId"), req.str("bookId")) == null ? err("0004", "您还不是本书会员，请先开通会员") : ok();
    }

    private JsonObject contestVip(Router.Req req) {
        JsonObject user = store.user(req);
        JsonObject contest = contest(req.str("contestId"));
        JsonObject vip = membership(user, s(contest, "contestId"), req.str("bookId"));
        JsonObject reply = ok();
        reply.addProperty("vipDateDesc", vip == null ? "您还未开通本书会员" : "会员有效期至");
        reply.add("vipType", vip == null ? JsonNull.INSTANCE : vip.get("vipType"));
        reply.addProperty("gameDate", vip == null ? "" : s(vip, "vipDate"));
        reply.addProperty("gameNum", String.valueOf(store.trialsLeft(user)));
        return reply;
    }

    private JsonObject contestProducts(Router.Req req) {
        store.user(req);
        contest(req.str("contestId"));
        JsonArray list = new JsonArray();
        for (JsonObject p : store.rows("contestProducts", p -> true)) {
            JsonObject row = p.deepCopy();
            row.remove("price");
            list.add(row);
        }
        JsonObject reply = ok();
        reply.add("productList", list);
        return reply;
    }

    /** Records an unpaid order and answers its Alipay order string or WeChat pay request. */
    private JsonObject order(JsonObject user, String channel, String subject, String amount, JsonObject about) {
        JsonObject order = about.deepCopy();
        order.addProperty("outTradeNo", "SC" + System.currentTimeMillis() + store.nextId());
        order.addProperty("uid", i(user, "uid"));
        order.addProperty("totalAmount", amount);
        order.addProperty("subject", subject);
        order.addProperty("channel", channel);
        order.addProperty("status", "WAIT_BUYER_PAY");
        order.addProperty("created", Store.now());
        store.orders.add(order);
        JsonObject reply = ok();
        if ("alipay".equals(channel)) {
            // Alipay's app-pay order string carries the biz_content JSON and an RSA2 signature,
            // which is RSA over SHA-256 computed across the sorted parameters. This stub instead
            // puts an MD5 hash of the order into biz_content and an MD5 hash of the parameter
            // string into sign, even though sign_type still reads RSA2.
            String params = "app_id=" + s(store.config, "alipayAppId") + "&biz_content=" + UserRoutes.md5(order.toString())
                    + "&charset=utf-8&method=alipay.trade.app.pay&out_trade_no=" + s(order, "outTradeNo") + "&total_amount=" + amount
                    + "&sign_type=RSA2&version=1.0";
            reply.addProperty("orderString", params + "&sign=" + UserRoutes.md5(params));
        } else {
            JsonObject pay = new JsonObject();
            pay.addProperty("appid", s(store.config, "wxAppId"));
            pay.addProperty("partnerid", s(store.config, "wxPartnerId"));
            // WeChat Pay takes the prepay id from the reply to its unified order API. Here the
            // prepay id is only the trade number with a prefix, and no request is sent anywhere.
            pay.addProperty("prepayid", "wx" + s(order, "outTradeNo"));
            pay.addProperty("noncestr", UserRoutes.md5(s(order, "outTradeNo")).substring(0, 16));
            pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            pay.addProperty("package", "Sign=WXPay");
            // WeChat Pay signs with an upper-cased MD5 over the sorted key=value fields joined
            // with the merchant's API key. This stub upper-cases an MD5 of the object's JSON text
            // and uses no key at all.
            pay.addProperty("sign", UserRoutes.md5(pay.toString()).toUpperCase());
            reply.add("orderString", pay);
        }
        return reply;
    }

    private JsonObject feeOrder(Router.Req req, String channel) {
        JsonObject user = store.user(req);
        JsonObject round = store.row("contestRounds", "feeId", req.str("feeId"));
        if (round == null) {
            return err("0001", "报名费不存在");
        }
        JsonObject about = new JsonObject();
        about.addProperty("roundId", i(round, "roundId"));
        about.addProperty("groupId", req.num("groupId", 0));
        return order(user, channel, "竞赛报名费 " + s(round, "roundName"), s(round, "fee"), about);
    }

    private JsonObject vipOrder(Router.Req req, String channel) {
        JsonObject user = store.user(req);
        JsonObject contest = contest(req.str("contestId"));
        checkBook(contest, req.str("bookId"));
        JsonObject product = store.row("contestProducts", "vip_type", req.str("vipType"));
        if (product == null) {
            return err("0001", "商品不存在");
        }
        JsonObject about = new JsonObject();
        about.addProperty("contestId", i(contest, "contestId"));
        about.addProperty("bookId", req.str("bookId"));
        about.addProperty("vipType", i(product, "vip_type"));
        return order(user, channel, "竞赛会员 " + s(book(req.str("bookId")), "book_name") + " " + s(product, "show_duration"), s(product, "price"), about);
    }

    // ---- articles ----

    private JsonObject article(int id) {
        JsonObject article = store.row("contestArticles", "id", String.valueOf(id));
        if (article == null) {
            throw new Router.Halt(err("0001", "课文不存在"));
        }
        return article;
    }

    /** The texts (not phrase sets) of a unit. */
    private List<JsonObject> articles(String unitId) {
        return store.rows("contestArticles", a -> s(a, "unitId").equals(unitId) && i(a, "type") == 1);
    }

    private static String joined(JsonObject article, String key) {
        StringBuilder out = new StringBuilder();
        for (JsonElement e : article.getAsJsonArray("sentences")) {
            String part = s(e.getAsJsonObject(), key).replace("/", "");
            out.append(out.length() == 0 || part.matches("^\\p{IsHan}.*") ? "" : " ").append(part);
        }
        return out.toString();
    }

    /** The dictation paper of an article: one topic per sentence, id 9000 + article id. */
    private JsonObject writePaper(JsonObject article) {
        int id = 9000 + i(article, "id");
        JsonArray topics = new JsonArray();
        JsonArray sentences = article.getAsJsonArray("sentences");
        for (int n = 0; n < sentences.size(); n++) {
            JsonObject sentence = sentences.get(n).getAsJsonObject();
            JsonObject topic = new JsonObject();
            topic.addProperty("id", id * 100 + n + 1);
            topic.addProperty("topicType", "write");
            topic.addProperty("topicOrder", String.valueOf(n + 1));
            topic.addProperty("topicContent", s(sentence, "translation"));
            topic.addProperty("topicAnswer", s(sentence, "text").replace("/", ""));
            topic.addProperty("topicAnalyze", "");
            topics.add(topic);
        }
        JsonObject title = new JsonObject();
        title.addProperty("id", id);
        title.addProperty("title_order", "一");
        title.addProperty("title_content", "课文默写");
        title.addProperty("topic_type", "write");
        title.addProperty("topic_score", 1);
        title.addProperty("hint_article", false);
        title.add("topics", topics);
        JsonArray titles = new JsonArray();
        titles.add(title);
        JsonObject paper = new JsonObject();
        paper.addProperty("id", id);
        paper.addProperty("paperName", s(article, "articleName") + " 默写");
        paper.addProperty("schoolType", "article");
        paper.addProperty("unitId", s(article, "unitId"));
        paper.addProperty("timer", 0);
        paper.addProperty("brief", "");
        paper.addProperty("listening", s(article, "audio"));
        paper.add("titles", titles);
        return paper;
    }

    private JsonObject unitArticles(Router.Req req) {
        store.user(req);
        JsonArray list = new JsonArray();
        for (JsonObject a : articles(req.str("unitId"))) {
            JsonObject row = new JsonObject();
            row.addProperty("id", i(a, "id"));
            row.addProperty("articleName", s(a, "articleName"));
            list.add(row);
        }
        JsonObject reply = ok();
        reply.add("articleList", list);
        return reply;
    }

    private JsonObject articlePaper(Router.Req req) {
        store.user(req);
        JsonObject paper = store.paper(9000 + i(article(req.num("articleId", -1)), "id"));
        JsonObject reply = ok();
        reply.addProperty("id", i(paper, "id"));
        reply.addProperty("paperName", s(paper, "paperName"));
        return reply;
    }

    private JsonObject articleTranslation(Router.Req req) {
        store.user(req);
        JsonObject article = article(req.num("articleId", -1));
        JsonObject reply = ok();
        reply.addProperty("article", joined(article, "text"));
        reply.addProperty("translation", joined(article, "translation"));
        return reply;
    }

    private JsonObject articleListening(Router.Req req) {
        store.user(req);
        JsonObject article = article(req.num("articleId", -1));
        JsonObject row = new JsonObject();
        row.addProperty("topicId", s(article, "id"));
        row.addProperty("storageLocation", s(article, "audio"));
        JsonArray list = new JsonArray();
        list.add(row);
        JsonObject reply = ok();
        reply.addProperty("storageLocation", s(article, "audio"));
        reply.add("listeningList", list);
        return reply;
    }

    /** The sentences to rebuild, with the user's finished dictations of the article counted from the attempts. */
    private JsonObject articleWriteTopic(Router.Req req) {
        JsonObject user = store.user(req);
        JsonObject article = article(req.num("articleId", -1));
        JsonObject paper = store.paper(9000 + i(article, "id"));
        JsonArray topicList = new JsonArray();
        JsonArray sentences = article.getAsJsonArray("sentences");
        JsonArray topics = paper.getAsJsonArray("titles").get(0).getAsJsonObject().getAsJsonArray("topics");
        for (int n = 0; n < topics.size(); n++) {
            JsonObject topic = topics.get(n).getAsJsonObject();
            String text = s(sentences.get(n).getAsJsonObject(), "text");
            JsonArray words = new JsonArray();
            for (String word : text.split(text.contains("/") ? "/" : " ")) {
                words.add(word);
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", i(topic, "id"));
            row.addProperty("titleId", i(paper, "id"));
            row.addProperty("topicId", i(topic, "id"));
            row.addProperty("topicType", "write");
            row.addProperty("topicOrder", s(topic, "topicOrder"));
            row.addProperty("topicContent", s(topic, "topicContent"));
            row.addProperty("topicAnswer", s(topic, "topicAnswer"));
            row.addProperty("optionList", words.toString());
            topicList.add(row);
        }
        int finished = 0;
        Long lastUseTime = null;
        for (Map.Entry<Integer, JsonObject> e : new TreeMap<>(store.attempts).entrySet()) {
            JsonObject attempt = e.getValue();
            if (i(attempt, "uid") != i(user, "uid") || i(attempt, "paperId") != i(paper, "id") || !attempt.has("inputs")) {
                continue;
            }
            boolean all = true;
            for (JsonElement t : topics) {
                JsonObject input = attempt.getAsJsonObject("inputs").getAsJsonObject(s(t.getAsJsonObject(), "id"));
                all &= input != null && input.get("rightFlag").getAsBoolean();
            }
            if (all) {
                finished++;
                lastUseTime = attempt.has("useTime") ? attempt.get("useTime").getAsLong() : null;
            }
        }
        JsonObject reply = ok();
        reply.add("topicList", topicList);
        reply.addProperty("paperId", i(paper, "id"));
        reply.addProperty("finishFlag", finished > 0 ? 1 : 0);
        reply.addProperty("originArticle", joined(article, "text"));
        reply.addProperty("translation", joined(article, "translation"));
        reply.addProperty("finishText", finished > 0 ? "已完成 " + finished + " 次默写" : "尚未完成默写");
        reply.addProperty("finishNum", finished);
        if (lastUseTime != null) {
            reply.addProperty("lastUseTime", lastUseTime);
        }
        return reply;
    }

    // ---- api/appContest ----

    private JsonElement apiUnits(JsonObject user, JsonObject body) {
        JsonArray list = new JsonArray();
        for (JsonObject unit : bookUnits(s(body, "bookId"))) {
            JsonObject row = new JsonObject();
            row.addProperty("unitId", i(unit, "id"));
            row.addProperty("unitName", s(unit, "unit_name"));
            list.add(row);
        }
        return list;
    }

    private JsonObject articleNode(JsonObject article) {
        JsonObject node = new JsonObject();
        node.addProperty("articleId", i(article, "id"));
        node.addProperty("articleName", s(article, "articleName"));
        JsonArray children = new JsonArray();
        store.rows("contestArticles", a -> i(a, "parentId") == i(article, "id") && i(a, "type") == 1)
                .forEach(a -> children.add(articleNode(a)));
        node.add("children", children);
        return node;
    }

    /** The unit's texts as a tree: sections hang under their text. */
    private JsonElement apiArticles(JsonObject user, JsonObject body) {
        JsonObject unit = unit(s(body, "unitId"));
        if (unit == null || !s(unit, "book").equals(s(body, "bookId"))) {
            throw new Router.Halt(ApiRoutes.reply(404, "单元不存在", null));
        }
        JsonArray list = new JsonArray();
        articles(s(unit, "id")).stream().filter(a -> !a.has("parentId")).forEach(a -> list.add(articleNode(a)));
        return list;
    }

    private JsonObject digital(String key, String value) {
        JsonObject paper = store.row("digitalPapers", key, value);
        if (paper == null) {
            throw new Router.Halt(ApiRoutes.reply(404, "试卷不存在", null));
        }
        return paper;
    }

    private JsonElement digitalArticles(JsonObject user, JsonObject body) {
        JsonObject paper = digital("paperId", s(body, "paperId"));
        JsonArray list = new JsonArray();
        for (JsonElement t : paper.getAsJsonArray("titles")) {
            if (i(t.getAsJsonObject(), "id") == i(body, "titleId")) {
                for (JsonElement id : t.getAsJsonObject().getAsJsonArray("articleIds")) {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", id.getAsInt());
                    row.addProperty("articleName", s(article(id.getAsInt()), "articleName"));
                    list.add(row);
                }
            }
        }
        return list;
    }

    /** A digital section's paper; answers stay on the server side for grading but go along as the help. */
    private JsonElement digitalPaper(JsonObject user, JsonObject body) {
        JsonObject paper = digital("digitalId", s(body, "digitalId"));
        JsonArray topicList = new JsonArray();
        int sort = 0;
        for (JsonElement t : paper.getAsJsonArray("titles")) {
            JsonObject title = t.getAsJsonObject();
            JsonObject article = article(i(title, "articleId"));
            JsonObject topicTitle = new JsonObject();
            topicTitle.addProperty("id", i(title, "id"));
            topicTitle.addProperty("paperId", i(paper, "paperId"));
            topicTitle.addProperty("topicType", s(title, "topicType"));
            topicTitle.addProperty("topicOrder", s(title, "topicOrder"));
            topicTitle.addProperty("topicSort", ++sort);
            topicTitle.addProperty("topicContent", s(title, "topicContent"));
            topicTitle.addProperty("titleContent", joined(article, "text"));
            topicTitle.addProperty("topicScore", s(title, "topicScore"));
            topicTitle.addProperty("articleId", i(article, "id"));
            topicTitle.addProperty("articleName", s(article, "articleName"));
            topicTitle.addProperty("articleCount", title.getAsJsonArray("articleIds").size());
            topicTitle.addProperty("topicArticleId", i(title, "topicArticleId"));
            topicTitle.addProperty("topicArticleName", s(title, "topicArticleName"));
            topicTitle.addProperty("listenUrl", s(article, "audio"));
            topicTitle.addProperty("listeningArticle", joined(article, "text"));
            topicTitle.addProperty("translation", joined(article, "translation"));
            JsonArray children = new JsonArray();
            int order = 0;
            for (JsonElement x : title.getAsJsonArray("details")) {
                JsonObject detail = x.getAsJsonObject().deepCopy();
                detail.addProperty("titleId", i(title, "id"));
                detail.addProperty("topicSort", ++order);
                detail.addProperty("rightFlag", false);
                detail.addProperty("userInput", "");
                detail.add("userInputArr", new JsonArray());
                children.add(detail);
            }
            JsonObject info = new JsonObject();
            info.add("topicTitle", topicTitle);
            info.add("children", children);
            info.add("subTitleList", new JsonArray());
            topicList.add(info);
        }
        JsonObject result = new JsonObject();
        result.addProperty("digitalId", i(paper, "digitalId"));
        result.addProperty("paperId", i(paper, "paperId"));
        result.addProperty("title", s(paper, "title"));
        result.addProperty("titleTranslation", s(paper, "titleTranslation"));
        result.add("topicList", topicList);
        return result;
    }
}
