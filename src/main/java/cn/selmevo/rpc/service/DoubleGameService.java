/*
 * Retrofit declarations for the two-player match endpoints under Home/AppMatch: pick a book, list
 * books and units, start a game, get a game id and its words, submit each typed word and report a
 * win. Every call takes a header map that is added to that request. Every call except
 * chooseBookList sends its arguments as form fields, and each typed reply arrives as an RxJava
 * Observable. Overloads that share a path differ only in the fields they send.
 */
package cn.selmevo.rpc.service;

import cn.selmevo.model.ResponseCommon;
import cn.selmevo.model.doublegame.GameIdData;
import cn.selmevo.model.doublegame.GameWord;
import cn.selmevo.model.home.ChooseBookListModel;
import cn.selmevo.model.home.ChooseBookPageModel;
import cn.selmevo.model.singlegame.StartGameResponse;
import cn.selmevo.model.unit.UnitListModel;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * Java tells overloads with the same path apart only by their parameter lists, so the arguments a
 * caller passes decide which form is posted.
 */
public interface DoubleGameService {

    /**
     * Has no form fields, so the POST goes out with an empty body and only the header map.
     */
    @POST("Home/AppMatch/chooseBook")
    Observable<ChooseBookPageModel> chooseBookList(@HeaderMap Map<String, String> headers);

    /**
     * uid is a String here, unlike the Integer uid of IndexService.getBookList.
     */
    @FormUrlEncoded
    @POST("Home/AppMatch/getBookList")
    Observable<ChooseBookListModel> getBookList(@HeaderMap Map<String, String> headers,
                                                @Field("bookType") String bookType,
                                                @Field("uid") String uid);

    /**
     * The book id is posted under the field name book.
     */
    @FormUrlEncoded
    @POST("Home/AppMatch/chooseLesson")
    Observable<UnitListModel> getUnitList(@HeaderMap Map<String, String> headers, @Field("book") String bookId);

    /**
     * Retrofit leaves a field out of the form when its value is null, so a null bonus is not sent.
     */
    @FormUrlEncoded
    @POST("Home/AppMatch/doSubmitBonus")
    Observable<StartGameResponse> startGame(@HeaderMap Map<String, String> headers,
                                            @Field("bonus") Integer bonus,
                                            @Field("unitId") String unitId,
                                            @Field("uid") String uid);

    /**
     * The bonus parameter goes out under the name gameBonus here, next to the two ids mateId and
     * selfId.
     */
    @FormUrlEncoded
    @POST("Home/AppMatch/getGameId")
    Observable<GameIdData> getGameId(@HeaderMap Map<String, String> headers,
                                        @Field("gameBonus") Integer bonus,
                                        @Field("mateId") String mateId,
                                        @Field("unitId") String unitId,
                                        @Field("uid") String uid,
                                        @Field("selfId") String selfId);

    /**
     * Sends the same gameBonus and mateId fields as getGameId, plus the gameId itself.
     */
    @FormUrlEncoded
    @POST("Home/AppMatch/getGameWord")
    Observable<GameWord> getGameWord(@HeaderMap Map<String, String> headers,
                                  @Field("gameBonus") Integer bonus,
                                  @Field("mateId") String mateId,
                                  @Field("gameId") String gameId,
                                  @Field("uid") String uid);

    /**
     * The primitive booleans endFlag and winFlag are always sent, as the strings true or false.
     * Null Integer counts and null String ids are left out of the form.
     */
    @FormUrlEncoded
    @POST("Home/AppMatch/submitKey")
    Observable<ResponseCommon> submitWord(@HeaderMap Map<String, String> headers,
                                        @Field("gameId") String gameId,
                                        @Field("wordNum") Integer wordNum,
                                        @Field("wordInput") String wordInput,
                                        @Field("uid") String uid,
                                        @Field("endFlag") boolean endFlag,
                                        @Field("rightNum") Integer rightNum,
                                        @Field("wrongNum") Integer wrongNum,
                                        @Field("gameBonus") Integer gameBonus,
                                        @Field("winFlag") boolean winFlag,
                                        @Field("unitId") String unitId,
                                        @Field("bookId") String bookId);

    /**
     * The contest form: the mate's counts and id travel with each word, and uid comes first.
     */
    @FormUrlEncoded
    @POST("Home/AppMatch/submitKey")
    Observable<ResponseCommon> submitWord(@HeaderMap Map<String, String> headers,
                                        @Field("uid") String uid,
                                        @Field("gameId") String gameId,
                                        @Field("wordNum") Integer wordNum,
                                        @Field("wordInput") String wordInput,
                                        @Field("endFlag") boolean endFlag,
                                        @Field("selfRightNum") Integer selfRightNum,
                                        @Field("selfWrongNum") Integer selfWrongNum,
                                        @Field("mateRightNum") Integer mateRightNum,
                                        @Field("mateWrongNum") Integer mateWrongNum,
                                        @Field("gameBonus") Integer gameBonus,
                                        @Field("winFlag") boolean winFlag,
                                        @Field("unitId") String unitId,
                                        @Field("bookId") String bookId,
                                        @Field("mateId") String mateId);

    /**
     * Two-field form for the same path as the overload below, which adds mateId.
     */
    @FormUrlEncoded
    @POST("Home/AppMatch/doWinMatch")
    Observable<ResponseCommon> doWinMatch(@HeaderMap Map<String, String> headers,
                                            @Field("gameId") String gameId,
                                            @Field("uid") String uid);

    @FormUrlEncoded
    @POST("Home/AppMatch/doWinMatch")
    Observable<ResponseCommon> doWinMatch(@HeaderMap Map<String, String> headers,
                                            @Field("gameId") String gameId,
                                            @Field("uid") String uid,
                                            @Field("mateId") String mateId);

}
