/*
 * Response wrapper adding detail, a list of Feedback entries, to ResponseCommon; detail is null
 * until set.
 */
package cn.selmevo.model.user;

import cn.selmevo.model.ResponseCommon;

import java.util.List;

public class FeedbackReturn extends ResponseCommon{

    
    private List<Feedback> detail;
    /** 
     * @return detail 
     */
    public List<Feedback> getDetail() {
        return detail;
    }

    public void setDetail(List<Feedback> detail) {
        this.detail = detail;
    }
}
