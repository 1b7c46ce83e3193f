package com.bin.david.form.data.format.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Stands in for SmartTable's ImageResDrawFormat: draws a column's cells as an image resource of
 * the given size, centred in the cell, chosen from the cell's value.
 */
public abstract class ImageResDrawFormat<T> {

    private int imageWidth;
    private int imageHeight;

    public ImageResDrawFormat(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    protected abstract Context getContext();

    protected abstract int getResourceID(T t, String value, int position);

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    /**
     * The cell's value comes as its text, both as the typed value and as the string: the columns
     * that use this format are declared over String or Object.
     */
    @SuppressWarnings("unchecked")
    public void draw(Canvas canvas, Rect rect, String value, int position) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), getResourceID((T) value, value, position));
        if (drawable == null) {
            return;
        }
        int left = rect.centerX() - imageWidth / 2;
        int top = rect.centerY() - imageHeight / 2;
        drawable.setBounds(left, top, left + imageWidth, top + imageHeight);
        drawable.draw(canvas);
    }
}
