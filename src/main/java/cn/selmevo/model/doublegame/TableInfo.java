/*
 * Describes one table of the two-player game by its number and its left and right seats. A table
 * built from a number alone has both seats null until the setters fill them. The number is a boxed
 * Integer, which the no-argument constructor leaves null, so callers that unbox it must set it
 * first.
 */
package cn.selmevo.model.doublegame;

/**
 * model--一桌信息
 */
public class TableInfo {

    private Integer tableId;

    private ChairInfo leftChair;

    private ChairInfo rightChair;

    public TableInfo() {

    }

    /**
     * @param tableId 桌号
     */
    public TableInfo(Integer tableId) {
        this.tableId = tableId;
    }

    /**
     * @return 桌号
     */
    public Integer getTableId() {
        return tableId;
    }

    /**
     * @param tableId 桌号
     */
    public void setTableId(Integer tableId) {
        this.tableId = tableId;
    }

    /**
     * @return 左边座位
     */
    public ChairInfo getLeftChair() {
        return leftChair;
    }

    /**
     * @param leftChair 左边座位
     */
    public void setLeftChair(ChairInfo leftChair) {
        this.leftChair = leftChair;
    }

    /**
     * @return 右边座位
     */
    public ChairInfo getRightChair() {
        return rightChair;
    }

    /**
     * @param rightChair 右边座位
     */
    public void setRightChair(ChairInfo rightChair) {
        this.rightChair = rightChair;
    }
}
