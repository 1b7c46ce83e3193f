/*
 * Connects the fragment's view fields to the inflated layout, then clears them again. The
 * constructor looks up each id in the source view and casts it to the field's type, failing with
 * the given field description when a view is missing or has the wrong type. unbind sets the same
 * fields back to null.
 */
package cn.selmevo.fragment.contest;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;
import cn.selmevo.widget.media.IjkVideoView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class ArticleTranslationFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind; a null value afterwards marks the bindings as cleared.
     */
    private ArticleTranslationFragment target;

    public ArticleTranslationFragment_ViewBinding(ArticleTranslationFragment target, View source) {
        this.target = target;

        // Every lookup is required, so the layout must contain all eleven ids.
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.translationView = Utils.findRequiredViewAsType(source, R.id.topic_article_translation,
                "field 'translationView'", TextView.class);
        target.articleView = Utils.findRequiredViewAsType(source, R.id.topic_article, "field 'articleView'",
                TextView.class);
        target.wordIJKPlayer = Utils.findRequiredViewAsType(source, R.id.word_player, "field 'wordIJKPlayer'",
                IjkVideoView.class);
        target.listenLine = Utils.findRequiredViewAsType(source, R.id.listen_line, "field 'listenLine'",
                LinearLayout.class);
        target.listenPlayButton = Utils.findRequiredViewAsType(source, R.id.play_listen, "field 'listenPlayButton'",
                Button.class);
        target.listenPauseButton = Utils.findRequiredViewAsType(source, R.id.pause_listen, "field " +
                "'listenPauseButton'", Button.class);
        target.listenSeekBar = Utils.findRequiredViewAsType(source, R.id.seekbar_listen, "field 'listenSeekBar'",
                SeekBar.class);
        target.phraseButton = Utils.findRequiredViewAsType(source, R.id.phrase_button, "field 'phraseButton'",
                QMUIRoundButton.class);
        target.writeButton = Utils.findRequiredViewAsType(source, R.id.write_button, "field 'writeButton'",
                QMUIRoundButton.class);
        target.listenWriteButton = Utils.findRequiredViewAsType(source, R.id.listen_write_button, "field " +
                "'listenWriteButton'", QMUIRoundButton.class);
    }

    @Override
    public void unbind() {
        ArticleTranslationFragment target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // From here on the fragment's view fields are null, so no fragment code that reads them
        // may run after unbind.
        target.mTopBar = null;
        target.translationView = null;
        target.articleView = null;
        target.wordIJKPlayer = null;
        target.listenLine = null;
        target.listenPlayButton = null;
        target.listenPauseButton = null;
        target.listenSeekBar = null;
        target.phraseButton = null;
        target.writeButton = null;
        target.listenWriteButton = null;
    }
}
