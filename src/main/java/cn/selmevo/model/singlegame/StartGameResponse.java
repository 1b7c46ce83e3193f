package cn.selmevo.model.singlegame;

import cn.selmevo.model.ResponseCommon;
import cn.selmevo.model.word.WordInfo;

import java.util.List;

/**
 * Start of a single game: its id, words and time limit in seconds (as text).
 */
public class StartGameResponse extends ResponseCommon {

    private String gameId;
    private List<WordInfo> words;
    private String limitTime;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public List<WordInfo> getWords() {
        return words;
    }

    public void setWords(List<WordInfo> words) {
        this.words = words;
    }

    public String getLimitTime() {
        return limitTime;
    }

    public void setLimitTime(String limitTime) {
        this.limitTime = limitTime;
    }
}
