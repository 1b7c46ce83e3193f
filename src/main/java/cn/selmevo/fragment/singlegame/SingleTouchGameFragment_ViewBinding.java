/*
 * Binds SingleTouchGameFragment's view fields to widgets in its layout and sends clicks on the
 * word-list view to onClickWordBtn. The constructor resolves every field by resource id, including
 * the letter grid, start, backspace and word-output views, and keeps the clickable view for later
 * cleanup. unbind nulls every bound field, removes the click listener and may run only once.
 */
package cn.selmevo.fragment.singlegame;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.selmevo.R;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class SingleTouchGameFragment_ViewBinding implements Unbinder {
  private SingleTouchGameFragment target;

  /**
   * Kept only so unbind can detach the click listener from the same view it was attached to.
   */
  private View view2131296728;

  public SingleTouchGameFragment_ViewBinding(SingleTouchGameFragment target, View source) {
    this.target = target;

    View view;
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mWordOutputList = Utils.findRequiredViewAsType(source, R.id.wordOutputList, "field 'mWordOutputList'", RecyclerView.class);
    // The input-word view is bound as a plain TextView rather than an EditText here, so any
    // TextView subclass under that id satisfies the lookup.
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.inputWord_editText, "field 'mEditText'", TextView.class);
    target.mTopicView = Utils.findRequiredViewAsType(source, R.id.word_topic, "field 'mTopicView'", TextView.class);
    // A single lookup serves both the field and the listener: the view is cast for showWordList,
    // and the same reference receives the click handler.
    view = Utils.findRequiredView(source, R.id.showWordList, "field 'showWordList' and method 'onClickWordBtn'");
    target.showWordList = Utils.castView(view, R.id.showWordList, "field 'showWordList'", TextView.class);
    view2131296728 = view;
    // Clicks that arrive before the previous one has been processed on the main thread are
    // ignored, which keeps onClickWordBtn from running twice on a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickWordBtn(p0);
      }
    });
    target.timePlace = Utils.findRequiredViewAsType(source, R.id.time_place, "field 'timePlace'", LinearLayout.class);
    target.timeLimit = Utils.findRequiredViewAsType(source, R.id.timeLimit, "field 'timeLimit'", TextView.class);
    target.countDown = Utils.findRequiredViewAsType(source, R.id.countDown, "field 'countDown'", TextView.class);
    target.wordAnswer = Utils.findRequiredViewAsType(source, R.id.wordAnswer, "field 'wordAnswer'", TextView.class);
    target.wordSound = Utils.findRequiredViewAsType(source, R.id.wordSound, "field 'wordSound'", TextView.class);
    target.ctrlButtons = Utils.findRequiredViewAsType(source, R.id.ctrl_buttons, "field 'ctrlButtons'", LinearLayout.class);
    target.playWord = Utils.findRequiredViewAsType(source, R.id.playWord, "field 'playWord'", ImageView.class);
    target.playSpellWord = Utils.findRequiredViewAsType(source, R.id.playSpellWord, "field 'playSpellWord'", QMUIRoundButton.class);
    target.showWordAnswer = Utils.findRequiredViewAsType(source, R.id.showWordAnswer, "field 'showWordAnswer'", QMUIRoundButton.class);
    // These four views are required in this layout as well; if any id is missing, the constructor
    // throws before the fragment can use its views.
    target.letterPlace = Utils.findRequiredViewAsType(source, R.id.letter_place, "field 'letterPlace'", RecyclerView.class);
    target.startGame = Utils.findRequiredViewAsType(source, R.id.startgame_button, "field 'startGame'", QMUIRoundButton.class);
    target.backspace = Utils.findRequiredViewAsType(source, R.id.backspace, "field 'backspace'", QMUIRoundButton.class);
    target.wordOutputSpace = Utils.findRequiredViewAsType(source, R.id.word_output, "field 'wordOutputSpace'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SingleTouchGameFragment target = this.target;
    // A null target means unbind already ran, so a second call stops here with
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mWordOutputList = null;
    target.mEditText = null;
    target.mTopicView = null;
    target.showWordList = null;
    target.timePlace = null;
    target.timeLimit = null;
    target.countDown = null;
    target.wordAnswer = null;
    target.wordSound = null;
    target.ctrlButtons = null;
    target.playWord = null;
    target.playSpellWord = null;
    target.showWordAnswer = null;
    target.letterPlace = null;
    target.startGame = null;
    target.backspace = null;
    target.wordOutputSpace = null;

    // Removing the listener releases the fragment reference captured by the anonymous listener.
    view2131296728.setOnClickListener(null);
    view2131296728 = null;
  }
}
