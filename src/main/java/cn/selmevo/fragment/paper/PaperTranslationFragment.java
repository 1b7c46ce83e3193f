/*
 * Fetches one topic's article and translation for a paper and shows them in two text views under a
 * top bar titled with the paper name. The paper and topic ids come from int arguments in
 * onCreateView. The headers are built in onViewCreated just before the request, which is tied to
 * this fragment through RxLifecycleUtils and sets both texts on the UI thread when it succeeds.
 */
package cn.selmevo.fragment.paper;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selmevo.R;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.model.topic.TranslationResultModel;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.Map;

public class PaperTranslationFragment extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.topic_article_translation)
    TextView translationView;
    @BindView(R.id.topic_article)
    TextView articleView;

    /**
     * getInt yields 0 for a missing key, and that value is boxed here.
     */
    private Integer paperId;
    private Integer topicId;
    private Map<String, String> headerMap = null;

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_paper_translation, null);
        ButterKnife.bind(this, root);
        paperId = getArguments().getInt("paperId");
        topicId = getArguments().getInt("topicId");
        initTopBar();
        return root;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        // 加载该请求的请求头
        headerMap = HeaderUtil.generateHeaders(getContext());
        // Must run after headerMap is assigned, since the request sends those headers.
        loadDatas();
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        mTopBar.setTitle(getArguments().getString("paperName"));
    }

    private void loadDatas() {
        HttpClient.getTopicService().getPaperTranslation(headerMap, paperId, topicId)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<TranslationResultModel>(getContext()) {
                    @Override
                    protected void onHandleSuccess(final TranslationResultModel result) {
                        // The text views are updated from a runnable posted to the activity's UI
                        // thread.
                        getActivity().runOnUiThread(() -> {
                            translationView.setText(result.getArticle());
                            articleView.setText(result.getTranslation());
                        });
                    }
                });
    }
}
