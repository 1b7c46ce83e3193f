/*
 * Lists the papers of one unit and opens a paper when one is tapped. onCreateView inflates and
 * binds the layout, reads the unit id from the arguments and titles the top bar with the unit
 * name. onViewCreated then builds request headers and sets up the list, which triggers the load.
 * The load asks the topic service for the unit's papers, passing the literal "lesson", with the
 * request bound to this fragment's lifecycle. On success it fills the adapter and installs a click
 * handler that starts a PaperFragment for the tapped paper.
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
import cn.selmevo.adapter.PaperListAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.decorator.DividerItemDecoration;
import cn.selmevo.fragment.paper.PaperFragment;
import cn.selmevo.model.topic.PaperInfo;
import cn.selmevo.model.topic.PaperListReturn;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.Map;

public class ContestPaperListFragment extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Created in initUnitListView before loadDatas runs. Both the success callback and the click
     * handler read it.
     */
    private PaperListAdapter paperListAdapter;

    /**
     * Stays null until onViewCreated. The list load reads it, which is why the headers are
     * generated before initUnitListView is called.
     */
    private Map<String, String> headerMap = null;

    private String unitId;

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_paperlistview, null);
        ButterKnife.bind(this, root);
        // Requires non-null arguments. A missing "unitId" key leaves unitId null, and that null is
        // passed to the request unchanged.
        unitId = getArguments().getString("unitId");
        initTopBar();
        return root;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        headerMap = HeaderUtil.generateHeaders(getContext());
        initUnitListView();
    }


    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        mTopBar.setTitle(getArguments().getString("unitName"));
    }

    private void initUnitListView() {
        mRecyclerView.setHasFixedSize(true);
        paperListAdapter = new PaperListAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));

        mRecyclerView.setAdapter(paperListAdapter);

        // Runs last, after the adapter is attached, so loaded papers go straight into the list
        // that is already on screen.
        loadDatas();
    }

    private void loadDatas() {
        HttpClient.getTopicService().loadPaperList(headerMap, unitId, "lesson")
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<PaperListReturn>(getContext()) {
                    @Override
                    protected void onHandleSuccess(PaperListReturn result) {
                        // The adapter update and listener setup are posted to the UI thread, so
                        // they run there whatever thread calls onHandleSuccess.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                paperListAdapter.setItems(result.getPapers());
                                // The listener is replaced on each successful load. The position
                                // indexes the items just set, so tapping the third row reads the
                                // third PaperInfo.
                                paperListAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        PaperInfo paperInfo = paperListAdapter.getItem(position);
                                        PaperFragment paperFragment = new PaperFragment();
                                        Bundle bundle = new Bundle();
                                        // PaperFragment expects paperId as an int under "paperId"
                                        // and its title under "paperName".
                                        bundle.putInt("paperId", paperInfo.getId());
                                        bundle.putString("paperName", paperInfo.getPaperName());
                                        paperFragment.setArguments(bundle);
                                        startFragment(paperFragment);
                                    }
                                });
                            }
                        });
                    }
                });
    }
}
