/*
 * Connects ContestTouchGameFragment's view fields to views in its inflated layout and sets them
 * back to null in unbind. The constructor looks up each id under source, checks it against the
 * given class and assigns it to the matching field. unbind clears the same eighteen fields, so
 * both lists must change together when a field is added or removed. The self and mate fields form
 * matching sets of avatar, nickname, input list and ready image, bound from paired ids.
 */
package cn.selmevo.fragment.contest;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;
import cn.selmevo.widget.media.IjkVideoView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class ContestTouchGameFragment_ViewBinding implements Unbinder {
  private ContestTouchGameFragment target;

  /**
   * Every lookup is required: a missing id or a view of another class makes findRequiredViewAsType
   * throw with the field named in the message, and the fields assigned before that point stay set.
   */
  public ContestTouchGameFragment_ViewBinding(ContestTouchGameFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.selfAvatar = Utils.findRequiredViewAsType(source, R.id.self_avatar, "field 'selfAvatar'", ImageView.class);
    target.selfName = Utils.findRequiredViewAsType(source, R.id.self_nickname, "field 'selfName'", TextView.class);
    // selfWordInputList and mateWordInputList are checked as RecyclerView, so self_input and
    // mate_input must hold a RecyclerView or a subclass of it.
    target.selfWordInputList = Utils.findRequiredViewAsType(source, R.id.self_input, "field 'selfWordInputList'", RecyclerView.class);
    target.selfReadyImage = Utils.findRequiredViewAsType(source, R.id.self_ready, "field 'selfReadyImage'", ImageView.class);
    target.mateAvatar = Utils.findRequiredViewAsType(source, R.id.mate_avatar, "field 'mateAvatar'", ImageView.class);
    target.mateName = Utils.findRequiredViewAsType(source, R.id.mate_nickname, "field 'mateName'", TextView.class);
    target.mateWordInputList = Utils.findRequiredViewAsType(source, R.id.mate_input, "field 'mateWordInputList'", RecyclerView.class);
    target.mateReadyImage = Utils.findRequiredViewAsType(source, R.id.mate_ready, "field 'mateReadyImage'", ImageView.class);
    target.mTopicView = Utils.findRequiredViewAsType(source, R.id.word_topic, "field 'mTopicView'", TextView.class);
    target.topicLine = Utils.findRequiredViewAsType(source, R.id.topic_line, "field 'topicLine'", LinearLayout.class);
    target.showWordAnswer = Utils.findRequiredViewAsType(source, R.id.showWordAnswer, "field 'showWordAnswer'", QMUIRoundButton.class);
    target.startGame = Utils.findRequiredViewAsType(source, R.id.startgame_button, "field 'startGame'", QMUIRoundButton.class);
    target.wordOutputSpace = Utils.findRequiredViewAsType(source, R.id.word_output, "field 'wordOutputSpace'", LinearLayout.class);
    // The lookup checks only for TextView, so any TextView subclass under inputWord_editText
    // passes.
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.inputWord_editText, "field 'mEditText'", TextView.class);
    target.backspace = Utils.findRequiredViewAsType(source, R.id.backspace, "field 'backspace'", QMUIRoundButton.class);
    target.letterPlace = Utils.findRequiredViewAsType(source, R.id.letter_place, "field 'letterPlace'", RecyclerView.class);
    // The view under word_player must be an IjkVideoView, or the lookup throws.
    target.wordIJKPlayer = Utils.findRequiredViewAsType(source, R.id.word_player, "field 'wordIJKPlayer'", IjkVideoView.class);
  }

  @Override
  public void unbind() {
    ContestTouchGameFragment target = this.target;
    // Clearing target first makes a repeated unbind throw IllegalStateException rather than null
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.selfAvatar = null;
    target.selfName = null;
    target.selfWordInputList = null;
    target.selfReadyImage = null;
    target.mateAvatar = null;
    target.mateName = null;
    target.mateWordInputList = null;
    target.mateReadyImage = null;
    target.mTopicView = null;
    target.topicLine = null;
    target.showWordAnswer = null;
    target.startGame = null;
    target.wordOutputSpace = null;
    target.mEditText = null;
    target.backspace = null;
    target.letterPlace = null;
    target.wordIJKPlayer = null;
  }
}
