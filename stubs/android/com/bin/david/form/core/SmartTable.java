/*
 * setTableData turns every cell into text once. measureTable, run from onMeasure, sizes columns
 * and rows from those texts and the config. onDraw paints the title row and then each content row,
 * widening every column by an equal share of the spare width. The three steps share the paint,
 * rect, texts and size fields, so onDraw draws nothing until a measure pass has filled
 * columnWidths. The table data is not copied, so later changes to its list show only after
 * setTableData is called again.
 */
package com.bin.david.form.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.bg.ICellBackgroundFormat;
import com.bin.david.form.data.format.draw.ImageResDrawFormat;
import com.bin.david.form.data.table.TableData;

import java.util.List;

/**
 * Stands in for SmartTable's SmartTable view: draws a row of column titles and under it one row
 * per object of the TableData, each cell the column's field of that object (text, or an image for
 * an ImageResDrawFormat column). Columns take their widest cell and share any room left over; the
 * view is as tall as its rows, so it shows whole inside a ScrollView. No scrolling, zoom or table
 * title.
 */
public class SmartTable<T> extends View {

    private static final int GRID_COLOR = Color.parseColor("#DDDDDD");

    private TableConfig config = new TableConfig();
    private TableData<T> tableData;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect rect = new Rect();

    private String[][] texts;
    private int[] columnWidths;
    private int titleHeight;
    private int rowHeight;

    public SmartTable(Context context) {
        super(context);
    }

    public SmartTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TableConfig getConfig() {
        return config;
    }

    public void setTableData(TableData<T> tableData) {
        this.tableData = tableData;
        List<T> rows = tableData.getT();
        List<Column> columns = tableData.getColumns();
        texts = new String[rows.size()][columns.size()];
        for (int i = 0; i < rows.size(); i++) {
            for (int j = 0; j < columns.size(); j++) {
                Object value = columns.get(j).getData(rows.get(i));
                texts[i][j] = value == null ? "" : value.toString();
            }
        }
        requestLayout();
        invalidate();
    }

    /**
     * Sizes the columns and rows from the texts, images and the config's styles and paddings.
     */
    private int measureTable() {
        if (tableData == null) {
            return 0;
        }
        List<Column> columns = tableData.getColumns();
        columnWidths = new int[columns.size()];
        config.getColumnTitleStyle().fillPaint(paint);
        titleHeight = textHeight() + 2 * config.getColumnTitleVerticalPadding();
        for (int j = 0; j < columns.size(); j++) {
            columnWidths[j] = (int) paint.measureText(columns.get(j).getColumnName());
        }
        config.getContentStyle().fillPaint(paint);
        int cellHeight = textHeight();
        for (int j = 0; j < columns.size(); j++) {
            ImageResDrawFormat format = columns.get(j).getDrawFormat();
            if (format != null) {
                columnWidths[j] = Math.max(columnWidths[j], format.getImageWidth());
                cellHeight = Math.max(cellHeight, format.getImageHeight());
            } else {
                for (String[] row : texts) {
                    columnWidths[j] = Math.max(columnWidths[j], (int) paint.measureText(row[j]));
                }
            }
        }
        rowHeight = cellHeight + 2 * config.getVerticalPadding();
        int width = 0;
        for (int j = 0; j < columnWidths.length; j++) {
            columnWidths[j] += 2 * config.getHorizontalPadding();
            width += columnWidths[j];
        }
        return width;
    }

    private int textHeight() {
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        return metrics.descent - metrics.ascent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureTable();
        int height = tableData == null ? 0 : titleHeight + texts.length * rowHeight;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tableData == null || columnWidths == null) {
            return;
        }
        List<Column> columns = tableData.getColumns();
        int tableWidth = 0;
        for (int w : columnWidths) {
            tableWidth += w;
        }
        int extra = Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight() - tableWidth) / Math.max(1, columns.size());

        // column titles
        int top = getPaddingTop();
        int left = getPaddingLeft();
        for (int j = 0; j < columns.size(); j++) {
            rect.set(left, top, left + columnWidths[j] + extra, top + titleHeight);
            if (config.getColumnTitleBackground() != null) {
                config.getColumnTitleBackground().drawBackground(canvas, rect, paint);
            }
            config.getColumnTitleStyle().fillPaint(paint);
            drawText(canvas, columns.get(j).getColumnName());
            drawGrid(canvas);
            left = rect.right;
        }

        // content rows
        ICellBackgroundFormat<CellInfo> backgroundFormat = config.getContentCellBackgroundFormat();
        for (int i = 0; i < texts.length; i++) {
            top = getPaddingTop() + titleHeight + i * rowHeight;
            left = getPaddingLeft();
            CellInfo cellInfo = new CellInfo();
            cellInfo.row = i;
            for (int j = 0; j < columns.size(); j++) {
                rect.set(left, top, left + columnWidths[j] + extra, top + rowHeight);
                if (backgroundFormat != null) {
                    paint.setStyle(Paint.Style.FILL);
                    backgroundFormat.drawBackground(canvas, rect, cellInfo, paint);
                }
                ImageResDrawFormat format = columns.get(j).getDrawFormat();
                if (format != null) {
                    format.draw(canvas, rect, texts[i][j], i);
                } else {
                    config.getContentStyle().fillPaint(paint);
                    int textColor = backgroundFormat == null ? 0 : backgroundFormat.getTextColor(cellInfo);
                    if (textColor != 0) {
                        paint.setColor(textColor);
                    }
                    drawText(canvas, texts[i][j]);
                }
                drawGrid(canvas);
                left = rect.right;
            }
        }
    }

    /**
     * Draws the text centred in the current cell, with the paint as the style set it.
     */
    private void drawText(Canvas canvas, String text) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baseline = rect.centerY() - (metrics.ascent + metrics.descent) / 2;
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, rect.centerX(), baseline, paint);
    }

    private void drawGrid(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(GRID_COLOR);
        canvas.drawRect(rect, paint);
    }
}
