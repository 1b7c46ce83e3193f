/*
 * Reply model that adds a list of WordInfo entries to the shared ResponseCommon fields; words
 * stays null until setWords is called.
 */
package cn.selmevo.model.doublegame;

import cn.selmevo.model.ResponseCommon;
import cn.selmevo.model.word.WordInfo;

import java.util.List;

/**
 * Words of a two-player game.
 */
public class GameWord extends ResponseCommon {

    private List<WordInfo> words;

    public List<WordInfo> getWords() {
        return words;
    }

    public void setWords(List<WordInfo> words) {
        this.words = words;
    }
}
