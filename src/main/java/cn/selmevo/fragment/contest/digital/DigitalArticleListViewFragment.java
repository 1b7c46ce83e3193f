/*
 * Shows the article list for one paper section and opens a translation screen for a tapped
 * article. newInstance packs the unit name, contest id, paper id and title id into the arguments.
 * onCreateView binds the views, copies the paper and title ids into fields and sets up the top
 * bar. onViewCreated builds the list, and that setup starts the network load. When the response
 * arrives, the adapter receives the articles and a click listener that starts
 * ArticleTranslationFragment with the tapped item's id and name.
 */
package cn.selmevo.fragment.contest.digital;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selmevo.R;
import cn.selmevo.adapter.ArticleListAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.enums.ArticleContentType;
import cn.selmevo.fragment.contest.ArticleTranslationFragment;
import cn.selmevo.util.LoadingHelper;
import cn.selmevo.model.ResponseData;
import cn.selmevo.model.contest.BookArticleInfoModel;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.param.contest.DigitalArticleListParam;
import cn.selmevo.rpc.util.ApiHttpClient;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.RxLifecycleUtils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.List;

public class DigitalArticleListViewFragment extends BaseFragment {
    @BindView(R.id.templateView4TextView2)
    TextView mTextView;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Set from the arguments in onCreateView and sent unchanged as the request's paper and title
     * ids in loadArticleList.
     */
    private Integer paperId;
    private Integer titleId;

    private ArticleListAdapter adapter;

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(this::onBackClick);
        mTopBar.setTitle(getArguments().getString("unitName"));
        // The layout's second text view has no use on this screen, so it is hidden.
        mTextView.setVisibility(View.GONE);
    }

    private void initRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        adapter = new ArticleListAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(adapter);
        // The adapter must exist before loadArticleList runs, because the response callback writes
        // the data and the click listener into it.
        loadArticleList();
    }

    private void startArticleTranslation(BookArticleInfoModel bookArticle) {
        // Opens the item as ARTICLE content. The contest id comes from this fragment's own
        // arguments, not from the tapped item.
        ArticleTranslationFragment fragment = ArticleTranslationFragment.newInstance(bookArticle.getId(), ArticleContentType.ARTICLE.getType(),
                bookArticle.getArticleName(), getArguments().getInt("contestId")
        );
        startFragment(fragment);
    }

    private void onBackClick(View view) {
        popBackStack();
    }

    private void loadArticleList() {
        LoadingHelper.with(getContext()).show();
        DigitalArticleListParam param = new DigitalArticleListParam();
        param.setPaperId(paperId);
        param.setTitleId(titleId);
        ApiHttpClient.getContestService(getContext())
                .digitalArticleList(param)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<ResponseData<List<BookArticleInfoModel>>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ResponseData<List<BookArticleInfoModel>> result) {
                        // The adapter update and the listener setup are posted to the main thread,
                        // where view changes must run.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.setData(result.getResult());
                                // The listener is attached only after data arrives and is replaced
                                // on each load. The position looks up the item in the adapter's
                                // current data.
                                adapter.setOnItemClickListener(new ArticleListAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id, View view1) {
                                        BookArticleInfoModel bookArticle = adapter.getItem(position);
                                        startArticleTranslation(bookArticle);
                                    }
                                });
                            }
                        });
                    }
                });
    }

    /**
     * putInt unboxes paperId and titleId, so passing null for either throws a NullPointerException
     * here.
     */
    public static DigitalArticleListViewFragment newInstance(int contestId, String unitName, Integer paperId, Integer titleId) {
        DigitalArticleListViewFragment fragment = new DigitalArticleListViewFragment();
        Bundle args = new Bundle();
        args.putString("unitName", unitName);
        args.putInt("contestId", contestId);
        args.putInt("paperId", paperId);
        args.putInt("titleId", titleId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View onCreateView() {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.template_view_4, null);
        ButterKnife.bind(this, rootView);

        getArguments().getString("unitName");
        getArguments().getInt("contestId");
        // getInt returns 0 when the key is missing, so arguments built without newInstance would
        // request paper 0 and title 0.
        paperId = getArguments().getInt("paperId");
        titleId = getArguments().getInt("titleId");
        initTopBar();

        return rootView;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        // Headers are generated before initRecyclerView issues the first request.
        HeaderUtil.generateHeaders(getContext());
        initRecyclerView();
    }
}
