package com.bin.david.form.data.table;

import com.bin.david.form.data.column.Column;

import java.util.Arrays;
import java.util.List;

/**
 * Stands in for SmartTable's TableData: the row objects and the columns that show them.
 */
public class TableData<T> {

    private List<T> t;
    private List<Column> columns;

    /**
     * The table name would be the title row, which this replacement does not draw.
     */
    public TableData(String tableName, List<T> t, Column... columns) {
        this.t = t;
        this.columns = Arrays.asList(columns);
    }

    public List<T> getT() {
        return t;
    }

    public List<Column> getColumns() {
        return columns;
    }
}
