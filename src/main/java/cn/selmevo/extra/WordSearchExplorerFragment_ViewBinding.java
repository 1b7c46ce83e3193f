/*
 * Connects a word search fragment's top bar, web view container and progress bar fields to the
 * views with matching ids, and clears those fields on unbind.
 */
package cn.selmevo.extra;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.webview.QMUIWebViewContainer;

public class WordSearchExplorerFragment_ViewBinding implements Unbinder {
  private WordSearchExplorerFragment target;

  public WordSearchExplorerFragment_ViewBinding(WordSearchExplorerFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, and the quoted field
    // name goes into the message.
    target.mTopBarLayout = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBarLayout'", QMUITopBarLayout.class);
    target.mWebViewContainer = Utils.findRequiredViewAsType(source, R.id.webview_container, "field 'mWebViewContainer'", QMUIWebViewContainer.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    WordSearchExplorerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled before the fields, so a second unbind fails the check above instead of
    // clearing twice.
    this.target = null;

    target.mTopBarLayout = null;
    target.mWebViewContainer = null;
    target.mProgressBar = null;
  }
}
