/*
 * One VIP fee record whose three fields are all plain Strings.
 */
package cn.selmevo.model.index;

import com.google.gson.annotations.SerializedName;

public class VipDetail {

    /**
     * Gson maps the snake-case JSON keys fee_date, fee_user and game_num onto these fields, so a
     * field can be renamed freely but changing an annotation breaks matching.
     */
    @SerializedName("fee_date")
    private String feeDate;
    @SerializedName("fee_user")
    private String feeUser;
    @SerializedName("game_num")
    private String gameNum;

    public String getFeeDate() {
        return feeDate;
    }

    public void setFeeDate(String feeDate) {
        this.feeDate = feeDate;
    }

    public String getFeeUser() {
        return feeUser;
    }

    public void setFeeUser(String feeUser) {
        this.feeUser = feeUser;
    }

    public String getGameNum() {
        return gameNum;
    }

    public void setGameNum(String gameNum) {
        this.gameNum = gameNum;
    }
}
