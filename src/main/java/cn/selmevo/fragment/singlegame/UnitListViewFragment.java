/*
 * Shows the units of one book in a list and sends the user from a unit to its spelling game,
 * video, test paper or writing task. The arguments must carry bookId and bookName; views are bound
 * in onCreateView, request headers are built in onViewCreated, and only after that is the unit
 * list fetched. When the list arrives, the adapter receives its items and a click listener that
 * chooses the destination by the id of the tapped child view. The paper and writing destinations
 * need a further request for a paper id before the next fragment opens.
 */
package cn.selmevo.fragment.singlegame;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.selmevo.R;
import cn.selmevo.adapter.UnitListAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.constant.SingleGameConstant;
import cn.selmevo.fragment.paper.PaperFragment;
import cn.selmevo.fragment.paper.PaperListFragment;
import cn.selmevo.fragment.paper.WriteFragment;
import cn.selmevo.fragment.video.VideoFragment;
import cn.selmevo.manager.PreferenceManager;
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

public class UnitListViewFragment extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.showWordList)
    TextView mTextView;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private UnitListAdapter mUnitListAdapter;
    private String bookId;
    /**
     * Stays null until onViewCreated, and every request in this class passes it, so no request may
     * be sent before that point.
     */
    private Map<String, String> headerMap = null;
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_unitlistview, null);
        // Binding has to come before initTopBar, which uses mTopBar; the field is null until bind
        // fills it.
        ButterKnife.bind(this, view);

        // Callers must set arguments that hold bookId; getArguments() returns null otherwise, and
        // this line throws.
        this.bookId = getArguments().getString("bookId");
        initTopBar();
        return view;
    }

    @Override
    protected void onViewCreated(View rootView) {
        super.onViewCreated(rootView);
        // The headers are built before initUnitListView because loadDatas sends them with the
        // unit-list request.
        headerMap = HeaderUtil.generateHeaders(this.getContext());
        initUnitListView();
    }


    /**
     * Opens the word list for the whole book; bookName is passed as an empty string, so the
     * receiving fragment identifies the book only by bookId.
     */
    @OnClick(R.id.showWordList)
    void onClickSubmitBtn(View view) {
        BookWordFragment examFragment = new BookWordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bookName", "");
        bundle.putString("bookId", this.bookId);
        examFragment.setArguments(bundle);
        startFragment(examFragment);
    }

    /**
     * init top bar
     */
    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        mTopBar.setTitle(getArguments().getString("bookName"));
    }

    /**
     * init unit list view
     */
    private void initUnitListView(){
        // setHasFixedSize tells the RecyclerView that its own size does not depend on the adapter
        // contents, which lets it skip a relayout when items change.
        mRecyclerView.setHasFixedSize(true);
        mUnitListAdapter = new UnitListAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mUnitListAdapter);
        loadDatas();
    }

    private void loadDatas() {
        HttpClient.getSingleGameService().getUnitList(headerMap, bookId)
                .compose(RxSchedulers.compose()).as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<UnitListModel>(getContext()) {
                    @Override
                    protected void onHandleSuccess(UnitListModel result) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The click listener is attached only after the data arrives, so
                                // no unit can be tapped before its items exist.
                                mUnitListAdapter.setItems(result.getUnitInfo());
                                mUnitListAdapter.setOnItemClickListener(new UnitListAdapter.OnUnitItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id, View itemView) {
                                        // position indexes the adapter's current items, and
                                        // itemView is the child that was tapped; its id selects
                                        // the destination. A tap on any other child matches no
                                        // case and does nothing.
                                        UnitInfoModel unitInfoModel = mUnitListAdapter.getItem(position);
                                        switch (itemView.getId()){
                                            case R.id.wordSpellView:
                                                //open single word spell game view
                                                jumpToSingleGameView(unitInfoModel);
                                                break;
                                            case R.id.videoView:
                                                jumpToVideoView(unitInfoModel);
                                                break;
                                            case R.id.testPaperView:
                                                //jump to test paper view
                                                jumpToPaperView(unitInfoModel);
                                                break;
                                            case R.id.writeView:
                                                jumpToWriteView(unitInfoModel);
                                                break;
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
    }

    private void jumpToSingleGameView(UnitInfoModel unitInfoModel) {
        // The stored game mode chooses the game: the spell mode opens SingleGameFragment, which
        // has a typed input field, and any other value opens the touch game with its letter grid.
        int gameMode = PreferenceManager.getInstance(getContext()).getGameModeSetting();
        if (SingleGameConstant.SPELL_GAME_MODE.equals(gameMode)) {
            jumpToSingleSpellGameView(unitInfoModel);
        } else {
            jumpToSingleTouchGameView(unitInfoModel);
        }
    }

    private void jumpToVideoView(UnitInfoModel unitInfoModel) {
        VideoFragment fragment = new VideoFragment();
        Bundle bundle = new Bundle();
        // Unlike the game fragments, the video fragment receives unitId as an int that is parsed
        // here. A unitId that is not a decimal integer makes Integer.valueOf throw
        // NumberFormatException, and VideoFragment has to read the value with getInt.
        bundle.putInt("unitId", Integer.valueOf(unitInfoModel.getUnitId()));
        bundle.putString("unitName", unitInfoModel.getUnitName());
        bundle.putString("bookId", this.bookId);
        fragment.setArguments(bundle);
        startFragment(fragment);
    }

    private void jumpToSingleTouchGameView(UnitInfoModel model) {
        SingleTouchGameFragment fragment = new SingleTouchGameFragment();
        Bundle bundle = new Bundle();
        // Here unitId goes in as a String, matching what the game fragments receive, so they read
        // it with getString.
        bundle.putString("unitId", model.getUnitId());
        bundle.putString("unitName", model.getUnitName());
        bundle.putString("bookId", this.bookId);
        fragment.setArguments(bundle);
        startFragment(fragment);
    }

    private void jumpToSingleSpellGameView(UnitInfoModel model) {
        SingleGameFragment fragment = new SingleGameFragment();
        Bundle bundle = new Bundle();
        bundle.putString("unitId", model.getUnitId());
        bundle.putString("unitName", model.getUnitName());
        bundle.putString("bookId", this.bookId);
        fragment.setArguments(bundle);
        startFragment(fragment);
    }

    private void jumpToPaperView(UnitInfoModel model) {
        // The paper count selects one of three cases. A count of 0 opens nothing, a count of 1
        // fetches that paper's id and opens it directly, and any other value, such as 3 or even a
        // negative count, opens the unit's paper list.
        int paperCount = model.getPaperCount();
        if (paperCount == 0) {
            return;
        }

        if (paperCount == 1) {
            // PaperFragment needs a numeric paper id, which the unit model does not carry, so the
            // id and name are fetched before the fragment is created.
            HttpClient.getTopicService().getSingleUnitPaperId(headerMap, model.getUnitId())
                    .compose(RxSchedulers.compose()).as(RxLifecycleUtils.bindLifecycle(this))
                    .subscribe(new BaseObserver<TopicIdResultModel>(this.getContext()) {
                        @Override
                        protected void onHandleSuccess(TopicIdResultModel result) {
                            PaperInfoReturn paper = result.getPapers();
                            // The paper is read outside the lambda, and the lambda builds and
                            // starts the fragment on the UI thread.
                            getActivity().runOnUiThread(() -> {
                                PaperFragment paperFragment = new PaperFragment();
                                Bundle bundle = new Bundle();
                                bundle.putInt("paperId", paper.getId());
                                bundle.putString("paperName", paper.getPaperName());
                                paperFragment.setArguments(bundle);
                                startFragment(paperFragment);
                            });
                        }
                    });
        } else {
            PaperListFragment paperListFragment = new PaperListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("unitId", model.getUnitId());
            bundle.putString("unitName", model.getUnitName());
            paperListFragment.setArguments(bundle);
            startFragment(paperListFragment);
        }
    }

    private void jumpToWriteView(UnitInfoModel model){
        // Writing tasks have no count check: every tap fetches the unit's writing paper id and
        // opens WriteFragment with the returned id and name.
        HttpClient.getTopicService().getSingleUnitWriteId(headerMap, model.getUnitId())
                .compose(RxSchedulers.compose()).as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<TopicIdResultModel>(this.getContext()) {
                    @Override
                    protected void onHandleSuccess(TopicIdResultModel result) {
                        PaperInfoReturn paper = result.getPapers();
                        getActivity().runOnUiThread(() -> {
                            WriteFragment writeFragment = new WriteFragment();
                            Bundle bundle = new Bundle();
                            bundle.putInt("paperId", paper.getId());
                            bundle.putString("paperName", paper.getPaperName());
                            writeFragment.setArguments(bundle);
                            startFragment(writeFragment);
                        });
                    }
                });
    }
}
