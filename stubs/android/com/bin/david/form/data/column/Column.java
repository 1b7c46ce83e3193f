package com.bin.david.form.data.column;

import com.bin.david.form.data.format.draw.ImageResDrawFormat;

import java.lang.reflect.Field;

/**
 * Stands in for SmartTable's Column: a titled column whose cells show the field of that name of
 * each row object, as text or through an ImageResDrawFormat.
 */
public class Column<T> {

    private String columnName;
    private String fieldName;
    private ImageResDrawFormat<T> drawFormat;

    public Column(String columnName, String fieldName) {
        this.columnName = columnName;
        this.fieldName = fieldName;
    }

    public Column(String columnName, String fieldName, ImageResDrawFormat<T> drawFormat) {
        this(columnName, fieldName);
        this.drawFormat = drawFormat;
    }

    public String getColumnName() {
        return columnName;
    }

    public ImageResDrawFormat<T> getDrawFormat() {
        return drawFormat;
    }

    /**
     * Reads this column's field from a row object by reflection (the field may be declared in a
     * superclass).
     */
    public Object getData(Object row) {
        for (Class<?> c = row.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(row);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No field " + fieldName + " in " + row.getClass());
    }
}
