/*
 * Response type with four fee fields on top of ResponseCommon, each read and written directly,
 * with no checks between them.
 */
package cn.selmevo.model.contest;

import cn.selmevo.model.ResponseCommon;

public class EnterContestReturn extends ResponseCommon {
    /**
     * Being a Boolean, it can also be null, which is neither of the two values listed.
     */
    private Boolean needFee; // 是否需要付费，true-需要， false-不需要
    private Integer feeType; // 费用类型
    /**
     * The amount is kept as text, not as a number.
     */
    private String fee; // 费用
    private Integer feeId; // 购买类型的id

    public Boolean getNeedFee() {
        return needFee;
    }

    public void setNeedFee(Boolean needFee) {
        this.needFee = needFee;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public Integer getFeeType() {
        return feeType;
    }

    public void setFeeType(Integer feeType) {
        this.feeType = feeType;
    }

    public Integer getFeeId() {
        return feeId;
    }

    public void setFeeId(Integer feeId) {
        this.feeId = feeId;
    }
}
