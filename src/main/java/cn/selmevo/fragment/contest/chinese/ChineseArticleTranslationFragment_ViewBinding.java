/*
 * Binds the translation fragment's eleven view fields from an inflated layout and clears them
 * again. The constructor looks up each id in the source view, casts it to the field's class and
 * stores it straight into the fragment's package-level fields. unbind nulls the same fields once
 * and throws if called a second time.
 */
package cn.selmevo.fragment.contest.chinese;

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

public class ChineseArticleTranslationFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null afterwards marks the bindings as cleared.
   */
  private ChineseArticleTranslationFragment target;

  public ChineseArticleTranslationFragment_ViewBinding(ChineseArticleTranslationFragment target,
      View source) {
    this.target = target;

    // The quoted field description only feeds the error thrown when a required view is missing or
    // of the wrong class.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.translationView = Utils.findRequiredViewAsType(source, R.id.topic_article_translation, "field 'translationView'", TextView.class);
    target.articleView = Utils.findRequiredViewAsType(source, R.id.topic_article, "field 'articleView'", TextView.class);
    target.wordIJKPlayer = Utils.findRequiredViewAsType(source, R.id.word_player, "field 'wordIJKPlayer'", IjkVideoView.class);
    target.listenLine = Utils.findRequiredViewAsType(source, R.id.listen_line, "field 'listenLine'", LinearLayout.class);
    target.listenPlayButton = Utils.findRequiredViewAsType(source, R.id.play_listen, "field 'listenPlayButton'", Button.class);
    target.listenPauseButton = Utils.findRequiredViewAsType(source, R.id.pause_listen, "field 'listenPauseButton'", Button.class);
    target.listenSeekBar = Utils.findRequiredViewAsType(source, R.id.seekbar_listen, "field 'listenSeekBar'", SeekBar.class);
    target.phraseButton = Utils.findRequiredViewAsType(source, R.id.phrase_button, "field 'phraseButton'", QMUIRoundButton.class);
    target.writeButton = Utils.findRequiredViewAsType(source, R.id.write_button, "field 'writeButton'", QMUIRoundButton.class);
    target.listenWriteButton = Utils.findRequiredViewAsType(source, R.id.listen_write_button, "field 'listenWriteButton'", QMUIRoundButton.class);
  }

  @Override
  public void unbind() {
    ChineseArticleTranslationFragment target = this.target;
    // A second unbind fails fast instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
