package com.bin.david.form.data;

/**
 * Stands in for SmartTable's CellInfo: the content cell being drawn, by its row index.
 */
public class CellInfo {
    public int row;
}
