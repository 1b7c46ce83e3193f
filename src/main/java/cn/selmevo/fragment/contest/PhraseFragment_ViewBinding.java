/*
 * Binds the views of a PhraseFragment layout into its fields and clears them again. It performs
 * the same twenty-two lookups as PatternFragment_ViewBinding, plus four more for a translation
 * panel, an article text and a behavior quit button. Each view is assigned directly into the
 * fragment's non-private fields. unbind nulls all of them once and rejects a second call.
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

public class PhraseFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment, or null once unbind has run; the repeat-call check tests that null.
   */
  private PhraseFragment target;

  /**
   * Every lookup is required. If source lacks any of the twenty-six ids, or a found view is not of
   * the stated class, the library throws IllegalStateException and the constructor stops partway,
   * leaving earlier fields set.
   */
  public PhraseFragment_ViewBinding(PhraseFragment target, View source) {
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
    // word_player must resolve to the project's IjkVideoView or a subclass, otherwise the cast
    // inside the lookup fails.
    target.wordIJKPlayer = Utils.findRequiredViewAsType(source, R.id.word_player, "field 'wordIJKPlayer'", IjkVideoView.class);
    target.wordInputLayout = Utils.findRequiredViewAsType(source, R.id.word_input_view, "field 'wordInputLayout'", LinearLayout.class);
    target.quitWordButton = Utils.findRequiredViewAsType(source, R.id.quit_word_button, "field 'quitWordButton'", Button.class);
    target.backspaceWordButton = Utils.findRequiredViewAsType(source, R.id.backspace_word_button, "field 'backspaceWordButton'", Button.class);
    target.wordPlace = Utils.findRequiredViewAsType(source, R.id.word_place, "field 'wordPlace'", RecyclerView.class);
    // The four bindings from here on exist only in this class, so the layout inflated for
    // PhraseFragment must also contain translation_view, topic_article_translation, topic_article
    // and quit_behavior_button.
    target.translationLayout = Utils.findRequiredViewAsType(source, R.id.translation_view, "field 'translationLayout'", LinearLayout.class);
    target.articleTranslation = Utils.findRequiredViewAsType(source, R.id.topic_article_translation, "field 'articleTranslation'", TextView.class);
    target.articleView = Utils.findRequiredViewAsType(source, R.id.topic_article, "field 'articleView'", TextView.class);
    target.quitBehaviorButton = Utils.findRequiredViewAsType(source, R.id.quit_behavior_button, "field 'quitBehaviorButton'", Button.class);
  }

  @Override
  public void unbind() {
    // The code reads target into a local and nulls this.target before clearing fields, so a second
    // call fails fast with IllegalStateException rather than clearing an already released
    // fragment.
    PhraseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears all twenty-six references so the fragment no longer keeps its old views reachable; a
    // field added to the constructor needs a matching null here.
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
    // The four panel-specific fields are cleared last, in the same order the constructor assigns
    // them.
    target.translationLayout = null;
    target.articleTranslation = null;
    target.articleView = null;
    target.quitBehaviorButton = null;
  }
}
