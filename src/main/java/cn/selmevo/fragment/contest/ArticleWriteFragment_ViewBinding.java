/*
 * Binds fifteen views from an inflated layout onto the fields of an ArticleWriteFragment, and
 * clears them again later. The constructor looks up each view by resource id inside the source
 * view and casts it to the field's type. ButterKnife's findRequiredViewAsType fails if the id is
 * absent or the view has another type, and the quoted field name appears in the error. unbind may
 * run only once: it clears its own target reference before nulling every field, so a later call
 * throws IllegalStateException.
 */
package cn.selmevo.fragment.contest;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;
import cn.selmevo.widget.media.IjkVideoView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ArticleWriteFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a null value marks the binding as already cleared.
   */
  private ArticleWriteFragment target;

  @UiThread
  public ArticleWriteFragment_ViewBinding(ArticleWriteFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.answerSpace = Utils.findRequiredViewAsType(source, R.id.answer_space, "field 'answerSpace'", LinearLayout.class);
    target.topicSpace = Utils.findRequiredViewAsType(source, R.id.topic_space, "field 'topicSpace'", LinearLayout.class);
    target.backspaceWordButton = Utils.findRequiredViewAsType(source, R.id.backspace_word_button, "field 'backspaceWordButton'", Button.class);
    // The field name and the id differ here; the id alone decides which view is found.
    target.wrapButton = Utils.findRequiredViewAsType(source, R.id.wrap_space_button, "field 'wrapButton'", Button.class);
    target.fourSpaceButton = Utils.findRequiredViewAsType(source, R.id.four_space_button, "field 'fourSpaceButton'", Button.class);
    target.helpButton = Utils.findRequiredViewAsType(source, R.id.help_button, "field 'helpButton'", Button.class);
    target.wordPlace = Utils.findRequiredViewAsType(source, R.id.word_place, "field 'wordPlace'", RecyclerView.class);
    target.answerText = Utils.findRequiredViewAsType(source, R.id.answer_text, "field 'answerText'", EditText.class);
    target.topicText = Utils.findRequiredViewAsType(source, R.id.topic_text, "field 'topicText'", TextView.class);
    target.lastTime = Utils.findRequiredViewAsType(source, R.id.lastTime, "field 'lastTime'", TextView.class);
    target.finishText = Utils.findRequiredViewAsType(source, R.id.finishText, "field 'finishText'", TextView.class);
    target.timer = Utils.findRequiredViewAsType(source, R.id.timer, "field 'timer'", TextView.class);
    target.answerScroll = Utils.findRequiredViewAsType(source, R.id.answer_scroll, "field 'answerScroll'", ScrollView.class);
    // The view under word_player must be an IjkVideoView, or the lookup fails.
    target.wordIJKPlayer = Utils.findRequiredViewAsType(source, R.id.word_player, "field 'wordIJKPlayer'", IjkVideoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticleWriteFragment target = this.target;
    // The target is copied into a local before the check, so the fields below can still be cleared
    // once the shared reference is gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any repeated call fails the check above rather than
    // clearing the fields twice.
    this.target = null;

    // Nulling each field releases the fragment's hold on the views; the fields must not be used
    // after this.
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
  }
}
