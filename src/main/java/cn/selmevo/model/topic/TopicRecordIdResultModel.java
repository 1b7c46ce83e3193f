package cn.selmevo.model.topic;

import cn.selmevo.model.ResponseCommon;

/**
 * Start of a paper: the record id and the time limit in minutes.
 */
public class TopicRecordIdResultModel extends ResponseCommon {

    private Integer id;
    private Integer timer;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getTimer() {
        return timer;
    }

    public void setTimer(Integer timer) {
        this.timer = timer;
    }
}
