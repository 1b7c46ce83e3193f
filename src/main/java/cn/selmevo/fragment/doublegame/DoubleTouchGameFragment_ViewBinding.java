/*
 * Connects DoubleTouchGameFragment's annotated fields to views in its layout and releases them in
 * unbind. The constructor looks up each view by id and casts it, failing at once if an id is
 * missing or the type differs. unbind first drops its own target reference, so a second call
 * throws, and then nulls every field the constructor set.
 */
package cn.selmevo.fragment.doublegame;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class DoubleTouchGameFragment_ViewBinding implements Unbinder {
  private DoubleTouchGameFragment target;

  public DoubleTouchGameFragment_ViewBinding(DoubleTouchGameFragment target, View source) {
    this.target = target;

    // The self and mate sides mirror each other, each with an avatar, a nickname, an input list
    // and a ready image.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.selfAvatar = Utils.findRequiredViewAsType(source, R.id.self_avatar, "field 'selfAvatar'", ImageView.class);
    target.selfName = Utils.findRequiredViewAsType(source, R.id.self_nickname, "field 'selfName'", TextView.class);
    target.selfWordInputList = Utils.findRequiredViewAsType(source, R.id.self_input, "field 'selfWordInputList'", RecyclerView.class);
    target.selfReadyImage = Utils.findRequiredViewAsType(source, R.id.self_ready, "field 'selfReadyImage'", ImageView.class);
    target.mateAvatar = Utils.findRequiredViewAsType(source, R.id.mate_avatar, "field 'mateAvatar'", ImageView.class);
    target.mateName = Utils.findRequiredViewAsType(source, R.id.mate_nickname, "field 'mateName'", TextView.class);
    target.mateWordInputList = Utils.findRequiredViewAsType(source, R.id.mate_input, "field 'mateWordInputList'", RecyclerView.class);
    target.mateReadyImage = Utils.findRequiredViewAsType(source, R.id.mate_ready, "field 'mateReadyImage'", ImageView.class);
    // The topic text and its line, the show-answer and start buttons, and the output area follow.
    target.mTopicView = Utils.findRequiredViewAsType(source, R.id.word_topic, "field 'mTopicView'", TextView.class);
    target.topicLine = Utils.findRequiredViewAsType(source, R.id.topic_line, "field 'topicLine'", LinearLayout.class);
    target.showWordAnswer = Utils.findRequiredViewAsType(source, R.id.showWordAnswer, "field 'showWordAnswer'", QMUIRoundButton.class);
    target.startGame = Utils.findRequiredViewAsType(source, R.id.startgame_button, "field 'startGame'", QMUIRoundButton.class);
    target.wordOutputSpace = Utils.findRequiredViewAsType(source, R.id.word_output, "field 'wordOutputSpace'", LinearLayout.class);
    // inputWord_editText is looked up as a TextView, so the cast succeeds for any TextView
    // subclass, EditText included.
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.inputWord_editText, "field 'mEditText'", TextView.class);
    target.backspace = Utils.findRequiredViewAsType(source, R.id.backspace, "field 'backspace'", QMUIRoundButton.class);
    target.letterPlace = Utils.findRequiredViewAsType(source, R.id.letter_place, "field 'letterPlace'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DoubleTouchGameFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeat call fails at the check above instead of
    // touching the fragment again.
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
  }
}
