/*
 * Response wrapper with a word list and a separate wordCount. Nothing ties wordCount to
 * words.size(), so the two can differ.
 */
package cn.selmevo.model.unit;

import cn.selmevo.model.ResponseCommon;

import java.util.List;

public class UserUnitWordReturn extends ResponseCommon {

	private Integer wordCount;
	private List<UnitWord> words;

	public Integer getWordCount() {
		return wordCount;
	}

	public void setWordCount(Integer wordCount) {
		this.wordCount = wordCount;
	}

	public List<UnitWord> getWords() {
		return words;
	}

	public void setWords(List<UnitWord> words) {
		this.words = words;
	}
}
