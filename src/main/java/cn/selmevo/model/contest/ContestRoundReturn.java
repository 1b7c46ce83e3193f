/*
 * Lists the rounds of a contest mode on top of ResponseCommon's fields. Each nested ContestRound
 * ties a round to its group and its mode by id and records the user's sign-up status. Nothing here
 * checks that these ids agree with each other.
 */
package cn.selmevo.model.contest;

import cn.selmevo.model.ResponseCommon;

import java.util.List;

/**
 * Rounds of a contest mode.
 */
public class ContestRoundReturn extends ResponseCommon {

    /**
     * Null until setRoundList runs.
     */
    private List<ContestRound> roundList;

    public List<ContestRound> getRoundList() {
        return roundList;
    }

    public void setRoundList(List<ContestRound> roundList) {
        this.roundList = roundList;
    }

    // 轮次实体
    public static class ContestRound {

        /**
         * ContestRound is a static nested class, and every one of its fields is boxed and null
         * when unset.
         */
        private Integer roundId;
        private String roundName;
        private Integer groupId;
        private String groupName;
        private Integer modeId;
        /**
         * Test it with Integer.valueOf(1).equals(userStatus), or check for null first, because
         * comparing a null userStatus with an int literal throws NullPointerException.
         */
        private Integer userStatus;  // 1 = signed up

        public Integer getRoundId() {
            return roundId;
        }

        public void setRoundId(Integer roundId) {
            this.roundId = roundId;
        }

        public String getRoundName() {
            return roundName;
        }

        public void setRoundName(String roundName) {
            this.roundName = roundName;
        }

        public Integer getGroupId() {
            return groupId;
        }

        public void setGroupId(Integer groupId) {
            this.groupId = groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public Integer getModeId() {
            return modeId;
        }

        public void setModeId(Integer modeId) {
            this.modeId = modeId;
        }

        public Integer getUserStatus() {
            return userStatus;
        }

        public void setUserStatus(Integer userStatus) {
            this.userStatus = userStatus;
        }
    }
}
