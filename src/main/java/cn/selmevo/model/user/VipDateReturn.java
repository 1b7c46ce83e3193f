/*
 * Response wrapper adding a game date, a game count, a VIP date description and a VIP type to
 * ResponseCommon.
 */
package cn.selmevo.model.user;

import cn.selmevo.model.ResponseCommon;

public class VipDateReturn extends ResponseCommon {

    
    private String gameDate;
    /**
     * A String, so the count must be parsed before any arithmetic, and Integer.parseInt throws on
     * non-digit text.
     */
    private String gameNum;
    
    /** 
     * @return gameDate 
     */
    public String getGameDate() {
        return gameDate;
    }
    /**
     * @param gameDate gameDate
     */
    public void setGameDate(String gameDate) {
        this.gameDate = gameDate;
    }
    public String getGameNum() {
        return gameNum;
    }
    public void setGameNum(String gameNum) {
        this.gameNum = gameNum;
    }
    private String vipDateDesc;
    /**
     * Integer, so it stays null until set.
     */
    private Integer vipType;
    public String getVipDateDesc() {
        return vipDateDesc;
    }
    public void setVipDateDesc(String vipDateDesc) {
        this.vipDateDesc = vipDateDesc;
    }
    public Integer getVipType() {
        return vipType;
    }
    public void setVipType(Integer vipType) {
        this.vipType = vipType;
    }
    
}
