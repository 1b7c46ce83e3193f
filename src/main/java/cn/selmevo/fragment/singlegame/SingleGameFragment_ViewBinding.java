/*
 * Binds SingleGameFragment's view fields to the widgets of an inflated layout, sends clicks on the
 * word-list view to the fragment's onClickWordBtn, and undoes all of it on unbind. The constructor
 * looks up each field by resource id and keeps the one clickable view so that unbind can detach
 * its listener. unbind is meant to run once, after the fragment is finished with its views; a
 * second call throws.
 */
package cn.selmevo.fragment.singlegame;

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

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class SingleGameFragment_ViewBinding implements Unbinder {
  private SingleGameFragment target;

  /**
   * Holds the clickable word-list view so unbind can remove its listener; it is set to null once
   * that is done.
   */
  private View view2131296728;

  public SingleGameFragment_ViewBinding(SingleGameFragment target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType call throws if source has no view with that id or the view
    // cannot be cast to the given class, so a layout missing any of these ids fails here at bind
    // time rather than later through a null field.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mWordOutputList = Utils.findRequiredViewAsType(source, R.id.wordOutputList, "field 'mWordOutputList'", RecyclerView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.inputWord_editText, "field 'mEditText'", EditText.class);
    target.mSubmitButton = Utils.findRequiredViewAsType(source, R.id.submit_button, "field 'mSubmitButton'", QMUIRoundButton.class);
    target.mStartButton = Utils.findRequiredViewAsType(source, R.id.start_button, "field 'mStartButton'", QMUIRoundButton.class);
    target.mTopicView = Utils.findRequiredViewAsType(source, R.id.word_topic, "field 'mTopicView'", TextView.class);
    // This view is both a field and a click target, so it is fetched untyped first, then cast for
    // the field, and the same reference gets the listener.
    view = Utils.findRequiredView(source, R.id.showWordList, "field 'showWordList' and method 'onClickWordBtn'");
    target.showWordList = Utils.castView(view, R.id.showWordList, "field 'showWordList'", TextView.class);
    view2131296728 = view;
    // The debouncing listener drops a click that arrives before the main thread has finished with
    // the previous one, so a quick double tap does not run onClickWordBtn twice.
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
  }

  @Override
  public void unbind() {
    SingleGameFragment target = this.target;
    // Copying target to a local and nulling the field first makes a repeated unbind fail here with
    // IllegalStateException instead of clearing the fields a second time.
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

    // Detaching the listener drops the anonymous listener's captured reference to the fragment, so
    // the view no longer keeps the fragment reachable.
    view2131296728.setOnClickListener(null);
    view2131296728 = null;
  }
}
