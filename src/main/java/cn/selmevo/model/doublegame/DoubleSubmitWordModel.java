/*
 * Plain holder for one submitted answer: game id, word number, spelled input, user uid, end and
 * win flags, a bonus, unit and book ids, and right and wrong counts for the submitter and for the
 * mate. Every accessor reads or writes one field with no checks, so any combination of values can
 * be set.
 */
package cn.selmevo.model.doublegame;

/**
 * 提交答案
 */
public class DoubleSubmitWordModel {
    private String gameId;
    private Integer wordNum; // 第几个单词
    private String wordInput; // 拼写结果
    private String uid; // 用户uid
    /**
     * A primitive boolean, so it reads false until set, and its getter is isEndFlag rather than
     * getEndFlag; winFlag below works the same way.
     */
    private boolean endFlag; // 是否是最后一个单词的结果
    /**
     * An Integer that is null until set, unlike the two boolean flags beside it.
     */
    private Integer gameBonus;
    private boolean winFlag;

    // 本局游戏当前的再来一局
    private String unitId;
    private String bookId;

    /**
     * Four counters, two for the submitter and two for the mate. Each is an Integer that stays
     * null until its setter runs, so adding them without a null check can throw
     * NullPointerException.
     */
    private Integer selfRightNum;
    private Integer selfWrongNum;
    private Integer mateRightNum;
    private Integer mateWrongNum;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public Integer getWordNum() {
        return wordNum;
    }

    public void setWordNum(Integer wordNum) {
        this.wordNum = wordNum;
    }

    public String getWordInput() {
        return wordInput;
    }

    public void setWordInput(String wordInput) {
        this.wordInput = wordInput;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isEndFlag() {
        return endFlag;
    }

    public void setEndFlag(boolean endFlag) {
        this.endFlag = endFlag;
    }

    public Integer getGameBonus() {
        return gameBonus;
    }

    public void setGameBonus(Integer gameBonus) {
        this.gameBonus = gameBonus;
    }

    public boolean isWinFlag() {
        return winFlag;
    }

    public void setWinFlag(boolean winFlag) {
        this.winFlag = winFlag;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public Integer getSelfRightNum() {
        return selfRightNum;
    }

    public void setSelfRightNum(Integer selfRightNum) {
        this.selfRightNum = selfRightNum;
    }

    public Integer getSelfWrongNum() {
        return selfWrongNum;
    }

    public void setSelfWrongNum(Integer selfWrongNum) {
        this.selfWrongNum = selfWrongNum;
    }

    public Integer getMateRightNum() {
        return mateRightNum;
    }

    public void setMateRightNum(Integer mateRightNum) {
        this.mateRightNum = mateRightNum;
    }

    public Integer getMateWrongNum() {
        return mateWrongNum;
    }

    public void setMateWrongNum(Integer mateWrongNum) {
        this.mateWrongNum = mateWrongNum;
    }
}
