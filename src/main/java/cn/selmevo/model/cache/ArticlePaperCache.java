/*
 * Mutable holder that keeps one paper's state as plain fields with no logic of its own: each
 * getter returns exactly what the matching setter last stored. Each setter keeps the reference it
 * is handed rather than a copy, so the contents of the lists and the set stay shared with the
 * caller.
 */
package cn.selmevo.model.cache;

import java.util.List;
import java.util.Set;

public class ArticlePaperCache {
    private Long countNum;
    private Integer paperId;
    private Integer paperRecordId;
    private List<String> inputList;
    /**
     * Boxed, so it is null until set; unboxing it into an int before the setter has run throws
     * NullPointerException.
     */
    private Integer currentIndex;
    private List<Integer> hiddenItemsPos;
    /**
     * Stored apart from hiddenItemsPos: setting either one leaves the other as it was.
     */
    private Set<Integer> hiddenItemsPosSet;
    private List<String> wordList;

    public Long getCountNum() {
        return countNum;
    }

    public void setCountNum(Long countNum) {
        this.countNum = countNum;
    }

    public Integer getPaperId() {
        return paperId;
    }

    public void setPaperId(Integer paperId) {
        this.paperId = paperId;
    }

    public Integer getPaperRecordId() {
        return paperRecordId;
    }

    public void setPaperRecordId(Integer paperRecordId) {
        this.paperRecordId = paperRecordId;
    }

    public List<String> getInputList() {
        return inputList;
    }

    public void setInputList(List<String> inputList) {
        this.inputList = inputList;
    }

    public Integer getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(Integer currentIndex) {
        this.currentIndex = currentIndex;
    }

    public List<Integer> getHiddenItemsPos() {
        return hiddenItemsPos;
    }

    public void setHiddenItemsPos(List<Integer> hiddenItemsPos) {
        this.hiddenItemsPos = hiddenItemsPos;
    }

    public Set<Integer> getHiddenItemsPosSet() {
        return hiddenItemsPosSet;
    }

    public void setHiddenItemsPosSet(Set<Integer> hiddenItemsPosSet) {
        this.hiddenItemsPosSet = hiddenItemsPosSet;
    }

    public List<String> getWordList() {
        return wordList;
    }

    public void setWordList(List<String> wordList) {
        this.wordList = wordList;
    }
}
