// Stand-in for the app's server: each user's own word books.
package cn.selmevo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static cn.selmevo.stub.Router.err;
import static cn.selmevo.stub.Router.ok;
import static cn.selmevo.stub.Store.i;
import static cn.selmevo.stub.Store.s;

/** Home/AppWordBook: list, add, words, add word, a dictation paper and a game over a book. */
class WordBookRoutes {

    private final Store store;
    private final GameRoutes games;

    WordBookRoutes(Store store, Router router, GameRoutes games) {
        this.store = store;
        this.games = games;
        router.add("Home/AppWordBook/selfWordBookList", this::list);
        router.add("Home/AppWordBook/addWordBook", this::addBook);
        router.add("Home/AppWordBook/loadBookWord", this::words);
        router.add("Home/AppWordBook/addWordBookDetail", this::addWord);
        router.add("Home/AppWordBook/loadTopicList", this::topicList);
        router.add("Home/AppWordBook/doSubmitBonus", this::startGame);
        games.wordBookGame = this::startGame;
    }

    private JsonObject book(JsonObject user, int id) {
        for (JsonElement e : user.getAsJsonArray("wordBooks")) {
            if (i(e.getAsJsonObject(), "wordBookId") == id) {
                return e.getAsJsonObject();
            }
        }
        throw new Router.Halt(err("0001", "单词表不存在"));
    }

    private List<JsonObject> bookWords(JsonObject book) {
        List<JsonObject> words = new ArrayList<>();
        book.getAsJsonArray("words").forEach(e -> words.add(e.getAsJsonObject()));
        return words;
    }

    private JsonObject list(Router.Req req) {
        JsonObject user = store.user(req);
        JsonArray result = new JsonArray();
        for (JsonElement e : user.getAsJsonArray("wordBooks")) {
            JsonObject row = new JsonObject();
            row.addProperty("wordBookId", i(e.getAsJsonObject(), "wordBookId"));
            row.addProperty("wordBookName", s(e.getAsJsonObject(), "wordBookName"));
            result.add(row);
        }
        JsonObject reply = ok();
        reply.add("result", result);
        return reply;
    }

    private JsonObject addBook(Router.Req req) {
        JsonObject user = store.user(req);
        String name = req.str("bookName");
        if (name.isEmpty()) {
            return err("0001", "请输入单词表名称");
        }
        int id = 0;
        for (JsonElement e : user.getAsJsonArray("wordBooks")) {
            if (s(e.getAsJsonObject(), "wordBookName").equals(name)) {
                return err("0001", "单词表已存在");
            }
            id = Math.max(id, i(e.getAsJsonObject(), "wordBookId"));
        }
        JsonObject book = new JsonObject();
        book.addProperty("wordBookId", id + 1);
        book.addProperty("wordBookName", name);
        book.add("words", new JsonArray());
        user.getAsJsonArray("wordBooks").add(book);
        return ok();
    }

    private JsonObject words(Router.Req req) {
        JsonObject user = store.user(req);
        JsonArray result = new JsonArray();
        bookWords(book(user, req.num("wordBookId", -1))).forEach(w -> result.add(store.wordInfo(w)));
        JsonObject reply = ok();
        reply.add("result", result);
        return reply;
    }

    private JsonObject addWord(Router.Req req) {
        JsonObject user = store.user(req);
        JsonObject book = book(user, req.num("bookId", -1));
        String word = req.str("word");
        if (word.isEmpty() || req.str("means").isEmpty()) {
            return err("0001", "请输入单词和词义");
        }
        int id = 0;
        for (JsonElement b : user.getAsJsonArray("wordBooks")) {
            for (JsonElement w : b.getAsJsonObject().getAsJsonArray("words")) {
                if (b.getAsJsonObject() == book && s(w.getAsJsonObject(), "word").equalsIgnoreCase(word)) {
                    return err("0001", "该单词已在单词表中");
                }
                id = Math.max(id, i(w.getAsJsonObject(), "id"));
            }
        }
        JsonObject known = store.lookUpWord(word);
        JsonObject row = new JsonObject();
        row.addProperty("id", id + 1);
        row.addProperty("word", word);
        row.addProperty("sound", s(known, "sound"));
        row.addProperty("means", req.str("means"));
        book.getAsJsonArray("words").add(row);
        return ok();
    }

    /** A dictation paper over the book's words: the meaning is shown, the word is the answer. */
    private JsonObject topicList(Router.Req req) {
        JsonObject user = store.user(req);
        JsonObject book = book(user, req.num("wordBookId", -1));
        JsonObject title = new JsonObject();
        title.addProperty("id", i(book, "wordBookId"));
        title.addProperty("title_order", "一");
        title.addProperty("title_content", "根据中文写出英文单词");
        title.addProperty("topic_type", "blank");
        title.addProperty("topic_score", 1);
        title.addProperty("hint_article", false);
        JsonArray topics = new JsonArray();
        int order = 1;
        for (JsonObject w : bookWords(book)) {
            JsonObject topic = new JsonObject();
            topic.addProperty("id", i(w, "id"));
            topic.addProperty("topicType", "blank");
            topic.addProperty("topicOrder", String.valueOf(order++));
            topic.addProperty("topicContent", s(w, "means"));
            topic.addProperty("topicAnswer", s(w, "word"));
            topic.addProperty("topicAnalyze", s(w, "sound"));
            topics.add(topic);
        }
        title.add("topics", topics);
        JsonObject paper = new JsonObject();
        paper.addProperty("id", i(book, "wordBookId"));
        paper.addProperty("paperName", s(book, "wordBookName"));
        paper.addProperty("timer", topics.size());
        JsonArray titles = new JsonArray();
        titles.add(title);
        paper.add("titles", titles);
        return TopicRoutes.topicJson(paper);
    }

    private JsonObject startGame(Router.Req req) {
        JsonObject user = store.user(req);
        JsonObject book = book(user, req.num("wordBookId", req.num("bookId", -1)));
        return games.startGame(user, Math.max(0, req.num("bonus", 0)), bookWords(book), "single",
                "单词表", s(book, "wordBookName"), "", "");
    }
}
