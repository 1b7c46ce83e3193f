/*
 * Response type whose only field of its own is the table count, an Integer that stays null until
 * set, so unboxing it needs a null check.
 */
package cn.selmevo.model.contest;

import cn.selmevo.model.ResponseCommon;

/**
 * 竞赛配置
 */
public class ContestConfigReturn extends ResponseCommon {
    // 最大游戏桌子数量
    private Integer tableNum;

    public Integer getTableNum() {
        return tableNum;
    }

    public void setTableNum(Integer tableNum) {
        this.tableNum = tableNum;
    }
}
