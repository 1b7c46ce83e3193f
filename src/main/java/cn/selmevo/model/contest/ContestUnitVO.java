/*
 * Holds a unit's numeric id and its name. Both stay null until set, so unboxing unitId needs a
 * null check first.
 */
package cn.selmevo.model.contest;

/**
 * One unit of a subject book (api/ side).
 */
public class ContestUnitVO {

    private Integer unitId;
    private String unitName;

    public Integer getUnitId() {
        return unitId;
    }

    public void setUnitId(Integer unitId) {
        this.unitId = unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }
}
