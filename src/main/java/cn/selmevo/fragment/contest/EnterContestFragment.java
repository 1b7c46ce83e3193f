/*
 * Lists the contest books offered to the current user and lets them act on each one. initView sets
 * up the list, covers it with an animated placeholder and calls initContestContent. The reply
 * turns each ContestBook into a ContestInfo row, sets the title and removes the placeholder. Row
 * clicks need a logged-in user, or else the mobile login screen opens. The tapped button then
 * chooses between entering the contest, the detail page, the unit list after a start check, or the
 * rank page.
 */
package cn.selmevo.fragment.contest;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selmevo.R;
import cn.selmevo.adapter.ContestListAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.fragment.auth.MobileLoginFragment;
import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.model.ResponseCommon;
import cn.selmevo.model.contest.ContestBook;
import cn.selmevo.model.contest.ContestConfigReturn;
import cn.selmevo.model.contest.ContestInfo;
import cn.selmevo.model.contest.ContestInfoReturn;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.samlss.broccoli.Broccoli;
import me.samlss.broccoli.BroccoliGradientDrawable;
import me.samlss.broccoli.PlaceholderParameter;

public class EnterContestFragment extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private static final String TAG = "EnterContestFragment";
    private static final List<String> defaultList = new ArrayList<>();
    static {
        defaultList.add("请选择比赛书本");
    }

    /**
     * Rows are filled only by initContestContent, which submitContest calls again after a
     * successful entry.
     */
    private ContestListAdapter contestListAdapter;
    private Map<String, String> headerMap = null;

    /**
     * Animated gradient placeholder over the list. initView shows it, and only a successful
     * initContestContent clears it, so a failed load leaves it showing.
     */
    private Broccoli broccoli = new Broccoli();

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_entercontest, null);
        ButterKnife.bind(this, root);

        // Built here, before initView, because the button requests made from the list send these
        // headers.
        headerMap = HeaderUtil.generateHeaders(getContext());

        initView();

        return root;
    }

    private void initView() {
        initTopBar();

        mRecyclerView.setHasFixedSize(true);//将此项设置为true时，RecyclerView的大小不随Item内容变化而重新计算
        contestListAdapter = new ContestListAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(contestListAdapter);

        contestListAdapter.setOnItemClickListener(new ContestListAdapter.OnContestItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View buttonView, int position, long id, View viewClicked) {
                // Every button in a row needs a logged-in user. Without one, the login screen
                // opens and nothing else happens for this click.
                if(!checkUserLogin()) {
                    startFragment(new MobileLoginFragment());
                    return;
                }

                // The row's model is taken by position before the switch, so every action works on
                // the same row.
                ContestInfo contestInfo = contestListAdapter.getItem(position);
                // The row reports which child view was tapped, and its id picks the action; ids
                // not listed do nothing.
                switch (viewClicked.getId()) {
                    case R.id.contest_submit_button:
                        submitContest(contestInfo);
                        break;
                    case R.id.contest_view_button:
                        jumpToEnterDetailPage(contestInfo);
                        break;
                    case R.id.contest_home_button:
                        // Queries the start status for this book and contest. On errCde "0000" the
                        // reply's table count is handed to the unit list; any other code shows
                        // errMsg instead.
                        HttpClient.getContestService().checkContestStart(headerMap, contestInfo.getContestBookId(), Integer.valueOf(contestInfo.getContestId()), 0, 0, 1)
                                .compose(RxSchedulers.compose())
                                .as(RxLifecycleUtils.bindLifecycle(getViewLifecycleOwner()))
                                .subscribe(new BaseObserver<ContestConfigReturn>(getContext()) {
                                    @Override
                                    protected void onHandleSuccess(ContestConfigReturn contestConfigReturn) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if("0000".equals(contestConfigReturn.getErrCde())) {
                                                    // Only book id, book name, contest id and table
                                                    // count are put here. The unit list reads round,
                                                    // mode and group with getInt, which gives 0 for
                                                    // these absent keys, so its socket ids are built
                                                    // with zeros.
                                                    ContestUnitListViewFragment fragment = new ContestUnitListViewFragment();
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("bookId", contestInfo.getContestBookId());
                                                    bundle.putString("bookName", contestInfo.getContestBook());
                                                    bundle.putString("bookName", contestInfo.getContestBook());
                                                    bundle.putInt("contestId", Integer.valueOf(contestInfo.getContestId()));
                                                    bundle.putInt("tableNum", contestConfigReturn.getTableNum());
                                                    fragment.setArguments(bundle);

                                                    startFragment(fragment);
                                                } else {
                                                    // The server's message shows for 1500 ms; the
                                                    // dismissal is posted on the list view so it runs on
                                                    // the UI thread.
                                                    QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext())
                                                            .setTipWord(contestConfigReturn.getErrMsg())
                                                            .create();
                                                    tipDialog.show();
                                                    mRecyclerView.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            tipDialog.dismiss();
                                                        }
                                                    }, 1500);
                                                }
                                            }
                                        });
                                    }
                                });
                        break;
                    case R.id.rank_view_button:
                        jumpToRankPage(contestInfo);
                        break;
                }
            }
        });
        contestListAdapter.setOnSubmitButtonClickListener(new ContestListAdapter.OnSubmitButtonClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // The gradient runs between two greys over 1000 ms. It is added before initContestContent
        // starts, so it covers the list while the request is out.
        broccoli.addPlaceholder(
                new PlaceholderParameter.Builder()
                        .setView(mRecyclerView)
                        .setDrawable(new BroccoliGradientDrawable(
                                Color.parseColor("#DDDDDD"),
                                Color.parseColor("#CCCCCC"),
                                0F,
                                1000,
                                new LinearInterpolator()))
                        .build()

        );
        broccoli.show();

        initContestContent();
    }

    /**
     * Opens the rank page with only the book id and contest id.
     */
    private void jumpToRankPage(ContestInfo contestInfo) {
        ContestRankFragment contestRankFragment = new ContestRankFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bookId", contestInfo.getContestBookId());
        bundle.putInt("contestId", Integer.valueOf(contestInfo.getContestId()));
        contestRankFragment.setArguments(bundle);

        startFragment(contestRankFragment);
    }

    /**
     * Opens the detail page for one row with its book id and name and its contest id and name. The
     * view button uses it, and so does a successful entry.
     */
    private void jumpToEnterDetailPage(ContestInfo contestInfo) {
        EnterContestDetailFragment fragment = new EnterContestDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bookId", contestInfo.getContestBookId());
        bundle.putString("bookName", contestInfo.getContestBook());
        bundle.putInt("contestId", Integer.valueOf(contestInfo.getContestId()));
        bundle.putString("contestName", contestInfo.getContestName());

        fragment.setArguments(bundle);
        startFragment(fragment);
    }

    /**
     * Sends an entry request for the row's contest as the current user. The status sent is 1 only
     * when the row's userStatus is exactly 1; null or any other value sends 0.
     */
    private void submitContest(ContestInfo contestInfo) {
        String userId = String.valueOf(PreferenceManager.getInstance(getContext()).getCurrentUserId());
        int status = 0;
        if(contestInfo.getUserStatus() != null && contestInfo.getUserStatus() == 1) {
            status = 1;
        }
        HttpClient.getContestService().enterContest(headerMap, contestInfo.getContestBookId(), contestInfo.getContestId(), contestInfo.getContestBook(),
                status, 0, 0, 1, userId)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(getViewLifecycleOwner()))
                .subscribe(new BaseObserver<ResponseCommon>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ResponseCommon result) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                QMUITipDialog tipDialog;
                                // On errCde "0000" the list is reloaded and the detail page opens
                                // 250 ms later. Either way the server message is shown and
                                // dismissed after 1500 ms, with both timers posted on the list
                                // view.
                                if("0000".equals(result.getErrCde())) {
                                    tipDialog = new QMUITipDialog.Builder(getContext())
                                            .setTipWord(result.getErrMsg())
                                            .create();
                                    initContestContent();
                                    mRecyclerView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            jumpToEnterDetailPage(contestInfo);
                                        }
                                    }, 250);
                                } else {
                                    tipDialog = new QMUITipDialog.Builder(getContext())
                                            .setTipWord(result.getErrMsg())
                                            .create();
                                }
                                tipDialog.show();
                                mRecyclerView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        tipDialog.dismiss();
                                    }
                                }, 1500);
                            }
                        });
                    }
                });
    }

    /**
     * Loads the contest content for the current user with no request headers, bound to this
     * fragment's lifecycle rather than the view's. The reply's title goes to the top bar, and each
     * ContestBook becomes one ContestInfo with the same book, contest, user status and
     * last-contest fields, in the reply's order.
     */
    private void initContestContent() {
        String userId = String.valueOf(PreferenceManager.getInstance(getContext()).getCurrentUserId());
        HttpClient.getContestService().showContestContent(userId)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<ContestInfoReturn>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ContestInfoReturn contestResult) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mTopBar.setTitle(contestResult.getTitle());
                                List<ContestInfo> contestInfos = new ArrayList<>();
                                for(ContestBook contestBook : contestResult.getBookList()) {
                                    ContestInfo contestInfo = new ContestInfo();
                                    contestInfo.setContestBook(contestBook.getBookName());
                                    contestInfo.setContestBookId(contestBook.getBookId());
                                    contestInfo.setContestId(contestBook.getContestId());
                                    contestInfo.setContestName(contestBook.getContestName());
                                    contestInfo.setUserStatus(contestBook.getUserStatus());
                                    contestInfo.setLastContestId(contestBook.getLastContestId());
                                    contestInfo.setLastContestName(contestBook.getLastContestName());

                                    contestInfos.add(contestInfo);
                                }
                                // The reply's content is passed along with the rows, and the
                                // placeholder is removed once the items are set.
                                contestListAdapter.setItems(contestInfos, contestResult.getContent());
                                broccoli.clearAllPlaceholders();
                            }
                        });
                    }
                });
    }

    /**
     * Only adds the back button; the title is set later from the content reply.
     */
    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }

    /**
     * Reads the stored login flag without making any request.
     */
    private boolean checkUserLogin() {
        return PreferenceManager.getInstance(getContext()).isLogin();
    }
}
