/*
 * Declares the word-book HTTP endpoints as a Retrofit interface. The endpoints list a book's
 * words, read a book's level settings, submit a level attempt, list a user's own books, add a word
 * to a book and create a book. Every method is a form-encoded POST whose arguments become named
 * form fields, and the caller passes the request headers in as a map.
 */
package cn.selmevo.rpc.service;

import cn.selmevo.model.ResponseCommon;
import cn.selmevo.model.singlegame.StartGameResponse;
import cn.selmevo.model.wordbook.WordBookDetailReturn;
import cn.selmevo.model.wordbook.WordBookReturn;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * Each method returns an RxJava Observable. loadTopicList yields a raw JsonObject, so callers read
 * its fields themselves rather than getting a model class.
 */
public interface WordBookService {

    // 某个词本中的单词列表
    @FormUrlEncoded
    @POST("Home/AppWordBook/loadBookWord")
    Observable<WordBookDetailReturn> loadBookWord(@HeaderMap Map<String, String> headers, @Field("wordBookId") Integer wordBookId,@Field("uid")Integer uid);

    // 某个词本的已关卡设置
    @FormUrlEncoded
    @POST("Home/AppWordBook/loadTopicList")
    Observable<JsonObject> loadTopicList(@HeaderMap Map<String, String> headers, @Field("wordBookId") Integer wordBookId);

    // 执行闯关
    @FormUrlEncoded
    @POST("Home/AppWordBook/doSubmitBonus")
    Observable<StartGameResponse> startGame(@HeaderMap Map<String, String> headers, @Field("bonus") Integer bonus, @Field("wordBookId") Integer wordBookId, @Field("uid") String uid);

    // 查询我的词表列表
    @FormUrlEncoded
    @POST("Home/AppWordBook/selfWordBookList")
    Observable<WordBookReturn> selfWordBookList(@HeaderMap Map<String, String> headers, @Field("uid") Integer uid);

    // 添加单词到词语表
    @FormUrlEncoded
    @POST("Home/AppWordBook/addWordBookDetail")
    Observable<ResponseCommon> addWordBookDetail(@HeaderMap Map<String, String> headers, @Field("uid") String uid, @Field("bookId") Integer bookId, @Field("word") String word, @Field("means") String means);

    // 添加词语表
    @FormUrlEncoded
    @POST("Home/AppWordBook/addWordBook")
    Observable<ResponseCommon> addWordBook(@HeaderMap Map<String, String> headers, @Field("uid") Integer uid, @Field("bookName") String bookName);
}
