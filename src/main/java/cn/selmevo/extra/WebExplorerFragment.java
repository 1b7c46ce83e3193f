/*
 * Builds a page with a top bar and a QMUIWebView placed in a container, both set up once from the
 * fragment arguments in onCreateView. initTopBar wires back navigation and the title. initWebView
 * creates the web view, turns on scripts and DOM storage, and keeps loading inside the view. A
 * progress callback drives the bar until the page reaches 100. onDestroy tears the web view down
 * through its container.
 */
package cn.selmevo.extra;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import com.qmuiteam.qmui.widget.webview.QMUIWebViewClient;
import android.widget.ProgressBar;

import cn.selmevo.R;
import cn.selmevo.base.BaseFragment;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.webview.QMUIWebView;
import com.qmuiteam.qmui.widget.webview.QMUIWebViewContainer;

/**
 * Shows a web page inside the app: the title comes from argument EXTRA_TITLE and the page from
 * EXTRA_URL. Links open in the same view.
 */
public class WebExplorerFragment extends BaseFragment {

    public static final String EXTRA_URL = "EXTRA_URL";
    public static final String EXTRA_TITLE = "EXTRA_TITLE";

    QMUITopBarLayout mTopBarLayout;
    QMUIWebViewContainer mWebViewContainer;
    ProgressBar mProgressBar;

    private QMUIWebView mWebView;

    @Override
    protected View onCreateView() {
        // The layout is inflated without a parent, so QMUIFragment can attach the returned root
        // itself.
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_web_explorer, null);
        mTopBarLayout = root.findViewById(R.id.topbar);
        mWebViewContainer = root.findViewById(R.id.webview_container);
        mProgressBar = root.findViewById(R.id.progress_bar);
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
        // getArguments must not be null here, because the title and, later, the URL both come from
        // it.
        mTopBarLayout.setTitle(getArguments().getString(EXTRA_TITLE));
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // The web view is built in code and handed to the container, not inflated, so the
        // container holds it and can release it in onDestroy.
        mWebView = new QMUIWebView(getContext());
        mWebViewContainer.addWebView(mWebView, false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Without a client of its own the WebView would hand links to the system browser.
        mWebView.setWebViewClient(new QMUIWebViewClient(false, false));
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // For example, progress 60 shows the bar at 60, and 100 hides it.
                mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        mWebView.loadUrl(getArguments().getString(EXTRA_URL));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The container is null if onCreateView never ran, so the check keeps onDestroy from
        // failing in that case.
        if (mWebViewContainer != null) {
            mWebViewContainer.destroy();
        }
    }
}
