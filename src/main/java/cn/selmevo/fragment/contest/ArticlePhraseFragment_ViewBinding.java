/*
 * Connects the views of ArticlePhraseFragment's layout to its @BindView fields and clears them
 * again. The constructor looks up each of nine views by resource id and assigns it to the target.
 * unbind nulls those same nine fields. unbind can be called only once per binding.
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

public class ArticlePhraseFragment_ViewBinding implements Unbinder {
  private ArticlePhraseFragment target;

  public ArticlePhraseFragment_ViewBinding(ArticlePhraseFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.translationView = Utils.findRequiredViewAsType(source, R.id.topic_article_translation, "field 'translationView'", TextView.class);
    target.articleView = Utils.findRequiredViewAsType(source, R.id.topic_article, "field 'articleView'", TextView.class);
    target.wordIJKPlayer = Utils.findRequiredViewAsType(source, R.id.word_player, "field 'wordIJKPlayer'", IjkVideoView.class);
    target.listenLine = Utils.findRequiredViewAsType(source, R.id.listen_line, "field 'listenLine'", LinearLayout.class);
    target.listenPlayButton = Utils.findRequiredViewAsType(source, R.id.play_listen, "field 'listenPlayButton'", Button.class);
    target.listenPauseButton = Utils.findRequiredViewAsType(source, R.id.pause_listen, "field 'listenPauseButton'", Button.class);
    target.listenSeekBar = Utils.findRequiredViewAsType(source, R.id.seekbar_listen, "field 'listenSeekBar'", SeekBar.class);
    target.writeButton = Utils.findRequiredViewAsType(source, R.id.write_button, "field 'writeButton'", QMUIRoundButton.class);
  }

  @Override
  public void unbind() {
    ArticlePhraseFragment target = this.target;
    // A second call finds target already null and throws. Dropping the reference first keeps the
    // binding from holding the fragment.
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
    target.writeButton = null;
  }
}
