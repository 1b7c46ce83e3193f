/*
 * Fades pages by their distance from the centre and makes them slide vertically instead of
 * sideways.
 */
package cn.selmevo.widget;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class VerticalPageTransformer implements ViewPager.PageTransformer {
    public void transformPage(View view, float position) {
        float alpha = 0;
        if (position >= 0 && position <= 1) {
            alpha = 1 - position;
        } else if (position < 0 && position > -1) {
            alpha = 1 + position;
        }
        view.setAlpha(alpha);
        // Cancels the horizontal page offset; position 0.5 gives alpha 0.5 and a downward shift of
        // half a page height.
        view.setTranslationX(view.getWidth() * -position);
        view.setTranslationY(position * view.getHeight());
    }
}
