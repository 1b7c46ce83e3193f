/*
 * Carries a list of GameDetail entries in gameRecord, added to the fields of ResponseCommon.
 */
package cn.selmevo.model.user;

import cn.selmevo.model.ResponseCommon;

import java.util.List;

public class GameDetailReturn extends ResponseCommon {
	private List<GameDetail> gameRecord;

	public List<GameDetail> getGameRecord() {
		return gameRecord;
	}

	public void setGameRecord(List<GameDetail> gameRecord) {
		this.gameRecord = gameRecord;
	}
	
}
