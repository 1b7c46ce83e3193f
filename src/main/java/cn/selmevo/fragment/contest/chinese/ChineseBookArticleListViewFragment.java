/*
 * Shows the articles of one unit as a vertical list and opens an article's translation screen when
 * a row is tapped. onCreateView binds the views, copies the bundle arguments into fields and sets
 * up the top bar. onViewCreated then builds the request headers, and only after that creates the
 * adapter and starts the load, because the load sends headerMap. The load asks the contest service
 * for the current user's articles in unitId and contestId, and its success callback fills the
 * adapter and installs the row listener. A second path, jumpToWriteView, fetches an article's
 * paper and opens WriteFragment with its id and name.
 */
package cn.selmevo.fragment.contest.chinese;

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

public class ChineseBookArticleListViewFragment extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.showWordList)
    TextView mTextView;

    private Integer contestId;
    private Integer unitId;
    private String unitName;
    private Integer contestMode;
    private String bookId;

    private BookArticleListAdapter mUnitListAdapter;

    private Map<String, String> headerMap = null;

    private int mCurrentDialogStyle = R.style.QMUI_Dialog;


    @Override
    protected View onCreateView() {
        // Views are bound right after inflation so that initTopBar, called at the end, finds
        // mTopBar and mTextView already set.
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_unitlistview, null);
        ButterKnife.bind(this, root);
        bookId = getArguments().getString("bookId");
        // Integer arguments use Bundle.getInt, which yields 0 when the caller did not put the key.
        unitId = getArguments().getInt("unitId");
        unitName = getArguments().getString("unitName");
        contestId = getArguments().getInt("contestId");
        contestMode = getArguments().getInt("contestMode");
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
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        // The title is the unitName argument, the same value stored in the unitName field above.
        mTopBar.setTitle(getArguments().getString("unitName"));
        // The layout's showWordList text view is hidden, leaving only the top bar and the article
        // list visible.
        mTextView.setVisibility(View.GONE);
    }

    private void initUnitListView(){
        // The adapter is attached empty; rows appear only once loadDatas succeeds.
        mRecyclerView.setHasFixedSize(true);
        mUnitListAdapter = new BookArticleListAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mUnitListAdapter);
        loadDatas();
    }

    private void loadDatas() {
        Integer currentUserId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        // The request carries the headers from onViewCreated, the stored current user id, and the
        // unit and contest ids. The subscription is tied to this fragment's lifecycle through
        // RxLifecycleUtils.
        HttpClient.getContestService().getUnitArticleList(headerMap, currentUserId,unitId, contestId).compose(RxSchedulers.compose())
                        .as(RxLifecycleUtils.bindLifecycle(this))
                        .subscribe(new BaseObserver<BookArticleListModel>(getContext()) {
                            @Override
                            protected void onHandleSuccess(BookArticleListModel result) {
                                // Adapter updates and listener setup are posted to the activity's
                                // UI thread.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mUnitListAdapter.setItems(result.getArticleList());
                                        // The listener is set again on every successful load. It
                                        // reads the row from the adapter by position, so it maps
                                        // to the items the adapter holds at the moment of the tap.
                                        mUnitListAdapter.setOnItemClickListener(new BookArticleListAdapter.OnUnitItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id, View accessoryView) {
                                                BookArticleInfoModel bookArticle = mUnitListAdapter.getItem(position);
                                                jumpToArticleView(bookArticle);
                                            }
                                        });

                                    }
                                });
                            }
                        });
    }

    private void jumpToArticleView(BookArticleInfoModel data) {

        // Opens the translation screen with the article id, the ARTICLE type code, the article
        // name and the contestId argument, read again from the bundle.
        startFragment(ChineseArticleTranslationFragment.newInstance(data.getId(),
                ArticleTypeEnum.ARTICLE.getType(),data.getArticleName(),getArguments().getInt("contestId")));

    }
    /**
     * 作文页面
     */
    private void jumpToWriteView(BookArticleInfoModel data) {
        // Looks up the paper for an article id. When the reply object is non-null, it opens
        // WriteFragment with the paper id and name; no contest id is passed on this path.
        HttpClient.getContestService().getUnitArticlePaper(headerMap, data.getId()).compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<PaperInfoReturn>(getContext()) {
                    @Override
                    protected void onHandleSuccess(PaperInfoReturn pir) {
                        getActivity().runOnUiThread(() -> {
                            if (pir != null) {
                                WriteFragment writeFragment = new WriteFragment();
                                Bundle bundle = new Bundle();
                                bundle.putInt("paperId", pir.getId());
                                bundle.putString("paperName", pir.getPaperName());
                                writeFragment.setArguments(bundle);
                                startFragment(writeFragment);

                            }
                        });

                    }
                });
    }

}
