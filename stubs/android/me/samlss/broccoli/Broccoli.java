package me.samlss.broccoli;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for Broccoli: shows placeholder drawables on views (as their background) until they
 * are cleared, then gives each view its own background back.
 */
public class Broccoli {

    private final List<PlaceholderParameter> placeholders = new ArrayList<>();
    private final Map<View, Drawable> originalBackgrounds = new HashMap<>();

    public Broccoli addPlaceholder(PlaceholderParameter parameter) {
        placeholders.add(parameter);
        return this;
    }

    public void show() {
        for (PlaceholderParameter parameter : placeholders) {
            View view = parameter.getView();
            if (!originalBackgrounds.containsKey(view)) {
                originalBackgrounds.put(view, view.getBackground());
            }
            view.setBackground(parameter.getDrawable());
        }
    }

    public void clearAllPlaceholders() {
        for (Map.Entry<View, Drawable> entry : originalBackgrounds.entrySet()) {
            entry.getKey().setBackground(entry.getValue());
        }
        originalBackgrounds.clear();
        placeholders.clear();
    }
}
