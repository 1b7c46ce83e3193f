package cn.selmevo.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical ticker: each inner list is one page of lines, and the pages scroll upwards in turn.
 */
public class MarqueeView extends ViewFlipper {

    private static final int INTERVAL = 3000;
    private static final int ANIM_DURATION = 500;

    private List<List<SpannableStringBuilder>> spannableStrings = new ArrayList<>();

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL);
        // The new page comes in from below while the old one leaves upwards.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(ANIM_DURATION);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(ANIM_DURATION);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setSpannableStrings(List<List<SpannableStringBuilder>> spannableStrings) {
        this.spannableStrings = spannableStrings;
    }

    /**
     * Rebuilds the pages from the strings set last and starts flipping. A single page stays still.
     */
    public void startSpannable() {
        stopFlipping();
        removeAllViews();
        for (List<SpannableStringBuilder> page : spannableStrings) {
            LinearLayout pageView = new LinearLayout(getContext());
            pageView.setOrientation(LinearLayout.VERTICAL);
            for (SpannableStringBuilder line : page) {
                TextView lineView = new TextView(getContext());
                lineView.setSingleLine(true);
                lineView.setTextSize(13);
                lineView.setText(line);
                // Lets the clickable spans of a line react to taps.
                lineView.setMovementMethod(LinkMovementMethod.getInstance());
                pageView.addView(lineView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            addView(pageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (getChildCount() > 1) {
            startFlipping();
        }
    }
}
