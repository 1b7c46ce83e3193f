/*
 * Shows the app version and a privacy-policy row. Tapping the row requests the policy URL through
 * loadPrivacy. On success a WebExplorerFragment is opened with the URL and a title in its
 * arguments. The top bar is set up in onCreateView right after binding, and the rest of the view
 * in onViewCreated.
 */
package cn.selmevo.fragment.self;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selmevo.R;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.extra.WebExplorerFragment;
import cn.selmevo.model.user.PrivacyReturn;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.Map;

public class AboutFragment extends BaseFragment {
    private static final String TAG = "Self-about";
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.version)
    TextView versionView;
    @BindView(R.id.privacy_policy)
    LinearLayout privacyPolicy;

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_self_about, null);
        ButterKnife.bind(this, view);
        initTopBar();
        return view;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        initView();
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutFragment.this.popBackStack();
            }
        });
        mTopBar.setTitle("关于");
    }

    private void initView() {
        // The version text is a literal set here.
        versionView.setText("v1.8.7");
        // The headers are built once and captured by the click listener; each tap issues a fresh
        // request with them.
        Map<String, String> headerMap = HeaderUtil.generateHeaders(getContext());
        // 查看隐私
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpClient.getUserService()
                        .loadPrivacy(headerMap)
                        .compose(RxSchedulers.compose())
                        .as(RxLifecycleUtils.bindLifecycle(AboutFragment.this))
                        .subscribe(new BaseObserver<PrivacyReturn>(getContext()) {
                            @Override
                            protected void onHandleSuccess(PrivacyReturn privacyReturn) {
                                // Navigation runs on the UI thread because startFragment changes
                                // the fragment stack.
                                getActivity().runOnUiThread(() -> {
                                    String url = privacyReturn.getUrl();
                                    Bundle bundle = new Bundle();
                                    // The URL and title travel in the argument bundle under the
                                    // keys EXTRA_URL and EXTRA_TITLE.
                                    bundle.putString("EXTRA_URL", url);
                                    bundle.putString("EXTRA_TITLE", "隐私政策");
                                    QMUIFragment fragment = new WebExplorerFragment();
                                    fragment.setArguments(bundle);
                                    startFragment(fragment);
                                });
                            }
                        });
            }
        });

    }
}
