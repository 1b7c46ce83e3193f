/*
 * Request body for startPaper in ApiTopicService, carrying contest, paper and write-type values as
 * boxed Integers that stay null until set and are sent as stored.
 */
package cn.selmevo.rpc.param.topic;

public class ApiStartPaperParam {
    private Integer contestId;
    private Integer paperId;
    private Integer writeType;

    public Integer getContestId() {
        return contestId;
    }

    public Integer getPaperId() {
        return paperId;
    }

    public Integer getWriteType() {
        return writeType;
    }

    public void setContestId(Integer contestId) {
        this.contestId = contestId;
    }

    public void setPaperId(Integer paperId) {
        this.paperId = paperId;
    }

    public void setWriteType(Integer writeType) {
        this.writeType = writeType;
    }
}
