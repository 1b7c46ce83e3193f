/*
 * Plain data holder for three properties, a numeric id, a numeric type and a type name, each read
 * and written through its own getter and setter with no checks.
 */
package cn.selmevo.model.unit;

public class ApiDigitalSectionListModel {
    /**
     * Boxed Integer, so it stays null until its setter runs.
     */
    private Integer digitalId;
    private Integer digitalType;
    private String digitalTypeName;

    public Integer getDigitalId() {
        return digitalId;
    }

    public Integer getDigitalType() {
        return digitalType;
    }

    public String getDigitalTypeName() {
        return digitalTypeName;
    }

    public void setDigitalId(Integer digitalId) {
        this.digitalId = digitalId;
    }

    public void setDigitalType(Integer digitalType) {
        this.digitalType = digitalType;
    }

    public void setDigitalTypeName(String digitalTypeName) {
        this.digitalTypeName = digitalTypeName;
    }
}
