/*
 * Retrofit declarations for the single-player endpoints under Home/AppMatchTest: choose a book and
 * unit, query and choose a unit's words, start a game and submit each typed word. The first three
 * methods mirror DoubleGameService's chooseBook, getBookList and chooseLesson calls on the
 * AppMatch paths. startGame and submitWord post the same fields as there, and the added overloads
 * post extra ones. Every call carries a header map.
 */
package cn.selmevo.rpc.service;

import cn.selmevo.model.ResponseCommon;
import cn.selmevo.model.home.ChooseBookListModel;
import cn.selmevo.model.home.ChooseBookPageModel;
import cn.selmevo.model.singlegame.StartGameResponse;
import cn.selmevo.model.unit.BookUnitWordReturn;
import cn.selmevo.model.unit.UnitAllWordReturn;
import cn.selmevo.model.unit.UnitListModel;
import cn.selmevo.model.unit.UserUnitWordReturn;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * Overloads that share a path differ only in the fields they post, so the argument list a caller
 * passes selects the form that is sent.
 */
public interface SingleGameService {

    /**
     * A POST with no body; only the header map goes with it.
     */
    @POST("Home/AppMatchTest/chooseBook")
    Observable<ChooseBookPageModel> chooseBookList(@HeaderMap Map<String, String> headers);

    /**
     * Sends the same bookType field and String uid as the AppMatch getBookList.
     */
    @FormUrlEncoded
    @POST("Home/AppMatchTest/getBookList")
    Observable<ChooseBookListModel> getBookList(@HeaderMap Map<String, String> headers,
                                                @Field("bookType") String bookType,
                                                @Field("uid") String uid);

    /**
     * The book id is posted under the field name book.
     */
    @FormUrlEncoded
    @POST("Home/AppMatchTest/chooseLesson")
    Observable<UnitListModel> getUnitList(@HeaderMap Map<String, String> headers, @Field("book") String bookId);

    /**
     * uid is an Integer here, while getBookList, startGame and submitWord send it as a String.
     */
    @FormUrlEncoded
    @POST("Home/AppMatchTest/doQueryWords4Choose")
    Observable<UserUnitWordReturn> getUnitUserWord(@HeaderMap Map<String, String> headers,
                                                   @Field("unitId") String unitId,
                                                   @Field("uid") Integer uid);

    /**
     * chooseWords travels as a single form value. A null resetFlag is left out of the form rather
     * than sent.
     */
    @FormUrlEncoded
    @POST("Home/AppMatchTest/doChooseWord")
    Observable<ResponseCommon> doChooseWord(@HeaderMap Map<String, String> headers,
                                                @Field("unitId") String unitId,
                                                @Field("uid") Integer uid,
                                                @Field("chooseWords") String chooseWords,
                                                @Field("resetFlag") Boolean resetFlag);

    /**
     * The unit id goes out under the field name unit, whereas getUnitAllWord sends its unit
     * parameter as unitId.
     */
    @FormUrlEncoded
    @POST("Home/AppMatchTest/getUnitWords")
    Observable<BookUnitWordReturn> getUnitWords(@HeaderMap Map<String, String> headers,
                                             @Field("unit") String unit);

    /**
     * Its reply type is UnitAllWordReturn, unlike getUnitUserWord's UserUnitWordReturn, although
     * both send unitId.
     */
    @FormUrlEncoded
    @POST("Home/AppMatchTest/doQueryWordsAllWords")
    Observable<UnitAllWordReturn> getUnitAllWord(@HeaderMap Map<String, String> headers,
                                          @Field("unitId") String unit);

    /**
     * Short form, without the book, contest or round fields.
     */
    @FormUrlEncoded
    @POST("Home/AppMatchTest/doSubmitBonus")
    Observable<StartGameResponse> startGame(@HeaderMap Map<String, String> headers,
                                            @Field("bonus") Integer bonus,
                                            @Field("unitId") String unitId,
                                            @Field("uid") String uid);

    /**
     * The word-book form: also names the book, a contest (-1 for none) and a round.
     */
    @FormUrlEncoded
    @POST("Home/AppMatchTest/doSubmitBonus")
    Observable<StartGameResponse> startGame(@HeaderMap Map<String, String> headers,
                                            @Field("bonus") Integer bonus,
                                            @Field("unitId") String unitId,
                                            @Field("uid") String uid,
                                            @Field("bookId") String bookId,
                                            @Field("contestId") Integer contestId,
                                            @Field("roundId") Integer roundId);

    /**
     * The primitive booleans are always sent as true or false, while null Integer counts are
     * dropped from the form.
     */
    @FormUrlEncoded
    @POST("Home/AppMatchTest/submitKey")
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
     * Also tells whether the player looked at the answer.
     */
    @FormUrlEncoded
    @POST("Home/AppMatchTest/submitKey")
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
                                        @Field("bookId") String bookId,
                                        @Field("useAnswer") boolean useAnswer);

}
