package cn.selmevo.model.doublegame;

/**
 * One seat of a game table.
 */
public class ChairInfo {

    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
