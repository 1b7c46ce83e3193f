/*
 * Connects a paper fragment to its views: the constructor looks up every widget the fragment uses,
 * from the top bar and question list to the listening controls, the video player and the
 * translation panel, inside the inflated root and stores each in the matching fragment field.
 * unbind later releases those same references. The fragment's fields are usable only between the
 * two calls, and unbind may run only once per binding.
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
import cn.selmevo.widget.media.IjkVideoView;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * One instance serves one fragment and one inflated view tree; it holds the fragment until unbind.
 */
public class PaperCETFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, so a null here is how unbind detects that it already
   * ran.
   */
  private PaperCETFragment target;

  /**
   * Each lookup searches source by id and casts to the stated widget class. A missing id or a view
   * of another type makes the lookup throw, and the quoted field name identifies the failing
   * binding in the message, so the layout must contain all 23 ids listed here.
   */
  public PaperCETFragment_ViewBinding(PaperCETFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.countDown = Utils.findRequiredViewAsType(source, R.id.countDown, "field 'countDown'", TextView.class);
    target.paperBrief = Utils.findRequiredViewAsType(source, R.id.paperBrief, "field 'paperBrief'", TextView.class);
    target.countDownLine = Utils.findRequiredViewAsType(source, R.id.countDownLine, "field 'countDownLine'", LinearLayout.class);
    target.topicTitleView = Utils.findRequiredViewAsType(source, R.id.topic_title_view, "field 'topicTitleView'", LinearLayout.class);
    target.topicTitleBar = Utils.findRequiredViewAsType(source, R.id.topic_title_bar, "field 'topicTitleBar'", TextView.class);
    target.topicArticleBar = Utils.findRequiredViewAsType(source, R.id.topic_article_bar, "field 'topicArticleBar'", TextView.class);
    target.articleImage = Utils.findRequiredViewAsType(source, R.id.article_image, "field 'articleImage'", QMUIRadiusImageView2.class);
    target.wrapLayout = Utils.findRequiredViewAsType(source, R.id.wrap_layout, "field 'wrapLayout'", KeyboardListenLayout.class);
    target.dragView = Utils.findRequiredViewAsType(source, R.id.drag_view, "field 'dragView'", DragLinearLayout.class);
    target.dragScroll = Utils.findRequiredViewAsType(source, R.id.drag_scroll, "field 'dragScroll'", ScrollView.class);
    target.listenLine = Utils.findRequiredViewAsType(source, R.id.listen_line, "field 'listenLine'", LinearLayout.class);
    target.listenPlayButton = Utils.findRequiredViewAsType(source, R.id.play_listen, "field 'listenPlayButton'", Button.class);
    target.listenPauseButton = Utils.findRequiredViewAsType(source, R.id.pause_listen, "field 'listenPauseButton'", Button.class);
    target.listenSeekBar = Utils.findRequiredViewAsType(source, R.id.seekbar_listen, "field 'listenSeekBar'", SeekBar.class);
    target.listenArticleButton = Utils.findRequiredViewAsType(source, R.id.listen_article, "field 'listenArticleButton'", Button.class);
    target.listenArticleSecondButton = Utils.findRequiredViewAsType(source, R.id.listen_article_second, "field 'listenArticleSecondButton'", Button.class);
    target.quitBehaviorButton = Utils.findRequiredViewAsType(source, R.id.quit_behavior_button, "field 'quitBehaviorButton'", Button.class);
    target.wordIJKPlayer = Utils.findRequiredViewAsType(source, R.id.word_player, "field 'wordIJKPlayer'", IjkVideoView.class);
    target.translationLayout = Utils.findRequiredViewAsType(source, R.id.translation_view, "field 'translationLayout'", LinearLayout.class);
    target.articleTranslation = Utils.findRequiredViewAsType(source, R.id.topic_article_translation, "field 'articleTranslation'", TextView.class);
    target.articleView = Utils.findRequiredViewAsType(source, R.id.topic_article, "field 'articleView'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copying to a local lets the field be cleared first while the fragment fields are still
    // reachable for nulling.
    PaperCETFragment target = this.target;
    // A second unbind on the same binding fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is nulled so the fragment keeps no reference to the
    // old view tree. This list must stay in step with the constructor: a binding added there
    // without a matching line here would outlive the view.
    target.mTopBar = null;
    target.mRecyclerView = null;
    target.countDown = null;
    target.paperBrief = null;
    target.countDownLine = null;
    target.topicTitleView = null;
    target.topicTitleBar = null;
    target.topicArticleBar = null;
    target.articleImage = null;
    target.wrapLayout = null;
    target.dragView = null;
    target.dragScroll = null;
    target.listenLine = null;
    target.listenPlayButton = null;
    target.listenPauseButton = null;
    target.listenSeekBar = null;
    target.listenArticleButton = null;
    target.listenArticleSecondButton = null;
    target.quitBehaviorButton = null;
    target.wordIJKPlayer = null;
    target.translationLayout = null;
    target.articleTranslation = null;
    target.articleView = null;
  }
}
