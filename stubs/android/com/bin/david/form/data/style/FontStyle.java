package com.bin.david.form.data.style;

import android.graphics.Paint;

/**
 * Stands in for SmartTable's FontStyle: text size in pixels and text colour.
 */
public class FontStyle {

    private int textSize;
    private int textColor;

    public FontStyle(int textSize, int textColor) {
        this.textSize = textSize;
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void fillPaint(Paint paint) {
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
    }
}
