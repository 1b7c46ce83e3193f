/*
 * Shows a page with a back button and a title in its top bar; back pops the fragment off the
 * stack. It also keeps a header map built from the context once the view exists.
 */
package cn.selmevo.fragment.self;

import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selmevo.R;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.rpc.util.HeaderUtil;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.Map;

public class ComplaintFragment extends BaseFragment {

    private static final String TAG = "Self-complaint";

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    private Map<String, String> headerMap = null;

    @Override
    protected View onCreateView() {
        // Inflated with no parent; binding must come before initTopBar, because mTopBar is only
        // assigned by ButterKnife.bind.
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_self_complaint, null);
        ButterKnife.bind(this, root);
        initTopBar();
        return root;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        // Rebuilt each time the view is created, so it reflects the context available at that
        // point.
        headerMap = HeaderUtil.generateHeaders(getContext());
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle("投诉");
    }

}
