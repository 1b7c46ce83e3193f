/*
 * Binds the dictation fragment's nineteen view fields from its inflated layout: the answer and
 * topic areas, the editing buttons, the word list, the text and timer labels, the scroll view, the
 * word audio view and the listening row. The constructor looks up each id in the source view,
 * checks it against the field's class and assigns it directly into the fragment. unbind nulls
 * every one of those fields once, and a second call throws IllegalStateException.
 */
package cn.selmevo.fragment.contest.chinese;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;
import cn.selmevo.widget.media.IjkVideoView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ChineseArticleWriteFragment_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can reach the fragment; set to null there to mark the bindings as cleared.
   */
  private ChineseArticleWriteFragment target;

  /**
   * Every lookup is required, so an id absent from the layout makes construction throw before the
   * fragment can use a half-bound view set.
   */
  public ChineseArticleWriteFragment_ViewBinding(ChineseArticleWriteFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.answerSpace = Utils.findRequiredViewAsType(source, R.id.answer_space, "field 'answerSpace'", LinearLayout.class);
    target.topicSpace = Utils.findRequiredViewAsType(source, R.id.topic_space, "field 'topicSpace'", LinearLayout.class);
    target.backspaceWordButton = Utils.findRequiredViewAsType(source, R.id.backspace_word_button, "field 'backspaceWordButton'", Button.class);
    target.wrapButton = Utils.findRequiredViewAsType(source, R.id.wrap_space_button, "field 'wrapButton'", Button.class);
    target.fourSpaceButton = Utils.findRequiredViewAsType(source, R.id.four_space_button, "field 'fourSpaceButton'", Button.class);
    target.helpButton = Utils.findRequiredViewAsType(source, R.id.help_button, "field 'helpButton'", Button.class);
    // The word list is bound as a RecyclerView, so the layout view must be that class or a
    // subclass for the cast check to pass.
    target.wordPlace = Utils.findRequiredViewAsType(source, R.id.word_place, "field 'wordPlace'", RecyclerView.class);
    target.answerText = Utils.findRequiredViewAsType(source, R.id.answer_text, "field 'answerText'", EditText.class);
    target.topicText = Utils.findRequiredViewAsType(source, R.id.topic_text, "field 'topicText'", TextView.class);
    target.lastTime = Utils.findRequiredViewAsType(source, R.id.lastTime, "field 'lastTime'", TextView.class);
    target.finishText = Utils.findRequiredViewAsType(source, R.id.finishText, "field 'finishText'", TextView.class);
    target.timer = Utils.findRequiredViewAsType(source, R.id.timer, "field 'timer'", TextView.class);
    target.answerScroll = Utils.findRequiredViewAsType(source, R.id.answer_scroll, "field 'answerScroll'", ScrollView.class);
    // The word player and listening-row fields use the same ids as the translation screen's
    // binder, so both layouts must provide views with those ids.
    target.wordIJKPlayer = Utils.findRequiredViewAsType(source, R.id.word_player, "field 'wordIJKPlayer'", IjkVideoView.class);
    target.listenLine = Utils.findRequiredViewAsType(source, R.id.listen_line, "field 'listenLine'", LinearLayout.class);
    target.listenPlayButton = Utils.findRequiredViewAsType(source, R.id.play_listen, "field 'listenPlayButton'", Button.class);
    target.listenPauseButton = Utils.findRequiredViewAsType(source, R.id.pause_listen, "field 'listenPauseButton'", Button.class);
    target.listenSeekBar = Utils.findRequiredViewAsType(source, R.id.seekbar_listen, "field 'listenSeekBar'", SeekBar.class);
  }

  @Override
  public void unbind() {
    ChineseArticleWriteFragment target = this.target;
    // Guards against clearing the same bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the old view tree, so code that runs
    // after this sees null rather than stale views.
    target.mTopBar = null;
    target.answerSpace = null;
    target.topicSpace = null;
    target.backspaceWordButton = null;
    target.wrapButton = null;
    target.fourSpaceButton = null;
    target.helpButton = null;
    target.wordPlace = null;
    target.answerText = null;
    target.topicText = null;
    target.lastTime = null;
    target.finishText = null;
    target.timer = null;
    target.answerScroll = null;
    target.wordIJKPlayer = null;
    target.listenLine = null;
    target.listenPlayButton = null;
    target.listenPauseButton = null;
    target.listenSeekBar = null;
  }
}
