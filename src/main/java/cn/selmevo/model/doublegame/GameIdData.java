/*
 * Adds the game id, kept as text, to the common reply fields; it is null until set.
 */
package cn.selmevo.model.doublegame;

import cn.selmevo.model.ResponseCommon;

/**
 * Id of a new two-player game.
 */
public class GameIdData extends ResponseCommon {

    private String gameId;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }
}
