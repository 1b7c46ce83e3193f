package cn.selmevo.fragment.contest;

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

public class ContestPaperTranslationFragment extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.topic_article_translation)
    TextView translationView;

    @BindView(R.id.topic_article)
    TextView articleView;

    private Map<String, String> headerMap = null;
    private Integer paperId;
    private Integer topicId;

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_paper_translation, null);
        ButterKnife.bind(this, root);

        // getInt falls back to 0 when a key is absent, so paperId and topicId are never null.
        paperId = getArguments().getInt("paperId");
        topicId = getArguments().getInt("topicId");

        initTopBar();

        return root;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        // Headers must exist before loadDatas, which sends them with the request.
        headerMap = HeaderUtil.generateHeaders(getContext());
        loadDatas();
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        mTopBar.setTitle(getArguments().getString("paperName"));
    }

    private void loadDatas() {
        HttpClient.getTopicService()
                .getPaperTranslation(headerMap, paperId, topicId)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<TranslationResultModel>(getContext()) {
                    @Override
                    protected void onHandleSuccess(TranslationResultModel model) {
                        // Both TextViews are set together on the main thread.
                        getActivity().runOnUiThread(() -> {
                            translationView.setText(model.getArticle());
                            articleView.setText(model.getTranslation());
                        });
                    }
                });
    }
}
