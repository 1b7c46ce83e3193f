/*
 * Wires an IndexFragment to its layout by looking up each view by id, storing most of them in
 * fragment fields and attaching click handlers that call the fragment's button methods. Six
 * clickable views are also kept in this object, so unbind can detach their listeners as well as
 * clear the fragment fields. The constructor runs on the UI thread once the layout is inflated,
 * and unbind may be called only once.
 */
package cn.selmevo.fragment.home;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.selmevo.R;
import cn.selmevo.widget.MarqueeView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.youth.banner.Banner;

public class IndexFragment_ViewBinding implements Unbinder {
  private IndexFragment target;

  /**
   * Kept only so unbind can remove the listener; the fragment also holds this button in
   * paperButton.
   */
  private View paperButtonView;

  private View singleGameButtonView;

  /**
   * The four exam buttons have no fragment field, so these references are the only way unbind
   * reaches them.
   */
  private View juniorExamButtonView;

  private View cet4ExamButtonView;

  private View cet6ExamButtonView;

  private View seniorExamButtonView;

  @UiThread
  public IndexFragment_ViewBinding(final IndexFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.singleVersionSpinner = Utils.findRequiredViewAsType(source, R.id.single_version, "field 'singleVersionSpinner'", Spinner.class);
    target.singleBookSpinner = Utils.findRequiredViewAsType(source, R.id.single_book, "field 'singleBookSpinner'", Spinner.class);
    target.singleUnitSpinner = Utils.findRequiredViewAsType(source, R.id.single_unit, "field 'singleUnitSpinner'", Spinner.class);
    target.bulltinSpace = Utils.findRequiredViewAsType(source, R.id.bulltin_space, "field 'bulltinSpace'", LinearLayout.class);
    target.bulltinView = Utils.findRequiredViewAsType(source, R.id.bulltin, "field 'bulltinView'", TextView.class);
    // Reused for every clickable view: each is first found as a plain View, then cast only where a
    // typed fragment field needs it.
    View view;
    // The description names both the field and the handler, so a missing view's error message
    // points at both uses.
    view = Utils.findRequiredView(source, R.id.paper_button, "field 'paperButton' and method 'onClickPaperImage'");
    target.paperButton = Utils.castView(view, R.id.paper_button, "field 'paperButton'", Button.class);
    paperButtonView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a fast double tap runs onClickPaperImage once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPaperImage();
      }
    });
    view = Utils.findRequiredView(source, R.id.single_game_button, "field 'singleGameButton' and method 'onClickSingleImage'");
    target.singleGameButton = Utils.castView(view, R.id.single_game_button, "field 'singleGameButton'", Button.class);
    singleGameButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSingleImage();
      }
    });
    // The marquee views and the paper spinners are looked up after the click handlers; each lookup
    // is independent, so their order does not matter.
    target.viewFlipper1 = Utils.findRequiredViewAsType(source, R.id.view_flipper, "field 'viewFlipper1'", MarqueeView.class);
    target.viewFlipper2 = Utils.findRequiredViewAsType(source, R.id.view_flipper_2, "field 'viewFlipper2'", MarqueeView.class);
    target.paperVersionSpinner = Utils.findRequiredViewAsType(source, R.id.paper_version, "field 'paperVersionSpinner'", Spinner.class);
    target.paperBookSpinner = Utils.findRequiredViewAsType(source, R.id.paper_book, "field 'paperBookSpinner'", Spinner.class);
    target.paperUnitSpinner = Utils.findRequiredViewAsType(source, R.id.paper_unit, "field 'paperUnitSpinner'", Spinner.class);
    // Only a click handler is bound here; the fragment gets no reference to this button.
    view = Utils.findRequiredView(source, R.id.junior_exam_button, "method 'onClickJuniorExamButton'");
    juniorExamButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickJuniorExamButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.cet4_exam_button, "method 'onClickCET4ExamButton'");
    cet4ExamButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCET4ExamButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.cet6_exam_button, "method 'onClickCET6ExamButton'");
    cet6ExamButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCET6ExamButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.senior_exam_button, "method 'onClickSeniorExamButton'");
    seniorExamButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSeniorExamButton();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IndexFragment target = this.target;
    // Guards against a second unbind, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the fragment from holding on to views after its layout is gone.
    target.mTopBar = null;
    target.scrollView = null;
    target.banner = null;
    target.singleVersionSpinner = null;
    target.singleBookSpinner = null;
    target.singleUnitSpinner = null;
    target.bulltinSpace = null;
    target.bulltinView = null;
    target.paperButton = null;
    target.singleGameButton = null;
    target.viewFlipper1 = null;
    target.viewFlipper2 = null;
    target.paperVersionSpinner = null;
    target.paperBookSpinner = null;
    target.paperUnitSpinner = null;

    // Each listener captures the fragment, so it is removed before the view reference is dropped;
    // otherwise a view that outlives this binding would still reach the fragment.
    paperButtonView.setOnClickListener(null);
    paperButtonView = null;
    singleGameButtonView.setOnClickListener(null);
    singleGameButtonView = null;
    juniorExamButtonView.setOnClickListener(null);
    juniorExamButtonView = null;
    cet4ExamButtonView.setOnClickListener(null);
    cet4ExamButtonView = null;
    cet6ExamButtonView.setOnClickListener(null);
    cet6ExamButtonView = null;
    seniorExamButtonView.setOnClickListener(null);
    seniorExamButtonView = null;
  }
}
