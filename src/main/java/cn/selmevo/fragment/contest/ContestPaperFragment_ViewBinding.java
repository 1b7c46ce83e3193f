/*
 * Connects the paper-answering fragment to its layout. The constructor looks up eighteen views in
 * the inflated source and stores each in the matching field of the fragment. Unbind reverses that
 * by dropping the fragment reference and nulling every one of those fields. The views include a
 * top bar, a recycler view, countdown and brief text, title and article bars, a keyboard-listening
 * wrapper, a draggable panel with a scroll view, listening buttons with a seek bar, and an
 * IjkVideoView.
 */
package cn.selmevo.fragment.contest;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;
import cn.selmevo.widget.DragLinearLayout;
import cn.selmevo.widget.KeyboardListenLayout;
import cn.selmevo.widget.media.IjkVideoView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ContestPaperFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment from construction until unbind; null means the bindings are already
   * cleared.
   */
  private ContestPaperFragment target;

  /**
   * Each lookup throws, naming the field, if the id is absent from source or the view is not of
   * the requested class. A layout edit that drops or retypes one of these views therefore fails
   * here at bind time, not later with a null field.
   */
  public ContestPaperFragment_ViewBinding(ContestPaperFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.countDown = Utils.findRequiredViewAsType(source, R.id.countDown, "field 'countDown'", TextView.class);
    target.paperBrief = Utils.findRequiredViewAsType(source, R.id.paperBrief, "field 'paperBrief'", TextView.class);
    target.countDownLine = Utils.findRequiredViewAsType(source, R.id.countDownLine, "field 'countDownLine'", LinearLayout.class);
    target.topicTitleView = Utils.findRequiredViewAsType(source, R.id.topic_title_view, "field 'topicTitleView'", LinearLayout.class);
    target.topicTitleBar = Utils.findRequiredViewAsType(source, R.id.topic_title_bar, "field 'topicTitleBar'", TextView.class);
    target.topicArticleBar = Utils.findRequiredViewAsType(source, R.id.topic_article_bar, "field 'topicArticleBar'", TextView.class);
    target.wrapLayout = Utils.findRequiredViewAsType(source, R.id.wrap_layout, "field 'wrapLayout'", KeyboardListenLayout.class);
    target.dragView = Utils.findRequiredViewAsType(source, R.id.drag_view, "field 'dragView'", DragLinearLayout.class);
    target.dragScroll = Utils.findRequiredViewAsType(source, R.id.drag_scroll, "field 'dragScroll'", ScrollView.class);
    target.listenLine = Utils.findRequiredViewAsType(source, R.id.listen_line, "field 'listenLine'", LinearLayout.class);
    target.listenPlayButton = Utils.findRequiredViewAsType(source, R.id.play_listen, "field 'listenPlayButton'", Button.class);
    target.listenPauseButton = Utils.findRequiredViewAsType(source, R.id.pause_listen, "field 'listenPauseButton'", Button.class);
    target.listenSeekBar = Utils.findRequiredViewAsType(source, R.id.seekbar_listen, "field 'listenSeekBar'", SeekBar.class);
    target.listenArticleButton = Utils.findRequiredViewAsType(source, R.id.listen_article, "field 'listenArticleButton'", Button.class);
    target.listenArticleSecondButton = Utils.findRequiredViewAsType(source, R.id.listen_article_second, "field 'listenArticleSecondButton'", Button.class);
    // The view under word_player must be an IjkVideoView, the program's own widget class, for this
    // cast to succeed.
    target.wordIJKPlayer = Utils.findRequiredViewAsType(source, R.id.word_player, "field 'wordIJKPlayer'", IjkVideoView.class);
  }

  @Override
  public void unbind() {
    ContestPaperFragment target = this.target;
    // Calling unbind twice throws, because the first call nulled the reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so the fragment stops holding the views.
    // Any field added above must also be cleared in this list.
    target.mTopBar = null;
    target.mRecyclerView = null;
    target.countDown = null;
    target.paperBrief = null;
    target.countDownLine = null;
    target.topicTitleView = null;
    target.topicTitleBar = null;
    target.topicArticleBar = null;
    target.wrapLayout = null;
    target.dragView = null;
    target.dragScroll = null;
    target.listenLine = null;
    target.listenPlayButton = null;
    target.listenPauseButton = null;
    target.listenSeekBar = null;
    target.listenArticleButton = null;
    target.listenArticleSecondButton = null;
    target.wordIJKPlayer = null;
  }
}
