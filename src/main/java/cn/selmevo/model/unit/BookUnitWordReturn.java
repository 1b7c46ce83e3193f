/*
 * Response wrapper carrying a list of UnitWord entries on top of ResponseCommon; words is null
 * until set, not an empty list.
 */
package cn.selmevo.model.unit;

import cn.selmevo.model.ResponseCommon;

import java.util.List;

public class BookUnitWordReturn extends ResponseCommon{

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
