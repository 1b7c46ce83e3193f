/*
 * Shows the rounds of one contest in a list and turns taps on each row's buttons into navigation,
 * sign-up or payment. The factory packs contest, mode, round and book values into arguments;
 * onCreateView binds the views, builds request headers and calls initView, which copies those
 * arguments into fields before wiring and loading the list. Every server call reads those fields,
 * so initTopBar must run before any request or click is handled. A sign-up without a fee, or a
 * finished Alipay payment, reloads the list through initContestContent; a sign-up that needs a fee
 * opens a sheet choosing Alipay or WeChat Pay.
 */
package cn.selmevo.fragment.contest;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selmevo.R;
import cn.selmevo.adapter.contest.ContestRoundListAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.fragment.auth.MobileLoginFragment;
import cn.selmevo.fragment.singlegame.UnitListViewFragment;
import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.model.contest.ContestConfigReturn;
import cn.selmevo.model.contest.ContestRoundReturn;
import cn.selmevo.model.contest.EnterContestReturn;
import cn.selmevo.model.user.PaymentOrderReturn;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.samlss.broccoli.Broccoli;
import me.samlss.broccoli.BroccoliGradientDrawable;
import me.samlss.broccoli.PlaceholderParameter;

public class ContestRoundFragment extends BaseFragment {

    private static final String TAG = "EnterContestFragment";
    /**
     * Filled by ButterKnife.bind in onCreateView and null until then, so anything touching the top
     * bar or list must run after binding.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Created in initView; its items are replaced on each reload by initContestContent, and the
     * click listener reads the tapped round back from it by position.
     */
    private ContestRoundListAdapter contestListAdapter;
    /**
     * Built once in onCreateView and passed to the start checks, the sign-up and both order
     * requests; getContestRound is called without it.
     */
    private Map<String, String> headerMap = null;

    private static final List<String> defaultList = new ArrayList<>();

    /**
     * Draws a placeholder over the list from initView until the first round list arrives and
     * clearAllPlaceholders runs.
     */
    private Broccoli broccoli = new Broccoli();

    /**
     * These six values are copied from the fragment arguments in initTopBar and read by every
     * request and by every fragment started from here.
     */
    int contestId;
    String contestName;
    String bookId;
    String bookName;
    String roundName;
    int modeId;

    static {
        defaultList.add("请选择比赛书本");
    }

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_entercontest, null);
        // Binding comes first because initView and everything after it use the bound top bar and
        // list.
        ButterKnife.bind(this, view);
        // Headers are built before initView because the first reload and every later click send
        // them.
        headerMap = HeaderUtil.generateHeaders(getContext());
        initView();
        return view;
    }


    /**
     * contestId and modeId are unboxed by putInt, so passing null for either throws a
     * NullPointerException; the four strings are stored as given and may be null.
     */
    public static ContestRoundFragment newInstance(Integer contestId, String contestName, Integer modeId, String roundName, String bookId, String bookName){
        ContestRoundFragment fragment = new ContestRoundFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("contestId", contestId);
        bundle.putInt("modeId", modeId);
        bundle.putString("contestName", contestName);
        bundle.putString("roundName", roundName);
        bundle.putString("bookId", bookId);
        bundle.putString("bookName", bookName);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Besides the back button and title, this fills the shared fields; a missing int key reads as
     * 0 and a missing string key as null.
     */
    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle(getArguments().getString("roundName"));
        this.roundName = getArguments().getString("roundName");
        this.contestId = getArguments().getInt("contestId");
        this.contestName = getArguments().getString("contestName");
        this.modeId = getArguments().getInt("modeId");
        this.bookId = getArguments().getString("bookId");
        this.bookName = getArguments().getString("bookName");
    }

    /**
     * Order matters: fields are filled first, then the adapter and click handling, then the
     * placeholder is shown, and only then is the load started, so the placeholder is already up
     * when the result clears it.
     */
    private void initView(){

        initTopBar();

        mRecyclerView.setHasFixedSize(true);
        contestListAdapter = new ContestRoundListAdapter();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(contestListAdapter);

        // Any tap on a row's child button first requires a logged-in user; otherwise the login
        // fragment opens and the tap is dropped. The clicked child's id then picks one action for
        // the tapped round.
        contestListAdapter.setOnItemClickListener((adapter, view, position, id, childView) -> {

            if(!checkUserLogin()){
                startFragment(new MobileLoginFragment());
                return;
            }

            ContestRoundReturn.ContestRound item = contestListAdapter.getItem(position);

            switch (childView.getId()){
                case R.id.double_train_contest: //双人赛
                    jumpToDoublePage(item);
                    break;
                case R.id.single_train_contest: //单人赛
                    jumpToSinglePage(item);
                    break;
                // The rank button and the VIP button both open the ranking page.
                case R.id.rank_view_button:
                case R.id.vip_view_button: // 排行榜
                    jumpToRankPage(item);
                    break;
                // The second argument is sent as the group type to enterContest and, if a fee is
                // due, carried on to the payment sheet: 0 for this button, 1 for the next.
                case R.id.contest_submit_button:/* 报名 */
                    submitContest(item, 0);
                    break;
                case R.id.contest_submit2_button:/* 报名 */
                    submitContest(item, 1);
                    break;
                // Performs the same start check and navigation as jumpToDoublePage, written inline
                // here.
                case R.id.contest_home_button: /* 进入比赛 */
                    HttpClient.getContestService().checkContestStart(headerMap, bookId, contestId, item.getRoundId(), item.getGroupId(), modeId)
                            .compose(RxSchedulers.compose())
                            .as(RxLifecycleUtils.bindLifecycle(getViewLifecycleOwner()))
                            .subscribe(new BaseObserver<ContestConfigReturn>(getContext()) {
                                @Override
                                protected void onHandleSuccess(ContestConfigReturn result) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // When the result code equals "0000" the unit list
                                            // opens; any other code shows the server's message
                                            // instead.
                                            if("0000".equals(result.getErrCde())){
                                                String groupName;
                                                // With no group name on the round, it is derived
                                                // from the id: groupId 1 gives "B组", while null or
                                                // any other value gives "A组", e.g. groupId 2 gives
                                                // "A组".
                                                if(item.getGroupName() == null || "".equals(item.getGroupName())){
                                                    if(item.getGroupId() != null && item.getGroupId() == 1){
                                                        groupName = "B组";
                                                    }else{
                                                        groupName = "A组";
                                                    }
                                                }else{
                                                    groupName = item.getGroupName();
                                                }
                                                // The table number comes from the start-check reply;
                                                // the rest is the round's data and the shared
                                                // fields.
                                                ContestUnitListViewFragment fragment = ContestUnitListViewFragment.newInstance(bookId, bookName, contestId, contestName, item.getRoundId(), item.getGroupId(), modeId, roundName, groupName, result.getTableNum());
                                                startFragment(fragment);
                                            }else{
                                                //弹框提示错误信息
                                                QMUITipDialog tipDialogR = new QMUITipDialog.Builder(getContext()).setTipWord(result.getErrMsg())
                                                        .create();
                                                tipDialogR.show();
                                                // The tip is dismissed 1500 ms later by posting to
                                                // the list view; every error and success tip below
                                                // follows the same pattern.
                                                mRecyclerView.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        tipDialogR.dismiss();
                                                    }
                                                }, 1500);
                                            }
                                        }
                                    });
                                }
                            });
                    break;
                default:
                    break;
            }


        });

        // Covers the whole RecyclerView with a grey gradient placeholder; it stays until
        // initContestContent receives the first round list.
        this.broccoli.addPlaceholder(new PlaceholderParameter.Builder()
                .setView(mRecyclerView)
                .setDrawable(new BroccoliGradientDrawable(Color.parseColor("#DDDDDD"), Color.parseColor("#CCCCCC"), 0, 1000, new LinearInterpolator()))
                .build());
        this.broccoli.show();
        initContestContent();
    }

    private void jumpToVipPage(ContestRoundReturn.ContestRound item){
        jumpToEnterDetailPage(item);
    }

    /**
     * Asks the server whether this round and group can start for the current mode. On "0000" it
     * opens the contest unit list with the resolved group name and the returned table number;
     * otherwise it flashes the server's message for 1500 ms.
     */
    private void jumpToDoublePage(ContestRoundReturn.ContestRound contestInfo){


        HttpClient.getContestService().checkContestStart(headerMap, bookId, contestId, contestInfo.getRoundId(), contestInfo.getGroupId(), modeId)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(getViewLifecycleOwner()))
                .subscribe(new BaseObserver<ContestConfigReturn>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ContestConfigReturn result) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if("0000".equals(result.getErrCde())){
                                    String groupName;
                                    // Same group-name rule as the inline button path: a missing or
                                    // empty name falls back to "B组" for groupId 1 and "A组"
                                    // otherwise.
                                    if(contestInfo.getGroupName() == null || "".equals(contestInfo.getGroupName())){
                                        if(contestInfo.getGroupId() != null && contestInfo.getGroupId() == 1){
                                            groupName = "B组";
                                        }else{
                                            groupName = "A组";
                                        }
                                    }else{
                                        groupName = contestInfo.getGroupName();
                                    }
                                    ContestUnitListViewFragment fragment = ContestUnitListViewFragment.newInstance(bookId, bookName, contestId, contestName, contestInfo.getRoundId(),contestInfo.getGroupId(), modeId, roundName, groupName, result.getTableNum());
                                    startFragment(fragment);
                                }else{
                                    //弹框提示错误信息
                                    QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext()).setTipWord(result.getErrMsg())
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
    }

    /**
     * Uses checkApplyAndStart, which also sends the current user id. On "0000" it opens the plain
     * UnitListViewFragment with only the book and mode, the mode stored under the key
     * "contestMode", with no round, group or table number.
     */
    private void jumpToSinglePage(ContestRoundReturn.ContestRound item){

        // getCurrentUserId is turned into text with String.valueOf, so a null id is sent as the
        // string "null".
        String userId = String.valueOf(PreferenceManager.getInstance(getContext()).getCurrentUserId());

        HttpClient.getContestService().checkApplyAndStart(headerMap, bookId, contestId, item.getRoundId(), item.getGroupId(), userId, modeId)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(getViewLifecycleOwner()))
                .subscribe(new BaseObserver<ContestConfigReturn>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ContestConfigReturn result) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if("0000".equals(result.getErrCde())){
                                    UnitListViewFragment fragment = new UnitListViewFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("bookId", bookId);
                                    bundle.putString("bookName", bookName);
                                    bundle.putInt("contestMode", modeId);
                                    fragment.setArguments(bundle);
                                    startFragment(fragment);
                                }else{
                                    //弹框提示错误信息
                                    QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext()).setTipWord(result.getErrMsg())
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
    }

    /**
     * Modes 1 and 3 get the per-player ranking; any other mode, e.g. 2, gets the team ranking.
     * Both receive the same contest, round, group and book arguments.
     */
    private void jumpToRankPage(ContestRoundReturn.ContestRound item){
        if(modeId == 1 || modeId == 3){
            startFragment(ContestRankFragment.newInstance(contestId, contestName, modeId, item.getRoundId(), item.getGroupId(), bookId, bookName));
        }else{
            startFragment(ContestTeamRankFragment.newInstance(contestId, contestName, modeId, item.getRoundId(), item.getGroupId(), bookId, bookName));
        }
    }

    private void jumpToEnterDetailPage(ContestRoundReturn.ContestRound item){
        EnterContestDetailFragment fragment = new EnterContestDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bookId", bookId);
        bundle.putString("bookName", bookName);
        bundle.putInt("contestId", contestId);
        bundle.putString("contestName", contestName);
        bundle.putInt("modeId", modeId);
        bundle.putInt("roundId", item.getRoundId());
        fragment.setArguments(bundle);
        startFragment(fragment);
    }

    /**
     * Signs the current user up for the tapped round. status is 1 only when the row's user status
     * is exactly 1, and 0 for null or any other value, e.g. 2 gives 0; contestId is sent as text.
     */
    private void submitContest(ContestRoundReturn.ContestRound item, Integer groupType){
        String userId = String.valueOf(PreferenceManager.getInstance(getContext()).getCurrentUserId());
        int status = 0;
        if(item.getUserStatus() != null && item.getUserStatus() == 1){
            status = 1;
        }
        HttpClient.getContestService().enterContest(headerMap, bookId, String.valueOf(contestId), bookName, status, groupType, item.getRoundId(), modeId, userId)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(getViewLifecycleOwner()))
                .subscribe(new BaseObserver<EnterContestReturn>(getContext()) {
                    @Override
                    protected void onHandleSuccess(EnterContestReturn result) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An accepted reply may still need a fee: needFee true opens the
                                // payment sheet with the returned fee id and type plus this
                                // groupType, while null or false counts as no fee.
                                if("0000".equals(result.getErrCde())){
                                    if(result.getNeedFee() != null && result.getNeedFee()){
                                        showBottomSheet(result.getFeeId(), result.getFeeType(), groupType);
                                    }else{
                                        QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext()).setTipWord(result.getErrMsg())
                                                .create();
                                        // The list is reloaded before the tip shows, so the row's
                                        // state follows the completed sign-up.
                                        initContestContent();
                                        tipDialog.show();
                                        mRecyclerView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                tipDialog.dismiss();
                                            }
                                        }, 1500);
                                    }
                                }else{
                                    // A rejected sign-up shows the server's message and leaves the
                                    // list as it was.
                                    QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext()).setTipWord(result.getErrMsg())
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
    }

    /**
     * Fetches the round list for the current user, contest, mode and book and replaces the adapter
     * items; the first result also removes the placeholder. It binds to the fragment's lifecycle,
     * while the click-driven checks bind to the view lifecycle owner.
     */
    final void initContestContent(){
        String userId = String.valueOf(PreferenceManager.getInstance(getContext()).getCurrentUserId());
        HttpClient.getContestService().getContestRound(userId, contestId, modeId, bookId)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<ContestRoundReturn>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ContestRoundReturn contestResult) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                contestListAdapter.setItems(contestResult.getRoundList(),"");
                                broccoli.clearAllPlaceholders();
                            }
                        });
                    }
                });
    }

    /**
     * Lists two payment choices with no title, cancel button or drag. Position 0 runs Alipay and 1
     * runs WeChat Pay, matching the order of the addItem calls below, so reordering those calls
     * changes which payment runs. The third parameter receives the groupType passed from
     * submitContest.
     */
    private void showBottomSheet(Integer feeId, Integer feeType, Integer groupId) {
        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(getActivity());
        builder.setGravityCenter(true)
                .setTitle(null)
                .setAddCancelBtn(false)
                .setAllowDrag(false)
                .setNeedRightMark(false)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                        // The sheet is dismissed for either choice before the payment request
                        // starts.
                        dialog.dismiss();
                        if (position == 0) {
                            aliPay(feeId, feeType, groupId);
                        } else if (position == 1) {
                            weixinPay(feeId, feeType, groupId);
                        }
                    }
                });

        builder.addItem(ContextCompat.getDrawable(getContext(), R.mipmap.ali_logo), "支付宝支付");
        builder.addItem(ContextCompat.getDrawable(getContext(), R.mipmap.we_logo), "微信支付");
        builder.build().show();
    }

    /**
     *支付宝支付业务
     */
    private void aliPay(Integer requestType, Integer feeType, Integer groupType) {
        // The feeId from enterContest arrives here as requestType and goes to generateAliOrder
        // together with the user id, group type and fee type.
        Integer userId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        HttpClient.getContestService().generateAliOrder(headerMap, userId, requestType, groupType, feeType)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<PaymentOrderReturn>(getContext()) {
                    @Override
                    protected void onHandleSuccess(PaymentOrderReturn result) {
                        // 调用支付宝支付
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                // payV2 blocks until the Alipay flow returns, which is why it runs
                                // on a new Thread; its result map is then handled on the UI
                                // thread.
                                PayTask alipay = new PayTask(getActivity());
                                Map<String, String> map = alipay.payV2(result.getOrderString(), true);
                                getActivity().runOnUiThread(()->{
                                    String resultInfo = map.get("result");
                                    // resultStatus "9000" is the only value treated as paid: it
                                    // shows a success tip and reloads the rounds. Any other
                                    // status, including a missing key, which TextUtils.equals
                                    // compares as null, shows the failure tip and leaves the list
                                    // unchanged.
                                    if (TextUtils.equals(map.get("resultStatus"), "9000")) {
                                        QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext()).setTipWord("支付成功")
                                                .create();
                                        tipDialog.show();
                                        initContestContent();
                                        mRecyclerView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                tipDialog.dismiss();
                                            }
                                        }, 1500);
                                    } else {
                                        QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext()).setTipWord("支付失败，请稍后再试")
                                                .create();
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
                        }).start();
                    }
                });
    }

    /**
     * 微信支付业务
     */
    private void weixinPay(Integer requestType, Integer feeType, Integer groupType) {
        // Unlike aliPay, the reply is handled by a bare lambda rather than BaseObserver and is
        // read as a Gson JsonObject.
        Integer userId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        HttpClient.getContestService().generateWeixinOrder(headerMap, userId, requestType, groupType, feeType)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(response -> {
                    // Each PayReq field is copied from the matching lower-case key of the
                    // orderString object, so the reply must hold all seven keys as strings.
                    JsonObject orderString1 = response.getAsJsonObject("orderString");
                    IWXAPI api = WXAPIFactory.createWXAPI(getContext(), "WX_APP_ID_PLACEHOLDER");
                    PayReq req = new PayReq();
                    req.appId = orderString1.get("appid").getAsString();
                    req.partnerId = orderString1.get("partnerid").getAsString();
                    req.prepayId = orderString1.get("prepayid").getAsString();
                    req.nonceStr = orderString1.get("noncestr").getAsString();
                    req.timeStamp = orderString1.get("timestamp").getAsString();
                    req.packageValue = orderString1.get("package").getAsString();
                    req.sign = orderString1.get("sign").getAsString();
                    // sendReq hands the request to the WeChat app; the outcome is not handled in
                    // this method, so the list is not reloaded here.
                    api.sendReq(req);
                });
    }
    /**
     * 判断用户是否登录
     */
    private boolean checkUserLogin() {
        // Reads the login flag kept by PreferenceManager; the click listener checks it before
        // every row action.
        return PreferenceManager.getInstance(getContext()).isLogin();
    }

}
