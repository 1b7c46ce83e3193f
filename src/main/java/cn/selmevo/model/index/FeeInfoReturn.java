/*
 * Response listing VIP fee records alongside the inherited error code and message.
 */
package cn.selmevo.model.index;

import cn.selmevo.model.ResponseCommon;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeeInfoReturn extends ResponseCommon {

    /**
     * Gson reads and writes this field under the JSON key vipInfo, which matches the field name.
     */
    @SerializedName("vipInfo")
    private List<VipDetail> vipInfo;

    public List<VipDetail> getVipInfo() {
        return vipInfo;
    }

    public void setVipInfo(List<VipDetail> vipInfo) {
        this.vipInfo = vipInfo;
    }
}
