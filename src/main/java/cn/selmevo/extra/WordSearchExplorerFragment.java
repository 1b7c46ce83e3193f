package cn.selmevo.extra;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import com.qmuiteam.qmui.widget.webview.QMUIWebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selmevo.R;
import cn.selmevo.base.BaseFragment;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.webview.QMUIWebView;
import com.qmuiteam.qmui.widget.webview.QMUIWebViewContainer;

/**
 * Online dictionary page for a tapped word: the title is the word (EXTRA_TITLE) and the page the
 * dictionary URL (EXTRA_URL).
 */
public class WordSearchExplorerFragment extends BaseFragment {

    public static final String EXTRA_URL = "EXTRA_URL";
    public static final String EXTRA_TITLE = "EXTRA_TITLE";

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBarLayout;
    @BindView(R.id.webview_container)
    QMUIWebViewContainer mWebViewContainer;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    private QMUIWebView mWebView;

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_web_explorer, null);
        ButterKnife.bind(this, root);
        initTopBar();
        initWebView();
        return root;
    }

    private void initTopBar() {
        mTopBarLayout.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBarLayout.setTitle(getArguments().getString(EXTRA_TITLE));
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        mWebView = new QMUIWebView(getContext());
        mWebViewContainer.addWebView(mWebView, false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new QMUIWebViewClient(false, false));
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        mWebView.loadUrl(getArguments().getString(EXTRA_URL));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebViewContainer != null) {
            mWebViewContainer.destroy();
        }
    }
}
