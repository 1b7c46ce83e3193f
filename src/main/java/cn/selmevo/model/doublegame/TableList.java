/*
 * Holds the tables of the two-player game as a list of TableInfo objects.
 */
package cn.selmevo.model.doublegame;

import java.util.ArrayList;
import java.util.List;

/**
 * model--桌子列表
 */
public class TableList {

    private List<TableInfo> tableInfoList;

    public TableList() {

    }

    /**
     * 构造多张桌子信息，只填写桌号，不填写座位信息
     *
     * @param tableCount 桌子数量
     */
    public TableList(Integer tableCount) {
        tableInfoList = new ArrayList<>();
        // Numbers start at 1 and include tableCount, so a count of 3 gives tables 1, 2 and 3 with
        // empty seats; zero or less gives an empty list, and a null count throws on unboxing.
        for (int i = 1; i <= tableCount; i++) {
            tableInfoList.add(new TableInfo(i));
        }
    }

    /**
     * @return 桌子信息列表
     */
    public List<TableInfo> getTableInfoList() {
        return tableInfoList;
    }

    /**
     * @param tableInfoList 桌子信息列表
     */
    public void setTableInfoList(List<TableInfo> tableInfoList) {
        this.tableInfoList = tableInfoList;
    }
}
