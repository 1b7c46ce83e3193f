/*
 * Holds three display strings for one ticker entry. gameDate is kept as text and never parsed, so
 * its format is whatever the sender supplies, and nothing here checks any field for null.
 */
package cn.selmevo.model.index;

/**
 * One line of the home news ticker.
 */
public class GameNews {

    private String gameDate;
    private String userName;
    private String gameTitle;

    public String getGameDate() {
        return gameDate;
    }

    public void setGameDate(String gameDate) {
        this.gameDate = gameDate;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGameTitle() {
        return gameTitle;
    }

    public void setGameTitle(String gameTitle) {
        this.gameTitle = gameTitle;
    }
}
