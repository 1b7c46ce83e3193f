/*
 * Wraps a list of WordBookItem entries under result, added to ResponseCommon.
 */
package cn.selmevo.model.wordbook;

import cn.selmevo.model.ResponseCommon;

import java.util.List;

public class WordBookReturn extends ResponseCommon {
	private List<WordBookItem> result;

	public List<WordBookItem> getResult() {
		return result;
	}

	public void setResult(List<WordBookItem> result) {
		this.result = result;
	}

}
