package cn.selmevo.fragment.contest;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ContestPaperTranslationFragment_ViewBinding implements Unbinder {
    private ContestPaperTranslationFragment target;

    /**
     * Binds the top bar and both text views from the inflated root. A missing id or a view of
     * another type throws, naming the field in the message.
     */
    public ContestPaperTranslationFragment_ViewBinding(ContestPaperTranslationFragment target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.translationView = Utils.findRequiredViewAsType(source, R.id.topic_article_translation, "field 'translationView'", TextView.class);
        target.articleView = Utils.findRequiredViewAsType(source, R.id.topic_article, "field 'articleView'", TextView.class);
    }

    @Override
    public void unbind() {
        ContestPaperTranslationFragment target = this.target;
        // A second unbind throws. The target reference is dropped before the fields are nulled, so
        // the bindings are cleared only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.translationView = null;
        target.articleView = null;
    }
}
