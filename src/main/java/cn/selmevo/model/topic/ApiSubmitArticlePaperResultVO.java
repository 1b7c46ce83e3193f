/*
 * Adds a single finish flag to the ResponseCommon fields; as a primitive boolean it reads false
 * unless set.
 */
package cn.selmevo.model.topic;

import cn.selmevo.model.ResponseCommon;

public class ApiSubmitArticlePaperResultVO extends ResponseCommon {

    private boolean finishFlag;

    public boolean isFinishFlag() {
        return finishFlag;
    }

    public void setFinishFlag(boolean finishFlag) {
        this.finishFlag = finishFlag;
    }
}
