/*
 * Holds one word's outcome in the two-player practice game. It stores what the player and the desk
 * mate typed, whether each was judged correct, and the word's answer, phonetic notation and
 * meaning. Nothing here checks the inputs against the answer, so the two boolean flags carry only
 * whatever the caller decided.
 */
package cn.selmevo.model.doublegame;

/**
 * model--双人练习游戏结果
 */
public class DoubleGameResult {

    private String selfInput;

    private String wordAnswer;

    private String wordSound;

    private String wordMeans;

    /**
     * A primitive boolean that is false until set, so a result built with the no-argument
     * constructor reads as wrong, not right.
     */
    private boolean selfCorrect;

    private String mateInput;

    private boolean mateCorrect;

    /**
     * Leaves every String field null and both flags false; fields are then filled only through the
     * setters.
     */
    public DoubleGameResult() {

    }

    /**
     * @param selfInput    自己输入
     * @param wordAnswer   答案
     * @param wordSound    音标
     * @param wordMeans    意思
     * @param selfCorrect  自己的对错
     * @param mateInput    同桌输入
     * @param mateCorrect  同桌对错
     */
    public DoubleGameResult(String selfInput, String wordAnswer, String wordSound, String wordMeans, boolean selfCorrect,
                            String mateInput, boolean mateCorrect) {
        // Arguments are stored as given with no check; selfCorrect is fifth and mateCorrect
        // seventh, and since both are booleans the compiler cannot catch them being passed in each
        // other's place.
        this.selfInput = selfInput;
        this.wordAnswer = wordAnswer;
        this.wordSound = wordSound;
        this.wordMeans = wordMeans;
        this.selfCorrect = selfCorrect;
        this.mateInput = mateInput;
        this.mateCorrect = mateCorrect;
    }

    public String getWordAnswer() {
        return wordAnswer;
    }

    public void setWordAnswer(String wordAnswer) {
        this.wordAnswer = wordAnswer;
    }

    public String getWordSound() {
        return wordSound;
    }

    public void setWordSound(String wordSound) {
        this.wordSound = wordSound;
    }

    public String getWordMeans() {
        return wordMeans;
    }

    public void setWordMeans(String wordMeans) {
        this.wordMeans = wordMeans;
    }

    public String getSelfInput() {
        return selfInput;
    }

    public void setSelfInput(String selfInput) {
        this.selfInput = selfInput;
    }

    public boolean isSelfCorrect() {
        return selfCorrect;
    }

    public void setSelfCorrect(boolean selfCorrect) {
        this.selfCorrect = selfCorrect;
    }

    public String getMateInput() {
        return mateInput;
    }

    public void setMateInput(String mateInput) {
        this.mateInput = mateInput;
    }

    public boolean isMateCorrect() {
        return mateCorrect;
    }

    public void setMateCorrect(boolean mateCorrect) {
        this.mateCorrect = mateCorrect;
    }
}
