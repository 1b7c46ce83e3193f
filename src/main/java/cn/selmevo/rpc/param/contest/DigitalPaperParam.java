/*
 * Wraps a single boxed Integer digital id, null until its setter is called.
 */
package cn.selmevo.rpc.param.contest;

public class DigitalPaperParam {
    private Integer digitalId;

    public Integer getDigitalId() {
        return digitalId;
    }

    public void setDigitalId(Integer digitalId) {
        this.digitalId = digitalId;
    }
}
