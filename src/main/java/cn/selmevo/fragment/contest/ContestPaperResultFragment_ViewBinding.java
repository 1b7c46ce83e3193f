package cn.selmevo.fragment.contest;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ContestPaperResultFragment_ViewBinding implements Unbinder {
    private ContestPaperResultFragment target;

    /**
     * Each field is looked up in the inflated root. A missing topbar, recyclerView or paper_score
     * id, or a view of another type, throws and names the field.
     */
    public ContestPaperResultFragment_ViewBinding(ContestPaperResultFragment target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.paperScore = Utils.findRequiredViewAsType(source, R.id.paper_score, "field 'paperScore'", TextView.class);
    }

    @Override
    public void unbind() {
        ContestPaperResultFragment target = this.target;
        // Unbinding twice throws. Once unbound, the three view fields are null and must not be
        // touched by later callbacks.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.mRecyclerView = null;
        target.paperScore = null;
    }
}
