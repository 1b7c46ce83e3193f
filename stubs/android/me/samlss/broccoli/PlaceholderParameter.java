/*
 * Only setView and setDrawable exist here; Broccoli's builder also takes colours, shapes and
 * animations.
 */
package me.samlss.broccoli;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Stands in for Broccoli's PlaceholderParameter: a view and the drawable shown on it as a
 * placeholder.
 */
public class PlaceholderParameter {

    private View view;
    private Drawable drawable;

    private PlaceholderParameter() {
    }

    public View getView() {
        return view;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public static class Builder {

        private final PlaceholderParameter parameter = new PlaceholderParameter();

        public Builder setView(View view) {
            parameter.view = view;
            return this;
        }

        public Builder setDrawable(Drawable drawable) {
            parameter.drawable = drawable;
            return this;
        }

        public PlaceholderParameter build() {
            return parameter;
        }
    }
}
