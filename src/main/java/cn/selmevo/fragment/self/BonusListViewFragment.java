/*
 * Shows the current user's points: a list of detail entries plus three totals. After the view is
 * created, headers are built, the list is set up and bonusInfo is requested with currentPage and
 * the stored user id. On success the adapter receives the detail list and the three TextViews get
 * the total, single and event amounts. Binding and the top bar happen in onCreateView, before any
 * of this.
 */
package cn.selmevo.fragment.self;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selmevo.R;
import cn.selmevo.adapter.SelfUserBonusListAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.decorator.DividerItemDecoration;
import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.model.user.BonusDetailReturn;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.Map;

public class BonusListViewFragment extends BaseFragment {

    private static final String TAG = "Self-BonusList";
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.total_bonus)
    TextView totalBonus;
    @BindView(R.id.single_bonus)
    TextView singleBonus;
    @BindView(R.id.gift_bonus)
    TextView giftBonus;

    /**
     * Sent as the page parameter; nothing in this class changes it, so only page 0 is ever
     * requested.
     */
    private int currentPage = 0;
    private SelfUserBonusListAdapter mBonusListAdapter;
    private Map<String, String> headerMap = null;

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_self_bonus, null);
        ButterKnife.bind(this, view);
        initTopBar();
        return view;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        // Headers must exist before initBonusListView, whose loadDatas call uses them.
        headerMap = HeaderUtil.generateHeaders(getContext());
        initBonusListView();
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BonusListViewFragment.this.popBackStack();
            }
        });
        mTopBar.setTitle("积分信息");
    }

    private void initBonusListView() {
        mRecyclerView.setHasFixedSize(true);
        mBonusListAdapter = new SelfUserBonusListAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        mRecyclerView.setAdapter(mBonusListAdapter);
        loadDatas();
    }

    private void loadDatas() {

        PreferenceManager preferenceManager = PreferenceManager.getInstance(getContext());
        // The user id comes from preferences and is passed to the request unchecked.
        Integer userId = preferenceManager.getCurrentUserId();

        HttpClient.getUserService()
                .bonusInfo(headerMap, currentPage, userId)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<BonusDetailReturn>(getContext()) {
                    @Override
                    protected void onHandleSuccess(BonusDetailReturn bonusDetailReturn) {
                        // Adapter items and all three totals are updated together on the UI thread
                        // from one response.
                        getActivity().runOnUiThread(() -> {
                            mBonusListAdapter.setItems(bonusDetailReturn.getBonusDetail());
                            totalBonus.setText(bonusDetailReturn.getBonusAmt());
                            singleBonus.setText(bonusDetailReturn.getSingleBonus());
                            // The giftBonus view shows the response's event bonus field.
                            giftBonus.setText(bonusDetailReturn.getEventBonus());
                        });
                    }
                });
    }
}
