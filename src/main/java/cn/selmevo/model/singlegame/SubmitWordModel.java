/*
 * Collects what is submitted for one word of a game. That covers the game and user ids, the word's
 * position and typed input, whether it is the last word, the unit and book, right and wrong
 * counts, a bonus, and whether the opponent was beaten. It is a mutable holder that starts empty
 * and is filled by setters, with no checks between the fields.
 */
package cn.selmevo.model.singlegame;

/**
 * 提交对象的编写
 */
public class SubmitWordModel {

    // 游戏id
    private String gameId;

    // 第几个单词
    private Integer wordNum;

    // 用户输入
    private String wordInput;

    // uid
    private String uid;

    // 是否最后一个
    private boolean endFlag;

    private String unitId;

    private String bookId;


    // 正确次数
    private Integer rightNum;


    // 错误次数
    private Integer wrongNum;

    // 游戏奖励
    private Integer gameBonus;

    // 是否打败对手
    private boolean winFlag;


    /**
     * Leaves the Integer fields null and both boolean flags false. A caller that unboxes
     * getWordNum, getRightNum, getWrongNum or getGameBonus before setting them gets a
     * NullPointerException.
     */
    public SubmitWordModel() {

    }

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

    /**
     * endFlag defaults to false, so a submission counts as not the last word unless
     * setEndFlag(true) is called.
     */
    public boolean isEndFlag() {
        return endFlag;
    }

    public void setEndFlag(boolean endFlag) {
        this.endFlag = endFlag;
    }

    public Integer getRightNum() {
        return rightNum;
    }

    public void setRightNum(Integer rightNum) {
        this.rightNum = rightNum;
    }

    public Integer getWrongNum() {
        return wrongNum;
    }

    public void setWrongNum(Integer wrongNum) {
        this.wrongNum = wrongNum;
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
}
