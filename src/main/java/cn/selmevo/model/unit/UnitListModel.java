/*
 * Response wrapper adding unitInfo, a list of UnitInfoModel entries, to ResponseCommon; the list
 * is null until set.
 */
package cn.selmevo.model.unit;

import cn.selmevo.model.ResponseCommon;

import java.util.List;

public class UnitListModel extends ResponseCommon {

    /**
     * Holds entries in the order supplied, and nothing here sorts them.
     */
    private List<UnitInfoModel> unitInfo;

    /** 
     * @return unitInfo 
     */
    public List<UnitInfoModel> getUnitInfo() {
        return unitInfo;
    }

    /**
     * @param unitInfo
     *            unitInfo
     */
    public void setUnitInfo(List<UnitInfoModel> unitInfo) {
        this.unitInfo = unitInfo;
    }

}
