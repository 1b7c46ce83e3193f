/*
 * Shows the contest membership purchase screen for one contest and book, and takes payment through
 * Alipay or WeChat. onCreateView reads the arguments set by newInstance. onViewCreated then builds
 * the request headers, sets up the product list and fires two independent requests: one for the
 * user's current membership date and one for the products on sale. Tapping a product opens a sheet
 * for choosing the payment channel, which creates a server-side order for that product's vipType
 * and hands it to the chosen SDK. A successful Alipay payment opens the unit list for the same
 * contest and book through startFragmentAndDestroyCurrent.
 */
package cn.selmevo.fragment.contest;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selmevo.R;
import cn.selmevo.adapter.SelfUserPaymentListAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.model.user.PaymentOrderReturn;
import cn.selmevo.model.user.PaymentReturn;
import cn.selmevo.model.user.ProductPayment;
import cn.selmevo.model.user.User;
import cn.selmevo.model.user.VipDateReturn;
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

import java.util.Map;

public class ContestPaymentFragment extends BaseFragment {

    private static final String TAG = "Contest-Payment";

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.user_name)
    TextView userName;
    @BindView(R.id.contest_name)
    TextView contestNameView;
    @BindView(R.id.book_name)
    TextView bookNameView;
    @BindView(R.id.vip_date)
    TextView vipDate;
    @BindView(R.id.vip_date_desc)
    TextView vipDateDesc;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.vip_date_layout)
    LinearLayout vipDateLayout;

    /**
     * The contest and book values come from the arguments bundle and are passed unchanged to every
     * request and to the unit list opened after a successful Alipay payment.
     */
    String contestName;
    String bookId;
    String bookName;
    Integer contestId = 0;

    private SelfUserPaymentListAdapter mPaymentAdapter;

    /**
     * Built once in onViewCreated and reused by every request in this fragment, so it must be set
     * before loadDatas, aliPay or weixinPay run.
     */
    private Map<String,String> headerMap = null;
    @Override
    protected View onCreateView() {
        // ButterKnife.bind must run before initTopBar, because mTopBar stays null until binding
        // fills it.
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_contest_payment, null);
        ButterKnife.bind(this, root);
        // getArguments is read without a null check, so this fragment expects to be created
        // through newInstance.
        contestId = getArguments().getInt("contestId");
        bookId = getArguments().getString("bookId");
        contestName = getArguments().getString("contestName");
        bookName = getArguments().getString("bookName");
        initTopBar();
        return root;
    }

    /**
     * Packs the four values into the arguments bundle so they survive fragment recreation; putInt
     * unboxes contestId, so passing null throws a NullPointerException.
     */
    public static ContestPaymentFragment newInstance(String contestName, Integer contestId, String bookId, String bookName){
        ContestPaymentFragment contestPaymentFragment = new ContestPaymentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("contestName", contestName);
        bundle.putString("bookId", bookId);
        bundle.putString("bookName", bookName);
        bundle.putInt("contestId", contestId);
        contestPaymentFragment.setArguments(bundle);
        return contestPaymentFragment;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        // Headers are built before loadDatas because both requests there read headerMap.
        headerMap = HeaderUtil.generateHeaders(getContext());
        initContentView();
        loadDatas();
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBackStack();
            }
        });
        mTopBar.setTitle("会员充值");
    }

    private void initContentView(){
        // The adapter starts empty; its items arrive later from getContestProduct in loadDatas.
        mRecyclerView.setHasFixedSize(true);
        mPaymentAdapter = new SelfUserPaymentListAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mPaymentAdapter);
    }

    private void loadDatas(){
        // The current user comes from stored preferences; its id scopes both requests, and its
        // name is shown directly without a request.
        User currentUser = PreferenceManager.getInstance(getContext()).getCurrentUser();
        Integer userId = currentUser.getId();
        userName.setText(currentUser.getUserName());
        contestNameView.setText(contestName);
        bookNameView.setText(bookName);
        // The description is always written, but the date is written only when vipType is
        // non-null, so a user without membership keeps whatever text the layout gives vipDate.
        HttpClient.getUserService().getContestVip(headerMap, contestId, userId, bookId)
                .compose(RxSchedulers.compose()).as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<VipDateReturn>(getContext()) {
                    @Override
                    protected void onHandleSuccess(final VipDateReturn vipDateReturn) {
                        getActivity().runOnUiThread(()->{
                            vipDateDesc.setText(vipDateReturn.getVipDateDesc());
                            if(vipDateReturn.getVipType() !=null){
                                vipDate.setText(vipDateReturn.getGameDate());
                            }
                        });
                    }
                });
        // This request and the membership request are independent and may finish in either order;
        // each one writes to different views.
        HttpClient.getUserService().getContestProduct(headerMap, contestId, userId, bookId)
                .compose(RxSchedulers.compose()).as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<PaymentReturn>(getContext()) {
                    @Override
                    protected void onHandleSuccess(final PaymentReturn paymentReturn) {
                        getActivity().runOnUiThread(()->{
                            // The click listener is set after the items are loaded, and each tap
                            // maps its position to a product in this list; that product's vipType
                            // is what gets ordered.
                            mPaymentAdapter.setItems(paymentReturn.getProductList());
                            mPaymentAdapter.setOnItemClickListener((parent, view, position, id) -> {
                                ProductPayment productPayment = mPaymentAdapter.getItem(position);
                                showBottomSheet(productPayment.getVipType());
                            });
                        });
                    }
                });
    }

    /**
     * Item positions follow addItem order: position 0 is the first item added (Alipay) and
     * position 1 the second (WeChat). Reordering the addItem calls therefore also requires
     * swapping the branches in the click handler.
     */
    private void showBottomSheet(Integer vipType){
        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(getActivity());
        builder.setGravityCenter(true)
                .setTitle(null)
                .setAddCancelBtn(false)
                .setAllowDrag(false)
                .setNeedRightMark(false)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                        // The sheet is dismissed before either payment starts, whichever channel
                        // is chosen.
                        dialog.dismiss();
                        if(position == 0){
                            aliPay(vipType);
                        }else if(position == 1){
                            weixinPay(vipType);
                        }
                    }
                });
        builder.addItem(ContextCompat.getDrawable(getContext(), R.mipmap.ali_logo), "支付宝支付");
        builder.addItem(ContextCompat.getDrawable(getContext(), R.mipmap.we_logo), "微信支付");
        builder.build().show();
    }

    private void aliPay(Integer vipType){
        // The server creates the order for this user, contest, book and vipType, and its order
        // string is what the Alipay SDK receives.
        Integer currentUserId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        HttpClient.getContestService().generateNewAliOrder(headerMap, currentUserId, contestId, bookId, vipType)
                .compose(RxSchedulers.compose()).as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<PaymentOrderReturn>(getContext()) {
                    @Override
                    protected void onHandleSuccess(final PaymentOrderReturn paymentOrder) {
                        // payV2 waits until the user finishes in the Alipay interface, so it runs
                        // on a new thread and the result is handled back on the UI thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 构造PayTask 对象
                                PayTask aliPay = new PayTask(getActivity());
                                // 调用支付接口，获取支付结果
                                Map result = aliPay.payV2(paymentOrder.getOrderString(), true);
                                getActivity().runOnUiThread(()->{
                                    String resultInfo=(String)result.get("result");
                                    // Any status other than the success code goes to the failure
                                    // branch, including a null status when the map lacks the key,
                                    // because TextUtils.equals(null, "9000") is false.
                                    String resultStatus = (String)result.get("resultStatus");
                                    //判断resultStatus 为9000则代表支付成功
                                    if (TextUtils.equals(resultStatus, "9000")) {
                                        final QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext())
                                                .setTipWord("支付成功")
                                                .create();
                                        tipDialog.show();
                                        // The success tip stays for 1500 ms, and then the unit
                                        // list for the same contest, book and names opens. Posting
                                        // on mRecyclerView keeps this on the UI thread.
                                        mRecyclerView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                tipDialog.dismiss();
                                                ImproveUnitListViewFragment imporoveUnitFragment = ImproveUnitListViewFragment.newInstance(contestName, contestId, bookId, bookName);
                                                startFragmentAndDestroyCurrent(imporoveUnitFragment);
                                            }
                                        }, 1500);
                                    } else {
                                        final QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext())
                                                .setTipWord("支付失败，请稍后再试")
                                                .create();
                                        tipDialog.show();
                                        // On failure the screen stays open, so the user can pick a
                                        // product again after the tip closes 1500 ms later.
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
     * Builds a WeChat Pay request from the server's order. The orderString object must hold appid,
     * partnerid, prepayid, noncestr, timestamp, package and sign. If a key is missing, get returns
     * null and getAsString throws. No payment result is handled here; sendReq only passes the
     * request to the WeChat app.
     */
    private void weixinPay(Integer vipType){
        Integer currentUserId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        HttpClient.getContestService().generateNewWeixinOrder(headerMap, currentUserId, contestId, bookId, vipType)
                .compose(RxSchedulers.compose()).as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(resultBody -> {
                    JsonObject orderString = resultBody.getAsJsonObject("orderString");
                    IWXAPI msgApi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID");
                    PayReq request = new PayReq();
                    request.appId = orderString.get("appid").getAsString();
                    request.partnerId= orderString.get("partnerid").getAsString();
                    request.prepayId= orderString.get("prepayid").getAsString();
                    request.nonceStr= orderString.get("noncestr").getAsString();
                    request.timeStamp= orderString.get("timestamp").getAsString();
                    request.packageValue= orderString.get("package").getAsString();
                    request.sign= orderString.get("sign").getAsString();
                    msgApi.sendReq(request);
                });
    }
}
