package cn.selmevo.model.user;

import cn.selmevo.model.ResponseCommon;

import java.util.List;

/**
 * A page of game records; lastPage is "Y" on the last page.
 */
public class GameRecordReturn extends ResponseCommon {

    private String lastPage;
    private List<GameRecord> gameRecord;

    public String getLastPage() {
        return lastPage;
    }

    public void setLastPage(String lastPage) {
        this.lastPage = lastPage;
    }

    public List<GameRecord> getGameRecord() {
        return gameRecord;
    }

    public void setGameRecord(List<GameRecord> gameRecord) {
        this.gameRecord = gameRecord;
    }
}
