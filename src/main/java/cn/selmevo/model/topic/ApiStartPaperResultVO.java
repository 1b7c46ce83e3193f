/*
 * Answers a start-paper request with an id and a timer value, added to the fields inherited from
 * ResponseCommon; both are Integer and stay null until set.
 */
package cn.selmevo.model.topic;

import cn.selmevo.model.ResponseCommon;

public class ApiStartPaperResultVO extends ResponseCommon {
    private Integer id;
    private Integer timer;

    public Integer getId() {
        return id;
    }

    public Integer getTimer() {
        return timer;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setTimer(Integer timer) {
        this.timer = timer;
    }
}
