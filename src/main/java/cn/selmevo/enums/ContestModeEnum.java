/*
 * Lists contest modes, each pairing a numeric id from 1 to 3 with a display description.
 */
package cn.selmevo.enums;

public enum ContestModeEnum {

    LOOP_CONTEXT(1, "组内循环赛"),
    TEAM_CONTEXT(2, "团队对抗赛"),
    TRAIN_CONTEXT(3, "训练赛");

    private Integer modeId;

    private String desc;

    ContestModeEnum(Integer modeId, String desc) {
        this.modeId = modeId;
        this.desc = desc;
    }


    public Integer getModeId() {
        return modeId;
    }

    public String getDesc() {
        return desc;
    }
}
