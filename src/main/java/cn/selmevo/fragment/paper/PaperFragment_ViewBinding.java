/*
 * Finds the views PaperFragment uses and assigns them to its fields. These are the top bar, the
 * question list, the countdown and brief texts, the topic title and article bars, a keyboard-aware
 * wrapper, a draggable panel with its scroll view, and the listening controls: play, pause, seek
 * bar and two article buttons. Each lookup checks the id and the expected type and fails
 * otherwise. unbind clears every one of these fields, and it works once per binding.
 */
package cn.selmevo.fragment.paper;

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

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class PaperFragment_ViewBinding implements Unbinder {
  private PaperFragment target;

  public PaperFragment_ViewBinding(PaperFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.countDown = Utils.findRequiredViewAsType(source, R.id.countDown, "field 'countDown'", TextView.class);
    target.paperBrief = Utils.findRequiredViewAsType(source, R.id.paperBrief, "field 'paperBrief'", TextView.class);
    target.countDownLine = Utils.findRequiredViewAsType(source, R.id.countDownLine, "field 'countDownLine'", LinearLayout.class);
    target.topicTitleView = Utils.findRequiredViewAsType(source, R.id.topic_title_view, "field 'topicTitleView'", LinearLayout.class);
    target.topicTitleBar = Utils.findRequiredViewAsType(source, R.id.topic_title_bar, "field 'topicTitleBar'", TextView.class);
    target.topicArticleBar = Utils.findRequiredViewAsType(source, R.id.topic_article_bar, "field 'topicArticleBar'", TextView.class);
    // The wrapper and drag view use the app's own widget classes, so the layout must declare those
    // exact types at these ids.
    target.wrapLayout = Utils.findRequiredViewAsType(source, R.id.wrap_layout, "field 'wrapLayout'", KeyboardListenLayout.class);
    target.dragView = Utils.findRequiredViewAsType(source, R.id.drag_view, "field 'dragView'", DragLinearLayout.class);
    target.dragScroll = Utils.findRequiredViewAsType(source, R.id.drag_scroll, "field 'dragScroll'", ScrollView.class);
    target.listenLine = Utils.findRequiredViewAsType(source, R.id.listen_line, "field 'listenLine'", LinearLayout.class);
    // The listening row holds separate play and pause buttons plus a seek bar. All three must be
    // present even when a paper has no audio.
    target.listenPlayButton = Utils.findRequiredViewAsType(source, R.id.play_listen, "field 'listenPlayButton'", Button.class);
    target.listenPauseButton = Utils.findRequiredViewAsType(source, R.id.pause_listen, "field 'listenPauseButton'", Button.class);
    target.listenSeekBar = Utils.findRequiredViewAsType(source, R.id.seekbar_listen, "field 'listenSeekBar'", SeekBar.class);
    target.listenArticleButton = Utils.findRequiredViewAsType(source, R.id.listen_article, "field 'listenArticleButton'", Button.class);
    target.listenArticleSecondButton = Utils.findRequiredViewAsType(source, R.id.listen_article_second, "field 'listenArticleSecondButton'", Button.class);
  }

  @Override
  public void unbind() {
    PaperFragment target = this.target;
    // A second unbind call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field bound in the constructor is nulled here, so views are not kept after unbind.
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
  }
}
