/*
 * Lists the units of one book within a contest and checks each tap on a unit's sub-view with the
 * server before opening the matching study screen. newInstance packs the contest and book details
 * into the arguments, and onCreateView copies them into fields. onViewCreated builds the headers
 * before fetching the units, so every later request has both ids and the headers. A successful
 * check dispatches on the tapped view's id to articles, exercises, test papers, the word game or
 * writing; a failed check opens the payment page.
 */
package cn.selmevo.fragment.contest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selmevo.R;
import cn.selmevo.adapter.contest.ImproveUnitListAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.constant.SingleGameConstant;
import cn.selmevo.fragment.paper.PaperFragment;
import cn.selmevo.fragment.paper.PaperListFragment;
import cn.selmevo.fragment.paper.WriteFragment;
import cn.selmevo.fragment.singlegame.SingleGameFragment;
import cn.selmevo.fragment.singlegame.SingleTouchGameFragment;
import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.model.ResponseCommon;
import cn.selmevo.model.topic.PaperInfoReturn;
import cn.selmevo.model.topic.TopicIdResultModel;
import cn.selmevo.model.unit.UnitInfoModel;
import cn.selmevo.model.unit.UnitListModel;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.Map;

public class ImproveUnitListViewFragment extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Stores all four values under the keys onCreateView reads back; putInt unboxes contestId, so
     * a null id throws NullPointerException.
     */
    public static ImproveUnitListViewFragment newInstance(String contestName, Integer contestId, String bookId, String bookName){
        ImproveUnitListViewFragment fragment = new ImproveUnitListViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("contestName", contestName);
        bundle.putString("bookId", bookId);
        bundle.putString("bookName", bookName);
        bundle.putInt("contestId", contestId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private Integer contestId;

    private ImproveUnitListAdapter mUnitListAdapter;

    private String bookId;
    private String bookName;
    private String contestName;

    /**
     * Set in onViewCreated and sent with every request this fragment makes.
     */
    private Map<String, String> headerMap =  null;

    private int mCurrentDialogStyle = R.style.QMUI_Dialog;

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_improveunitlistview, null);
        ButterKnife.bind(this, root);
        // The fields are filled before initTopBar and before onViewCreated starts loading, since
        // chooseImproveContestLesson needs bookId and contestId; getInt returns 0 if contestId is
        // missing.
        this.bookId = getArguments().getString("bookId");
        this.bookName = getArguments().getString("bookName");
        this.contestName = getArguments().getString("contestName");
        this.contestId = getArguments().getInt("contestId");
        initTopBar();

        return root;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        headerMap =  HeaderUtil.generateHeaders(getContext());
        initUnitListView();
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());

        // The title reads the book name from the arguments again; it is the same value already
        // held in the bookName field.
        Bundle bundle = getArguments();
        String bookName = bundle.getString("bookName");
        mTopBar.setTitle(bookName);
    }

    /**
     * setHasFixedSize tells RecyclerView that changes to its items do not change its own size.
     */
    private void initUnitListView(){
        mRecyclerView.setHasFixedSize(true);

        mUnitListAdapter = new ImproveUnitListAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mUnitListAdapter);

        loadDatas();
    }

    private void loadDatas(){
        // Asks for the book's units in this contest; on success it fills the adapter and installs
        // a tap listener that forwards the unit and the tapped sub-view's id to checkUnitVip.
        HttpClient.getContestService().chooseImproveContestLesson(headerMap, this.bookId, this.contestId).compose(RxSchedulers.compose()).as(RxLifecycleUtils.bindLifecycle(this)).subscribe(new BaseObserver<UnitListModel>(getContext()) {
            @Override
            protected void onHandleSuccess(UnitListModel result) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mUnitListAdapter.setItems(result.getUnitInfo());
                        mUnitListAdapter.setOnItemClickListener(new ImproveUnitListAdapter.OnUnitItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id, View subItemView) {
                                UnitInfoModel um = mUnitListAdapter.getItem(position);
                                // Every sub-view tap goes through the server check, including ids
                                // that the switch in checkUnitVip does not handle.
                                checkUnitVip(um, subItemView.getId());
                            }
                        });
                    }

                });
            }
        });
    }

    /**
     * 检查是否有权限进入此单元
     */
    private void checkUnitVip(UnitInfoModel unitInfo, int subId) {
        Integer currentUserId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        // The unit is checked with the stored user id plus this fragment's book and contest ids;
        // the tapped view id is used only after the answer arrives.
        HttpClient.getContestService().checkUnitVip(headerMap, currentUserId, this.bookId, unitInfo.getUnitId(), this.contestId)
                .compose(RxSchedulers.compose()).as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<ResponseCommon>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ResponseCommon result) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // With "0000", the tapped view picks the destination, and an id
                                // outside the five cases opens nothing; any other code, or null,
                                // opens payment for the whole book rather than just the unit.
                                if ("0000".equals(result.getErrCde())) {
                                    switch (subId) {
                                        case R.id.articleView:
                                            jumpToArticleView(unitInfo);
                                            break;
                                        case R.id.exerciseView:
                                            jumpToExerciseView(unitInfo);
                                            break;
                                        case R.id.testPaperView:
                                            jumpToPaperView(unitInfo);
                                            break;
                                        case R.id.wordSpellView:
                                            jumpToSingleGameView(unitInfo);
                                            break;
                                        case R.id.writeView:
                                            jumpToWriteView(unitInfo);
                                            break;
                                    }
                                } else {
                                    ContestPaymentFragment fragment = ContestPaymentFragment.newInstance(contestName, contestId, bookId, bookName);
                                    startFragment(fragment);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * The game mode is read from preferences on each call, so a changed setting takes effect on
     * the next tap; only a value equal to SPELL_GAME_MODE opens the spelling game, and every other
     * value opens the touch game.
     */
    private void jumpToSingleGameView(UnitInfoModel um) {
        int gameMode = PreferenceManager.getInstance(getContext()).getGameModeSetting();
        if (SingleGameConstant.SPELL_GAME_MODE.equals(gameMode)) {
            jumpToSingleSpellGameView(um);
        } else {
            jumpToSingleTouchGameView(um);
        }
    }

    private void jumpToArticleView(UnitInfoModel um) {
        BookArticleListViewFragment fragment = new BookArticleListViewFragment();
        Bundle bundle = new Bundle();
        // This screen takes the unit id as an int, so the id string must parse as a decimal
        // integer or parseInt throws NumberFormatException; the game and paper screens take it as
        // a string.
        bundle.putInt("unitId", Integer.parseInt(um.getUnitId()));
        bundle.putString("unitName", um.getUnitName());
        bundle.putInt("contestId", this.contestId);
        fragment.setArguments(bundle);
        startFragment(fragment);
    }

    /**
     * Both game screens receive the same four arguments, including bookId, which the paper and
     * article screens do not get.
     */
    private void jumpToSingleTouchGameView(UnitInfoModel um) {
        SingleTouchGameFragment fragment = new SingleTouchGameFragment();
        Bundle bundle = new Bundle();
        bundle.putString("unitId", um.getUnitId());
        bundle.putString("unitName", um.getUnitName());
        bundle.putString("bookId", bookId);
        bundle.putInt("contestId", this.contestId);
        fragment.setArguments(bundle);
        startFragment(fragment);
    }

    private void jumpToSingleSpellGameView(UnitInfoModel um) {
        SingleGameFragment fragment = new SingleGameFragment();
        Bundle bundle = new Bundle();
        bundle.putString("unitId", um.getUnitId());
        bundle.putString("unitName", um.getUnitName());
        bundle.putString("bookId", bookId);
        bundle.putInt("contestId", this.contestId);
        fragment.setArguments(bundle);
        startFragment(fragment);
    }

    /**
     * Chooses by paper count: zero does nothing, exactly one fetches that paper's id and opens it
     * directly, and more than one opens the paper list; for example, a count of 3 opens
     * PaperListFragment with noAnswer set.
     */
    private void jumpToPaperView(UnitInfoModel um) {
        if (um.getPaperCount() == 0) {
            return;
        } else if (um.getPaperCount() == 1) {
            Integer currentUserId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
            HttpClient.getTopicService().getSingleUnitPaperId(headerMap, um.getUnitId(), currentUserId, this.contestId)
                    .compose(RxSchedulers.compose()).as(RxLifecycleUtils.bindLifecycle(this))
                    .subscribe(new BaseObserver<TopicIdResultModel>(getContext()) {
                        @Override
                        protected void onHandleSuccess(TopicIdResultModel topicResult) {
                            PaperInfoReturn paperInfoReturn = topicResult.getPapers();
                            getActivity().runOnUiThread(
                                    () -> {
                                        PaperFragment paperFragment = PaperFragment.newInstance(paperInfoReturn.getId(),
                                                paperInfoReturn.getPaperName(), true, contestId, null);
                                        startFragment(paperFragment);
                                    }
                            );
                        }
                    });
        } else {
            PaperListFragment fragment = new PaperListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("unitId", um.getUnitId());
            bundle.putString("unitName", um.getUnitName());
            // Only the test-paper path sets noAnswer on the list screen; the exercise path leaves
            // the key out.
            bundle.putBoolean("noAnswer", true);
            bundle.putInt("contestId", this.contestId);
            fragment.setArguments(bundle);
            startFragment(fragment);
        }
    }

    /**
     * Follows the same paper-count rule as jumpToPaperView: with one paper it opens PaperFragment
     * with the flag set to false, and with several it opens the list without noAnswer.
     */
    private void jumpToExerciseView(UnitInfoModel um) {
        if (um.getPaperCount() == 0) {
            return;
        } else if (um.getPaperCount() == 1) {
            Integer currentUserId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
            HttpClient.getTopicService().getSingleUnitPaperId(headerMap, um.getUnitId(), currentUserId, this.contestId)
                    .compose(RxSchedulers.compose()).as(RxLifecycleUtils.bindLifecycle(this))
                    .subscribe(new BaseObserver<TopicIdResultModel>(getContext()) {
                        @Override
                        protected void onHandleSuccess(TopicIdResultModel topicResult) {
                            PaperInfoReturn paperInfoReturn = topicResult.getPapers();
                            getActivity().runOnUiThread(() -> {
                                PaperFragment paperFragment = PaperFragment.newInstance(paperInfoReturn.getId(),
                                        paperInfoReturn.getPaperName(), false, contestId, null);
                                startFragment(paperFragment);
                            });
                        }
                    });
        } else {
            PaperListFragment fragment = new PaperListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("unitId", um.getUnitId());
            bundle.putString("unitName", um.getUnitName());
            bundle.putInt("contestId", this.contestId);
            fragment.setArguments(bundle);
            startFragment(fragment);
        }
    }

    private void jumpToWriteView(UnitInfoModel um) {
        // Unlike the paper paths, no count is checked first: the request always goes out, with the
        // user id sent as a string and a null last argument.
        Integer currentUserId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        //获取该单元下的作文试卷
        HttpClient.getContestService().getSingleUnitWriteId(headerMap, String.valueOf(currentUserId), this.contestId, um.getUnitId(), null)
                .compose(RxSchedulers.compose()).as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<TopicIdResultModel>(getContext()) {
                    @Override
                    protected void onHandleSuccess(TopicIdResultModel topicResult) {
                        PaperInfoReturn paperInfoReturn = topicResult.getPapers();
                        // The writing screen is built from the returned paper's id and name plus
                        // this fragment's contestId.
                        getActivity().runOnUiThread(() -> {
                            WriteFragment fragment = new WriteFragment();
                            Bundle bundle = new Bundle();
                            bundle.putInt("paperId", paperInfoReturn.getId());
                            bundle.putString("paperName", paperInfoReturn.getPaperName());
                            bundle.putInt("contestId", contestId);
                            fragment.setArguments(bundle);
                            startFragment(fragment);
                        });
                    }
                });
    }

}
