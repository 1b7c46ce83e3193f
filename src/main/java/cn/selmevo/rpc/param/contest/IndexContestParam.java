/*
 * Wraps one contest id, kept as a String unlike the Integer contestId elsewhere.
 */
package cn.selmevo.rpc.param.contest;

public class IndexContestParam {
    private String contestId;

    public String getContestId() {
        return contestId;
    }

    public void setContestId(String contestId) {
        this.contestId = contestId;
    }
}
