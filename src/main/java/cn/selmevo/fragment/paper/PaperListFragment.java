/*
 * Lists the papers of one lesson unit and opens a paper when one is tapped. The "unitId" and
 * "unitName" arguments supply the request filter and the title. onCreateView binds the views and
 * reads the arguments. onViewCreated builds the headers, sets up the list and requests the papers
 * with type "lesson". On success the adapter is filled and a listener is set. That listener starts
 * PaperFragment with only the paper id and name.
 */
package cn.selmevo.fragment.paper;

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
import cn.selmevo.model.topic.PaperInfo;
import cn.selmevo.model.topic.PaperListReturn;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.Map;

public class PaperListFragment extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private PaperListAdapter paperListAdapter;

    /**
     * Read from the arguments in onCreateView and sent as the unit filter of the paper-list
     * request.
     */
    private String unitId;

    private Map<String, String> headerMap = null;

    @Override
    protected View onCreateView() {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_paperlistview, null);
        ButterKnife.bind(this, rootView);
        // getArguments() is used without a null check, so callers must always pass a Bundle.
        unitId = this.getArguments().getString("unitId");
        initTopBar();
        return rootView;
    }

    @Override
    protected void onViewCreated(View rootView) {
        super.onViewCreated(rootView);

        // The headers are built before initUnitListView, because loadDatas uses headerMap.
        headerMap = HeaderUtil.generateHeaders(this.getContext());
        initUnitListView();
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(view -> popBackStack());
        // The title is read straight from the arguments, so a missing "unitName" gives a null
        // title.
        mTopBar.setTitle(this.getArguments().getString("unitName")); // 接受fragment参数传递
    }

    private void initUnitListView() {
        mRecyclerView.setHasFixedSize(true);
        paperListAdapter = new PaperListAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        mRecyclerView.setAdapter(paperListAdapter);

        loadDatas();
    }

    private void loadDatas() {
        // The fixed "lesson" type pairs with the unit id, while EntrancePaperListFragment sends an
        // empty unit and its own test type.
        HttpClient.getTopicService().loadPaperList(headerMap, unitId, "lesson")
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<PaperListReturn>(this.getContext()) {
                    @Override
                    protected void onHandleSuccess(PaperListReturn result) {
                        PaperListFragment.this.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The listener is attached only once results arrive, after the
                                // adapter has its items.
                                paperListAdapter.setItems(result.getPapers());
                                paperListAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        PaperInfo item = paperListAdapter.getItem(position);
                                        PaperFragment paperFragment = new PaperFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("paperId", item.getId());
                                        bundle.putString("paperName", item.getPaperName());
                                        // No "paperType" is put in the Bundle, unlike the entrance
                                        // list.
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
