/*
 * Lists exam papers of one test type, taken from the "testType" argument, and opens a paper when
 * one is tapped. onCreateView binds the views, reads the type and sets the back button and title.
 * onViewCreated then builds the headers and sets up the list, which triggers the request. On
 * success the adapter is filled and a click listener is set. That listener starts PaperFragment
 * with the paper's id, its name and the same test type.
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

public class EntrancePaperListFragment extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private PaperListAdapter paperListAdapter;

    /**
     * Set from the arguments in onCreateView. It picks the title, is sent as the paper-list filter
     * and is forwarded to PaperFragment as "paperType".
     */
    private String testType = "";

    private Map<String, String> headerMap = null;

    @Override
    protected View onCreateView() {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_paperlistview, null);
        ButterKnife.bind(this, rootView);
        // The fragment must be given an arguments Bundle, since getArguments() is used here
        // without a null check.
        testType = this.getArguments().getString("testType");
        initTopBar();
        return rootView;
    }

    @Override
    protected void onViewCreated(View rootView) {
        super.onViewCreated(rootView);

        // The headers must exist before initUnitListView, because loadDatas reads headerMap.
        headerMap = HeaderUtil.generateHeaders(this.getContext());
        initUnitListView();
    }

    private void initTopBar() {
        // The back button pops this fragment off the stack.
        mTopBar.addLeftBackImageButton().setOnClickListener(view -> popBackStack());
        // "junior", "cet4" and "cet6" each get their own title. Any other value, null included,
        // falls through to the final branch.
        if ("junior".equals(testType)) {
            mTopBar.setTitle("中考试题");
        } else if ("cet4".equals(testType)) {
            mTopBar.setTitle("四级试题");
        } else if ("cet6".equals(testType)) {
            mTopBar.setTitle("六级试题");
        } else {
            mTopBar.setTitle("高考试题");
        }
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
        // The unit argument is empty here, so only testType narrows the papers, unlike
        // PaperListFragment, which sends a unit id with "lesson".
        HttpClient.getTopicService().loadPaperList(headerMap, "", testType)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<PaperListReturn>(this.getContext()) {
                    @Override
                    protected void onHandleSuccess(PaperListReturn result) {
                        EntrancePaperListFragment.this.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The click listener is only set after papers arrive, so taps on
                                // an empty list do nothing.
                                paperListAdapter.setItems(result.getPapers());
                                paperListAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // position indexes the list just given to the adapter.
                                        PaperInfo item = paperListAdapter.getItem(position);
                                        PaperFragment paperFragment = new PaperFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("paperId", item.getId());
                                        bundle.putString("paperName", item.getPaperName());
                                        // Only this entry point passes "paperType".
                                        // PaperListFragment sends just the id and name.
                                        bundle.putString("paperType", testType);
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
