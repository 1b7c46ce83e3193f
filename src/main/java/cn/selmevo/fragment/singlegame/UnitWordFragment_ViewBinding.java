/*
 * Connects UnitWordFragment's fields and click handlers to views in the inflated layout, and
 * undoes that link. The constructor fills mTopBar and mRecyclerView. It then gives the submit and
 * reset buttons debouncing listeners that call onClickSubmitBtn and onClickResetBtn. unbind nulls
 * the fields, detaches both listeners and forgets the fragment, so a second call throws.
 */
package cn.selmevo.fragment.singlegame;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.selmevo.R;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class UnitWordFragment_ViewBinding implements Unbinder {
    private UnitWordFragment target;

    /**
     * The two button views are kept only so that unbind can detach their listeners.
     */
    private View view7f0901f9;
    private View view7f0901a5;

    public UnitWordFragment_ViewBinding(final UnitWordFragment target, View source) {
        this.target = target;

        View view;
        // If the id is missing or has the wrong type, the required lookup throws, and the message
        // names the field.
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.submit_button, "method 'onClickSubmitBtn'");
        view7f0901f9 = view;
        // The debouncing listener keeps a rapid double tap from running the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSubmitBtn(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.reset_button, "method 'onClickResetBtn'");
        view7f0901a5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickResetBtn(p0);
            }
        });
    }

    @Override
    public void unbind() {
        UnitWordFragment target = this.target;
        // Clearing target first makes any later unbind fail with this exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.mRecyclerView = null;

        view7f0901f9.setOnClickListener(null);
        view7f0901f9 = null;
        view7f0901a5.setOnClickListener(null);
        view7f0901a5 = null;
    }
}
