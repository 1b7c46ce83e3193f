/*
 * Wires the views of a PatternFragment layout into that fragment's fields, and later clears them.
 * The constructor looks up each view by resource id under the given root and assigns it directly
 * into the fragment, so those fields must be non-private and visible from this package. unbind
 * then drops every reference, and it can run only once per instance.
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

public class PatternFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment. It is set in the constructor and nulled by unbind, and that null
   * also marks the bindings as already cleared.
   */
  private PatternFragment target;

  /**
   * source must be the inflated root that contains every id below. Each lookup is required, so one
   * missing id or a view of another class fails the binding with an IllegalStateException, and any
   * fields assigned before that point stay set.
   */
  public PatternFragment_ViewBinding(PatternFragment target, View source) {
    this.target = target;

    // The quoted text names the field only for the library's error message and has no effect when
    // the lookup succeeds.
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
    // The view at word_player is cast to the project's IjkVideoView, so that layout element must
    // be that class or a subclass.
    target.wordIJKPlayer = Utils.findRequiredViewAsType(source, R.id.word_player, "field 'wordIJKPlayer'", IjkVideoView.class);
    target.wordInputLayout = Utils.findRequiredViewAsType(source, R.id.word_input_view, "field 'wordInputLayout'", LinearLayout.class);
    target.quitWordButton = Utils.findRequiredViewAsType(source, R.id.quit_word_button, "field 'quitWordButton'", Button.class);
    target.backspaceWordButton = Utils.findRequiredViewAsType(source, R.id.backspace_word_button, "field 'backspaceWordButton'", Button.class);
    target.wordPlace = Utils.findRequiredViewAsType(source, R.id.word_place, "field 'wordPlace'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // Copying to a local before the null check lets the field be cleared first, so a second unbind
    // call sees null and throws instead of touching the fragment again.
    PatternFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the fragment stop holding the old view tree; fragment code that
    // reads these fields after unbind gets null.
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
    target.wordInputLayout = null;
    target.quitWordButton = null;
    target.backspaceWordButton = null;
    target.wordPlace = null;
  }
}
