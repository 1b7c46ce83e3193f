/*
 * Same shape as BookUnitWordReturn: ResponseCommon plus a words list of UnitWord that is null
 * until set.
 */
package cn.selmevo.model.unit;

import cn.selmevo.model.ResponseCommon;

import java.util.List;

public class UnitAllWordReturn extends ResponseCommon {

    private List<UnitWord> words;
    /**
     * @return words
     */
    public List<UnitWord> getWords() {
        return words;
    }

    public void setWords(List<UnitWord> words) {
        this.words = words;
    }
}
