/*
 * Wraps a list of UnitWord entries under the key result, added to the fields of ResponseCommon.
 */
package cn.selmevo.model.wordbook;

import cn.selmevo.model.ResponseCommon;
import cn.selmevo.model.unit.UnitWord;

import java.util.List;

public class WordBookDetailReturn extends ResponseCommon {
	private List<UnitWord> result;

	public List<UnitWord> getResult() {
		return result;
	}

	public void setResult(List<UnitWord> result) {
		this.result = result;
	}

}
