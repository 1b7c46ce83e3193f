/*
 * Wires the views of a SingleGameFragment layout into that fragment's fields and clears them again
 * later. The constructor looks up each view by id under the given root, casts it to the field's
 * type and assigns it, and routes clicks on the word-list view to onClickWordBtn. unbind reverses
 * this by nulling every field and detaching that one listener, so each binding is built once and
 * unbound once.
 */
package cn.selmevo.fragment.self.wordbook;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.selmevo.R;
import cn.selmevo.widget.media.IjkVideoView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class SingleGameFragment_ViewBinding implements Unbinder {
  private SingleGameFragment target;

  /**
   * Holds the showWordList view itself, because unbind must remove its click listener after the
   * fragment's fields are already cleared.
   */
  private View view7f0902a6;

  public SingleGameFragment_ViewBinding(final SingleGameFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing under source or the view is not of the given class.
    // The quoted text names the field in that error.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mWordOutputList = Utils.findRequiredViewAsType(source, R.id.wordOutputList, "field 'mWordOutputList'", RecyclerView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.inputWord_editText, "field 'mEditText'", EditText.class);
    target.mSubmitButton = Utils.findRequiredViewAsType(source, R.id.submit_button, "field 'mSubmitButton'", QMUIRoundButton.class);
    target.mStartButton = Utils.findRequiredViewAsType(source, R.id.start_button, "field 'mStartButton'", QMUIRoundButton.class);
    target.mTopicView = Utils.findRequiredViewAsType(source, R.id.word_topic, "field 'mTopicView'", TextView.class);
    // The view is fetched as a plain View first, so the same object can be cast into the field and
    // also given the click listener.
    view = Utils.findRequiredView(source, R.id.showWordList, "field 'showWordList' and method 'onClickWordBtn'");
    target.showWordList = Utils.castView(view, R.id.showWordList, "field 'showWordList'", TextView.class);
    view7f0902a6 = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a quick double tap reaches onClickWordBtn only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickWordBtn(p0);
      }
    });
    target.timeLimit = Utils.findRequiredViewAsType(source, R.id.timeLimit, "field 'timeLimit'", TextView.class);
    target.countDown = Utils.findRequiredViewAsType(source, R.id.countDown, "field 'countDown'", TextView.class);
    target.wordAnswer = Utils.findRequiredViewAsType(source, R.id.wordAnswer, "field 'wordAnswer'", TextView.class);
    target.wordSound = Utils.findRequiredViewAsType(source, R.id.wordSound, "field 'wordSound'", TextView.class);
    target.ctrlButtons = Utils.findRequiredViewAsType(source, R.id.ctrl_buttons, "field 'ctrlButtons'", LinearLayout.class);
    target.inputLine = Utils.findRequiredViewAsType(source, R.id.input_line, "field 'inputLine'", LinearLayout.class);
    target.playWord = Utils.findRequiredViewAsType(source, R.id.playWord, "field 'playWord'", ImageView.class);
    target.playSpellWord = Utils.findRequiredViewAsType(source, R.id.playSpellWord, "field 'playSpellWord'", QMUIRoundButton.class);
    target.showWordAnswer = Utils.findRequiredViewAsType(source, R.id.showWordAnswer, "field 'showWordAnswer'", QMUIRoundButton.class);
    target.wordIJKPlayer = Utils.findRequiredViewAsType(source, R.id.word_player, "field 'wordIJKPlayer'", IjkVideoView.class);
  }

  @Override
  public void unbind() {
    // A second call finds target already null and throws, so unbinding the same binding twice
    // fails loudly rather than silently.
    SingleGameFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mWordOutputList = null;
    target.mEditText = null;
    target.mSubmitButton = null;
    target.mStartButton = null;
    target.mTopicView = null;
    target.showWordList = null;
    target.timeLimit = null;
    target.countDown = null;
    target.wordAnswer = null;
    target.wordSound = null;
    target.ctrlButtons = null;
    target.inputLine = null;
    target.playWord = null;
    target.playSpellWord = null;
    target.showWordAnswer = null;
    target.wordIJKPlayer = null;

    // Removing the listener breaks the view's reference to the fragment through the anonymous
    // class, and nulling the field drops this binding's hold on the view.
    view7f0902a6.setOnClickListener(null);
    view7f0902a6 = null;
  }
}
