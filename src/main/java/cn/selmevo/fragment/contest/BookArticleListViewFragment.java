/*
 * Shows the articles of one unit of a contest book in a list and opens a translation view for a
 * tapped article. onCreateView inflates the layout, binds the views, reads the bookId, unitId,
 * unitName, contestId and contestMode arguments, and sets up the top bar. onViewCreated then
 * builds the request headers and the list, and the list setup ends by requesting the unit's
 * articles for the current user. The headerMap field is filled in onViewCreated, and every service
 * call here sends it, so those calls depend on that order. Responses are applied on the UI thread,
 * and each subscription is bound to the fragment's lifecycle.
 */
package cn.selmevo.fragment.contest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.StyleRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selmevo.R;
import cn.selmevo.adapter.BookArticleListAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.enums.ArticleTypeEnum;
import cn.selmevo.fragment.paper.WriteFragment;
import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.model.contest.BookArticleInfoModel;
import cn.selmevo.model.contest.BookArticleListModel;
import cn.selmevo.model.topic.PaperInfoReturn;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.Map;

public class BookArticleListViewFragment extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.showWordList)
    TextView mTextView;

    /**
     * Request headers; null until onViewCreated fills them, and sent with each contest service
     * call in this fragment.
     */
    private Map<String, String> headerMap = null;
    private String bookId;
    private Integer unitId;
    private String unitName;
    private Integer contestId;
    private Integer contestMode;

    private @StyleRes int mCurrentDialogStyle = R.style.QMUI_Dialog;
    private BookArticleListAdapter mUnitListAdapter;

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_unitlistview, null);
        ButterKnife.bind(this, root);
        //获取从上一个页面传过来的值
        bookId = getArguments().getString("bookId");
        // Bundle.getInt returns 0 for a missing key, so unitId, contestId and contestMode hold 0
        // rather than null when the caller omits them.
        unitId = getArguments().getInt("unitId");
        unitName = getArguments().getString("unitName");
        contestId = getArguments().getInt("contestId");
        contestMode = getArguments().getInt("contestMode");
        // Runs after ButterKnife.bind because it touches mTopBar and mTextView.
        initTopBar();
        return root;
    }

    @Override
    protected void onViewCreated(View rootView) {
        super.onViewCreated(rootView);
        headerMap = HeaderUtil.generateHeaders(getContext());
        initUnitListView();
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(view -> popBackStack());
        // The title is read from the arguments again; it is the same value already stored in
        // unitName.
        mTopBar.setTitle(getArguments().getString("unitName"));
        // The showWordList label in the shared layout is hidden on this screen.
        mTextView.setVisibility(View.GONE);
    }

    private void initUnitListView() {
        mRecyclerView.setHasFixedSize(true);
        mUnitListAdapter = new BookArticleListAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mUnitListAdapter);
        // The request starts only after the adapter is attached, so the success callback always
        // finds mUnitListAdapter set.
        loadDatas();

    }

    private void loadDatas() {
        // The current user's id from preferences is sent together with unitId and contestId to
        // select the article list.
        Integer userId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        HttpClient.getContestService().getUnitArticleList(headerMap,userId,unitId, contestId)
            .compose(RxSchedulers.compose()).as(RxLifecycleUtils.bindLifecycle(this)).subscribe(new BaseObserver<BookArticleListModel>(getContext()) {
                @Override
                protected void onHandleSuccess(BookArticleListModel result) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mUnitListAdapter.setItems(result.getArticleList());
                            // The click listener is set inside the success callback, so it is
                            // registered only once a load succeeds; position i indexes the
                            // adapter's current items.
                            mUnitListAdapter.setOnItemClickListener(new BookArticleListAdapter.OnUnitItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l, View childView) {
                                    BookArticleInfoModel unitInfoModel = mUnitListAdapter.getItem(i);
                                    jumpToArticleView(unitInfoModel);
                                }
                            });
                        }
                    });
                }
            });
    }

    private void jumpToArticleView(BookArticleInfoModel articleInfoModel) {
        // contestId is taken from the arguments again, and the article is opened with the ARTICLE
        // type together with its id and name.
        startFragment(ArticleTranslationFragment.newInstance(articleInfoModel.getId(), ArticleTypeEnum.ARTICLE.getType(),articleInfoModel.getArticleName(),getArguments().getInt("contestId")));
    }


    /**
     * Fetches the paper for an article and opens a WriteFragment carrying its paperId and
     * paperName.
     */
    private void jumpToWriteView(BookArticleInfoModel articleInfoModel) {
        HttpClient.getContestService().getUnitArticlePaper(headerMap,articleInfoModel.getId()).compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this)).subscribe(new BaseObserver<PaperInfoReturn>(getContext()) {
            @Override
            protected void onHandleSuccess(PaperInfoReturn pri) {
                getActivity().runOnUiThread(()->{
                    // When the response is null, no fragment is opened.
                    if(pri !=null) {
                        WriteFragment writeFragment = new WriteFragment();
                        Bundle data = new Bundle();
                        data.putInt("paperId",pri.getId());
                        data.putString("paperName",pri.getPaperName());
                        writeFragment.setArguments(data);
                        startFragment(writeFragment);
                    }
                });
            }
        });
    }
}
