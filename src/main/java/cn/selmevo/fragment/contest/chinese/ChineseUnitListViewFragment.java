/*
 * Lists the units of one book in a contest and sends a tapped unit either to its articles or to
 * the payment screen. The fragment is built through newInstance, whose bundle keys onCreateView
 * reads back into fields. onViewCreated builds the request headers before loading, since every
 * request here sends headerMap. A tap first asks the contest service whether the current user may
 * open the unit. On the success code the unit's articles are fetched and routed by count;
 * otherwise ContestPaymentFragment opens for the same contest and book. Further helpers route a
 * unit to a game, paper, paper list or writing screen, based on the stored game mode or the unit's
 * paper count.
 */
package cn.selmevo.fragment.contest.chinese;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selmevo.R;
import cn.selmevo.adapter.contest.ChineseUnitListAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.constant.SingleGameConstant;
import cn.selmevo.enums.ArticleTypeEnum;
import cn.selmevo.fragment.contest.ContestPaymentFragment;
import cn.selmevo.fragment.paper.PaperFragment;
import cn.selmevo.fragment.paper.PaperListFragment;
import cn.selmevo.fragment.paper.WriteFragment;
import cn.selmevo.fragment.singlegame.SingleGameFragment;
import cn.selmevo.fragment.singlegame.SingleTouchGameFragment;
import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.model.ResponseCommon;
import cn.selmevo.model.contest.BookArticleInfoModel;
import cn.selmevo.model.contest.BookArticleListModel;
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

public class ChineseUnitListViewFragment extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private String bookId;
    private String bookName;
    private String contestName;
    private Integer contestId;

    /**
     * Created in initUnitListView; loadDatas and the row listener read it afterwards.
     */
    private ChineseUnitListAdapter mUnitListAdapter;

    private Map<String, String> headerMap = null;

    private int mCurrentDialogStyle = R.style.QMUI_Dialog;


    @Override
    protected View onCreateView() {
        // Views are bound before initTopBar so that mTopBar is set when the back button and title
        // are added.
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_improveunitlistview, null);
        ButterKnife.bind(this, root);
        bookId = getArguments().getString("bookId");
        bookName = getArguments().getString("bookName");
        contestName = getArguments().getString("contestName");
        contestId = getArguments().getInt("contestId");
        initTopBar();
        return root;
    }

    @Override
    protected void onViewCreated(View rootView) {
        super.onViewCreated(rootView);
        headerMap = HeaderUtil.generateHeaders(getContext());
        initUnitListView();
    }

    /**
     * Packs the four values under the keys onCreateView reads. contestId must be non-null because
     * putInt unboxes it to an int.
     */
    public static ChineseUnitListViewFragment newInstance(String contestName, Integer contestId, String bookId, String bookName){
        ChineseUnitListViewFragment fragment = new ChineseUnitListViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("contestName", contestName);
        bundle.putString("bookId", bookId);
        bundle.putString("bookName", bookName);
        bundle.putInt("contestId",contestId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        // The top bar title is the book name, which is also kept in bookName for the payment
        // screen.
        mTopBar.setTitle(getArguments().getString("bookName"));
    }

    private void initUnitListView(){
        mRecyclerView.setHasFixedSize(true);
        mUnitListAdapter = new ChineseUnitListAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mUnitListAdapter);
        loadDatas();
    }

    private void loadDatas() {
          // Units are requested by bookId and contestId only; the current user is checked later,
          // per tap, in checkUnitVip.
          HttpClient.getContestService().chooseImproveContestLesson(headerMap, bookId, contestId)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<UnitListModel>(getContext()) {
                    @Override
                    protected void onHandleSuccess(UnitListModel result) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Rows and the click listener are set on the UI thread; the
                                // listener resolves the tapped row through the adapter by
                                // position.
                                mUnitListAdapter.setItems(result.getUnitInfo());
                                mUnitListAdapter.setOnItemClickListener(new ChineseUnitListAdapter.OnUnitItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id, View accessoryView) {
                                        UnitInfoModel item = mUnitListAdapter.getItem(position);
                                        checkUnitVip(item,accessoryView.getId());
                                    }
                                });
                            }
                        });
                    }
                });
    }

    /**
     * Runs on every tap; no result is cached, so each tap triggers a fresh access check.
     */
    private void checkUnitVip(UnitInfoModel unitInfoModel, int id) {
        Integer currentUserId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        // The access check sends the user id, the book id, the unit's id as a string and the
        // contest id.
        HttpClient.getContestService().checkUnitVip(headerMap, currentUserId, bookId, unitInfoModel.getUnitId(), contestId)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<ResponseCommon>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ResponseCommon result) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only the response code "0000" leads into the unit. Any other
                                // code, or none, opens the payment screen built from this
                                // fragment's contest and book fields.
                                if("0000".equals(result.getErrCde())){
                                    jumpToArticleView(unitInfoModel);
                                } else {
                                    ContestPaymentFragment contestPaymentFragment = ContestPaymentFragment.newInstance(contestName, contestId, bookId, bookName);
                                    startFragment(contestPaymentFragment);
                                }
                            }
                        });
                    }
                });
    }

    private void jumpToSingleGameView(UnitInfoModel data) {
        // A stored setting equal to SPELL_GAME_MODE opens the spelling game; every other value
        // opens the touch game.
        int i = PreferenceManager.getInstance(getContext()).getGameModeSetting();
        if(SingleGameConstant.SPELL_GAME_MODE.equals(i)){
            jumpToSingleSpellGameView(data);
        } else {
            jumpToSingleTouchGameView(data);
        }
    }
    private void jumpToArticleView(UnitInfoModel data) {
        Integer currentUserId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        // The string unit id is parsed to an int here and again in the bundle below. A non-numeric
        // id throws NumberFormatException before any request is sent.
        HttpClient.getContestService().getUnitArticleList(headerMap, currentUserId,Integer.parseInt(data.getUnitId()), contestId).compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<BookArticleListModel>(getContext()) {
                    @Override
                    protected void onHandleSuccess(BookArticleListModel result) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Routes by article count. With three articles the list fragment
                                // opens, with one the translation screen opens for item 0, and
                                // with none nothing happens.
                                if(result.getArticleList().size() > 1){
                                    ChineseBookArticleListViewFragment bookArticleListFragment = new ChineseBookArticleListViewFragment();

                                    Bundle bundle = new Bundle();
                                    // These keys match what ChineseBookArticleListViewFragment
                                    // reads: unitId as an int, unitName for its title, and
                                    // contestId.
                                    bundle.putInt("unitId",Integer.parseInt(data.getUnitId()));
                                    bundle.putString("unitName", data.getUnitName());
                                    bundle.putInt("contestId",contestId);
                                    bookArticleListFragment.setArguments(bundle);
                                    startFragment(bookArticleListFragment);
                                }else if (!result.getArticleList().isEmpty()) {
                                    // This calls the BookArticleInfoModel overload below, not this
                                    // method again.
                                    jumpToArticleView(result.getArticleList().get(0));
                                }
                            }
                        });

                    }
                });

    }
    private void jumpToArticleView(BookArticleInfoModel data) {

        // Same navigation as the article list screen: article id, ARTICLE type, article name and
        // the contestId argument.
        startFragment(ChineseArticleTranslationFragment.newInstance(data.getId(), ArticleTypeEnum.ARTICLE.getType(),data.getArticleName(),getArguments().getInt("contestId")));

    }
    private void jumpToSingleTouchGameView(UnitInfoModel data) {
        SingleTouchGameFragment singleTouchGameFragment = new SingleTouchGameFragment();
        Bundle bundle = new Bundle();
        // Unlike the article list screen, the game screens receive unitId as a string, plus bookId
        // and contestId.
        bundle.putString("unitId", data.getUnitId());
        bundle.putString("unitName", data.getUnitName());
        bundle.putString("bookId", bookId);
        bundle.putInt("contestId", contestId);
        singleTouchGameFragment.setArguments(bundle);
        startFragment(singleTouchGameFragment);
    }



    private void jumpToSingleSpellGameView(UnitInfoModel data) {
        // Builds the same bundle as jumpToSingleTouchGameView, but for the spelling game fragment.
        SingleGameFragment singleGameFragment = new SingleGameFragment();
        Bundle bundle = new Bundle();
        bundle.putString("unitId", data.getUnitId());
        bundle.putString("unitName", data.getUnitName());
        bundle.putString("bookId", bookId);
        bundle.putInt("contestId", contestId);
        singleGameFragment.setArguments(bundle);
        startFragment(singleGameFragment);
    }

    private void jumpToPaperView(UnitInfoModel data) {
        // A unit with no papers opens nothing. Exactly one paper is fetched by id and opened
        // directly, and two or more open the paper list for the unit.
        if(data.getPaperCount()==0){
            return;
        }
        if (data.getPaperCount() == 1){
            Integer currentUserId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
            HttpClient.getTopicService().getSingleUnitPaperId(headerMap, data.getUnitId(), currentUserId, contestId).compose(RxSchedulers.compose())
                    .as(RxLifecycleUtils.bindLifecycle(this))
                    .subscribe(new BaseObserver<TopicIdResultModel>(getContext()) {
                        @Override
                        protected void onHandleSuccess(TopicIdResultModel result) {
                            // papers is read in the callback and then used inside the UI-thread
                            // runnable to build the paper screen.
                            PaperInfoReturn papers = result.getPapers();
                            getActivity().runOnUiThread(() -> {


                            // This method and jumpToExerciseView differ only in the third argument
                            // here, true versus false, and in the noAnswer flag put for the list
                            // screen.
                            PaperFragment paperFragment = PaperFragment.newInstance(papers.getId(),papers.getPaperName(),
                                    true,contestId,null);
                            startFragment(paperFragment);
                            });
                        }
                    });
        } else {

            PaperListFragment paperListFragment = new PaperListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("unitId", data.getUnitId());
            bundle.putString("unitName", data.getUnitName());
            // noAnswer is put only on this path; the list bundle in jumpToExerciseView omits it.
            bundle.putBoolean("noAnswer", true);
            bundle.putInt("contestId", contestId);
            paperListFragment.setArguments(bundle);
            startFragment(paperListFragment);
        }
    }
    private void jumpToExerciseView(UnitInfoModel data) {
        // Uses the same routing by paper count as jumpToPaperView, but passes false to
        // PaperFragment and puts no noAnswer key for the list.
        if(data.getPaperCount()==0){
            return;
        }
        if (data.getPaperCount() == 1){
            Integer currentUserId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
            HttpClient.getTopicService().getSingleUnitPaperId(headerMap, data.getUnitId(), currentUserId, contestId).compose(RxSchedulers.compose())
                    .as(RxLifecycleUtils.bindLifecycle(this))
                    .subscribe(new BaseObserver<TopicIdResultModel>(getContext()) {
                        @Override
                        protected void onHandleSuccess(TopicIdResultModel result) {
                            PaperInfoReturn papers = result.getPapers();
                            getActivity().runOnUiThread(() -> {


                            PaperFragment paperFragment = PaperFragment.newInstance(papers.getId(),papers.getPaperName(),
                                    false,contestId,null);
                            startFragment(paperFragment);
                            });
                        }
                    });
        } else {

            PaperListFragment paperListFragment = new PaperListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("unitId", data.getUnitId());
            bundle.putString("unitName", data.getUnitName());
            bundle.putInt("contestId", contestId);
            paperListFragment.setArguments(bundle);
            startFragment(paperListFragment);
        }
    }
    private void jumpToWriteView(UnitInfoModel data) {
        Integer currentUserId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        // The user id is sent as a string here, and the final argument is null. The reply's paper
        // supplies the id and name for the writing screen.
        HttpClient.getContestService().getSingleUnitWriteId(headerMap, String.valueOf(currentUserId), contestId,
                data.getUnitId(), null).compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<TopicIdResultModel>(getContext()) {
                    @Override
                    protected void onHandleSuccess(TopicIdResultModel result) {
                        PaperInfoReturn papers = result.getPapers();
                        getActivity().runOnUiThread(() -> {
                            //跳转的时候需要传参过去
                            WriteFragment writeFragment = new WriteFragment();
                            Bundle bundle = new Bundle();
                            bundle.putInt("paperId", papers.getId());
                            bundle.putString("paperName", papers.getPaperName());
                            // The writing screen also receives contestId, which jumpToWriteView in
                            // the article list screen does not pass.
                            bundle.putInt("contestId", contestId);
                            writeFragment.setArguments(bundle);
                            startFragment(writeFragment);
                        });

                    }
                });
    }

}
