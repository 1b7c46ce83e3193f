/*
 * Carries the modes offered for one contest, which is named by id and name, on top of
 * ResponseCommon's fields. Each nested ContestModeInfo pairs a numeric mode id with its name.
 */
package cn.selmevo.model.contest;

import cn.selmevo.model.ResponseCommon;

import java.util.List;

/**
 * Modes of a contest.
 */
public class ContestModeReturn extends ResponseCommon {

    /**
     * Null until set, so check it before looping.
     */
    private List<ContestModeInfo> modeList;
    private Integer contestId;
    private String contestName;

    public List<ContestModeInfo> getModeList() {
        return modeList;
    }

    public void setModeList(List<ContestModeInfo> modeList) {
        this.modeList = modeList;
    }

    public Integer getContestId() {
        return contestId;
    }

    public void setContestId(Integer contestId) {
        this.contestId = contestId;
    }

    public String getContestName() {
        return contestName;
    }

    public void setContestName(String contestName) {
        this.contestName = contestName;
    }

    // 模式实体
    public static class ContestModeInfo {

        /**
         * Boxed Integer and null when unset, so unboxing it to pick a mode can throw
         * NullPointerException.
         */
        private Integer modeId;
        private String modeName;

        public Integer getModeId() {
            return modeId;
        }

        public void setModeId(Integer modeId) {
            this.modeId = modeId;
        }

        public String getModeName() {
            return modeName;
        }

        public void setModeName(String modeName) {
            this.modeName = modeName;
        }
    }
}
