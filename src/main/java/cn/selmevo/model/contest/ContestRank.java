/*
 * Holds one ranked user's id, position, name, bonus and time, all as text. Sorting by userRank
 * therefore compares strings unless they are parsed first: "12" sorts before "9".
 */
package cn.selmevo.model.contest;

/**
 * One row of a rank list. All values are text; userBonus is parsed with Integer.valueOf when summed.
 */
public class ContestRank {

    private String userId;
    private String userRank;
    private String userName;
    /**
     * Integer.valueOf accepts only an optional sign and decimal digits. Null, blank or "12.5"
     * throws NumberFormatException, and a large enough sum can overflow int.
     */
    private String userBonus;
    private String userTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserRank() {
        return userRank;
    }

    public void setUserRank(String userRank) {
        this.userRank = userRank;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserBonus() {
        return userBonus;
    }

    public void setUserBonus(String userBonus) {
        this.userBonus = userBonus;
    }

    public String getUserTime() {
        return userTime;
    }

    public void setUserTime(String userTime) {
        this.userTime = userTime;
    }
}
