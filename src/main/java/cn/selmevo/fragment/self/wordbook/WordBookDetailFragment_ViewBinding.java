/*
 * Assigns the top bar, list and player views of the word book detail layout to the fragment's
 * fields. unbind nulls those three fields. No click listeners are set, so unbind has none to
 * remove.
 */
package cn.selmevo.fragment.self.wordbook;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;
import cn.selmevo.widget.media.IjkVideoView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class WordBookDetailFragment_ViewBinding implements Unbinder {
  private WordBookDetailFragment target;

  public WordBookDetailFragment_ViewBinding(WordBookDetailFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.wordIJKPlayer = Utils.findRequiredViewAsType(source, R.id.word_player, "field 'wordIJKPlayer'", IjkVideoView.class);
  }

  @Override
  public void unbind() {
    WordBookDetailFragment target = this.target;
    // Unbinding a second time throws, because target was already set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mRecyclerView = null;
    target.wordIJKPlayer = null;
  }
}
