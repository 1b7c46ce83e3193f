/*
 * Shows the contest groups for one book in a list and turns each button in a row into a navigation
 * or a server call. onCreateView binds the views and builds the request headers, then initView
 * reads the contest and book arguments, wires the adapter and its click listener, covers the list
 * with a shimmer placeholder and requests the groups; when that request succeeds the adapter is
 * filled and the placeholder cleared. Every row click first requires a logged-in user, otherwise
 * the mobile login page opens instead. Pages opened from a row receive bookId, the clicked group's
 * id and contestId, as an int for some pages and as a string for others.
 */
package cn.selmevo.fragment.contest;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selmevo.R;
import cn.selmevo.adapter.SchoolContestListAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.fragment.auth.MobileLoginFragment;
import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.model.ResponseCommon;
import cn.selmevo.model.contest.ContestConfigReturn;
import cn.selmevo.model.contest.ContestGroup;
import cn.selmevo.model.contest.SchoolContestInfoReturn;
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

public class SchoolEnterContestFragment extends BaseFragment {
    private static final String TAG = "EnterContestFragment";

    private static final List<String> defaultList = new ArrayList<String>();
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Headers built in onCreateView; null before then, so the click handlers and submitContest
     * depend on onCreateView having run first.
     */
    private Map<String, String> headerMap = null;

    /**
     * Filled with Bundle.getInt, which yields 0 when the key is absent; later passed on either
     * unboxed as an int or through toString, so 12 becomes "12".
     */
    Integer contestId;
    String bookId;
    String bookName;

    private String contestName;
    /**
     * Created in the constructor so the placeholder can be attached as soon as initView runs.
     */
    private Broccoli broccoli;
    private SchoolContestListAdapter contestListAdapter;

    public SchoolEnterContestFragment() {
        broccoli = new Broccoli();
    }

    static {
        defaultList.add("请选择比赛书本");
    }

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_entercontest, null);
        // Must come before initView, which uses mTopBar and mRecyclerView and needs them already
        // bound.
        ButterKnife.bind(this, root);
        headerMap = HeaderUtil.generateHeaders(getContext());
        initView();
        return root;
    }

    private void initView() {
        // Requires arguments to be set; a missing string key leaves the field null, and a null
        // bookName gives the top bar no title.
        this.contestId = getArguments().getInt("contestId");
        this.contestName = getArguments().getString("contestName");
        this.bookId = getArguments().getString("bookId");
        this.bookName = getArguments().getString("bookName");
        initTopBar();
        mRecyclerView.setHasFixedSize(true);
        this.contestListAdapter = new SchoolContestListAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(contestListAdapter);
        // One listener serves the whole row; the id of the clicked child view decides the action,
        // and ids that match no case do nothing.
        contestListAdapter.setOnItemClickListener(((adapter, view, position, id, clickedView) -> {
            // The login check runs before the item is looked up, so no request or navigation
            // happens for a guest.
            if (!checkUserLogin()) {
                startFragment(new MobileLoginFragment());
                return;
            }
            ContestGroup contestGroup = contestListAdapter.getItem(position);
            switch (clickedView.getId()) {
                case R.id.contest_view_button:
                    jumpToEnterDetailPage(contestGroup);
                    break;
                case R.id.rank_view_button:
                    jumpToRankPage(contestGroup);
                    break;
                case R.id.rank_paper_button:
                    jumpToPaperRankPage(contestGroup);
                    break;
                case R.id.contest_home_button:
                    // Asks the server whether the contest has started, sending bookId, contestId
                    // and the fixed values 0, 0 and 1; the paper button sends the same request.
                    HttpClient.getContestService()
                            .checkContestStart(headerMap, this.bookId, contestId, 0,
                                    0, 1)
                            .compose(RxSchedulers.compose())
                            .as(RxLifecycleUtils.bindLifecycle(getViewLifecycleOwner()))
                            .subscribe(new BaseObserver<ContestConfigReturn>(getContext()) {
                                @Override
                                protected void onHandleSuccess(ContestConfigReturn result) {
                                    // Dialogs and fragment navigation are done inside
                                    // runOnUiThread so they run on the main thread.
                                    SchoolEnterContestFragment.this.getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // "0000" is the only code treated as success; any
                                            // other code, or a null one, shows the server's
                                            // message instead of navigating.
                                            if (!"0000".equals(result.getErrCde())) {
                                                QMUITipDialog tipDialog =
                                                        new QMUITipDialog.Builder(SchoolEnterContestFragment.this.getContext())
                                                                .setTipWord(result.getErrMsg()).create();
                                                tipDialog.show();
                                                // The tip closes itself 1500 ms after it appears,
                                                // posted through the list view.
                                                mRecyclerView.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        tipDialog.dismiss();
                                                    }
                                                }, 1500);
                                            } else {
                                                // On success the unit list page also receives
                                                // tableNum taken from the server's reply.
                                                BaseFragment fragment = new ContestUnitListViewFragment();
                                                Bundle arguments = new Bundle();
                                                arguments.putString("bookId", bookId);
                                                arguments.putString("bookName", bookName);
                                                // The unit list reads contestId as an int.
                                                arguments.putInt("contestId", contestId);
                                                arguments.putInt("groupId", contestGroup.getGroupid());
                                                arguments.putInt("tableNum", result.getTableNum());
                                                fragment.setArguments(arguments);
                                                startFragment(fragment);
                                            }
                                        }
                                    });
                                }
                            });
                    break;
                case R.id.contest_submit_button:
                    submitContest(contestGroup);
                    break;
                case R.id.contest_paper_button:
                    // Same start check as the home button, but success opens the paper unit list
                    // instead.
                    HttpClient.getContestService()
                            .checkContestStart(headerMap, this.bookId, contestId, 0,
                                    0, 1)
                            .compose(RxSchedulers.compose())
                            .as(RxLifecycleUtils.bindLifecycle(getViewLifecycleOwner()))
                            .subscribe(new BaseObserver<ResponseCommon>(getContext()) {
                                @Override
                                protected void onHandleSuccess(ResponseCommon result) {
                                    SchoolEnterContestFragment.this.getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            if (!"0000".equals(result.getErrCde())) {
                                                QMUITipDialog tipDialog =
                                                        new QMUITipDialog.Builder(SchoolEnterContestFragment.this.getContext())
                                                                .setTipWord(result.getErrMsg()).create();
                                                tipDialog.show();
                                                mRecyclerView.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        tipDialog.dismiss();
                                                    }
                                                }, 1500);
                                            } else {
                                                jumpToPaperUnitListPage(contestGroup);
                                            }
                                        }
                                    });
                                }
                            });
                    break;
                default:
                    break;
            }
        }));
        // Shimmer placeholder shown until the group list has loaded
        broccoli.addPlaceholder(
                new PlaceholderParameter.Builder()
                        .setView(mRecyclerView)
                        .setDrawable(new BroccoliGradientDrawable(
                                Color.parseColor("#DDDDDD"),
                                Color.parseColor("#CCCCCC"),
                                0f, 1000, new LinearInterpolator()
                        ))
                        .build()
        );
        // The placeholder stays up until the group request succeeds; in the code shown here, only
        // that success path clears it.
        broccoli.show();
        initContestContent();
    }

    /**
     * Rank page gets contestId as an int.
     */
    private void jumpToRankPage(ContestGroup contestGroup) {
        BaseFragment fragment = new ContestRankFragment();
        Bundle arguments = new Bundle();
        arguments.putString("bookId", this.bookId);
        arguments.putInt("contestId", this.contestId);
        arguments.putInt("groupId", contestGroup.getGroupid());
        fragment.setArguments(arguments);
        startFragment(fragment);
    }

    /**
     * Unlike jumpToRankPage, contestId is sent as a string here.
     */
    private void jumpToPaperRankPage(ContestGroup contestGroup) {
        BaseFragment fragment = new ContestPaperRankFragment();
        Bundle arguments = new Bundle();
        arguments.putString("bookId", this.bookId);
        arguments.putString("contestId", this.contestId.toString());
        arguments.putInt("groupId", contestGroup.getGroupid());
        fragment.setArguments(arguments);
        startFragment(fragment);
    }

    /**
     * Package-private rather than private; called from the paper button's callback after a
     * successful start check.
     */
    final void jumpToPaperUnitListPage(ContestGroup contestGroup) {
        BaseFragment fragment = new ContestPaperUnitListViewFragment();
        Bundle arguments = new Bundle();
        arguments.putString("bookId", bookId);
        arguments.putString("bookName", bookName);
        arguments.putString("contestId", contestId.toString());
        arguments.putInt("groupId", contestGroup.getGroupid());
        fragment.setArguments(arguments);
        startFragment(fragment);
    }

    /**
     * Also reached from submitContest once enrolment succeeds, 250 ms after the server's message
     * appears.
     */
    private void jumpToEnterDetailPage(ContestGroup contestGroup) {
        BaseFragment fragment = new EnterContestDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putString("bookId", this.bookId);
        arguments.putString("bookName", this.bookName);
        arguments.putInt("contestId", this.contestId);
        arguments.putString("contestName", this.contestName);
        arguments.putInt("groupId", contestGroup.getGroupid());
        fragment.setArguments(arguments);
        startFragment(fragment);
    }

    /**
     * Enrols the current user in the clicked group and always shows the server's message, success
     * or not.
     */
    private void submitContest(ContestGroup contestGroup) {
        // Converts the stored user id to a string for the request.
        String userId = String.valueOf(PreferenceManager.getInstance(getContext()).getCurrentUserId());
        // Sends bookId, contestId as a string, bookName, the group id, the current user id and the
        // fixed values 0, 0 and 1.
        HttpClient.getContestService().enterContest(headerMap, this.bookId, this.contestId.toString(), this.bookName,
                0, contestGroup.getGroupid(), 0, 1, userId)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(getViewLifecycleOwner()))
                .subscribe(new BaseObserver<ResponseCommon>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ResponseCommon result) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Built before the result code is checked, so the same server
                                // message is shown on both success and failure.
                                QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext())
                                        .setTipWord(result.getErrMsg())
                                        .create();
                                // On success the detail page opens 250 ms later; both show the
                                // server's message for 1500 ms.
                                if ("0000".equals(result.getErrCde())) {
                                    mRecyclerView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            jumpToEnterDetailPage(contestGroup);
                                        }
                                    }, 250);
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

    private void initContestContent() {

        // Requests the groups by contestId alone, without headerMap, and is bound to the
        // fragment's lifecycle rather than to the view lifecycle used by the other calls.
        HttpClient.getContestService()
                .getSchoolContestGroup(this.contestId)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<SchoolContestInfoReturn>(getContext()) {
                    @Override
                    protected void onHandleSuccess(SchoolContestInfoReturn contestResult) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Replaces the adapter's rows with the returned groups, then
                                // removes the shimmer.
                                contestListAdapter.setItems(contestResult.getGroupList());
                                broccoli.clearAllPlaceholders();
                            }
                        });
                    }
                });

    }

    private void initTopBar() {
        // Titled with the book name, not the contest name.
        mTopBar.setTitle(this.bookName);
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back button leaves this fragment by popping the back stack.
                popBackStack();
            }
        });
    }

    /**
     * Login state comes from PreferenceManager; it is read again on every row click rather than
     * cached.
     */
    private boolean checkUserLogin() {
        return PreferenceManager.getInstance(getContext()).isLogin();
    }
}
