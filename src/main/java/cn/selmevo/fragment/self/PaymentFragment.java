/*
 * Shows the current user's name, VIP date and a list of purchasable products, and lets the user
 * pay for a tapped product through Alipay or WeChat Pay. Setup runs in two steps:
 * onViewCreated(View) builds the request headers and the list adapter, and onViewCreated(View,
 * Bundle) calls loadDatas, which reads both, so loadDatas depends on the first step having run.
 * loadDatas sends two independent requests whose results fill the date text and the product list.
 * Tapping a product opens a bottom sheet whose choice leads to aliPay or weixinPay. Each payment
 * path first asks the server to create an order and then hands it to that payment SDK, and a
 * successful Alipay payment reloads the page data.
 */
package cn.selmevo.fragment.self;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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

public class PaymentFragment extends BaseFragment {

    private static final String TAG = "Self-Payment";

    private static final int SDK_PAY_FLAG = 0;

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.user_name)
    TextView userName;

    @BindView(R.id.vip_date)
    TextView vipDate;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Request headers, built once in onViewCreated(View) and passed to every service call in this
     * class; null until then.
     */
    private Map<String,String> headerMap = null;

    /**
     * Created in initContentView; loadDatas replaces its items and registers the item click
     * listener again on each successful product fetch.
     */
    private SelfUserPaymentListAdapter mPaymentAdapter;

    @Override
    protected View onCreateView() {
        final View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_self_payment, null);
        // Binding must come before initTopBar, because it is what assigns mTopBar.
        ButterKnife.bind(this, root);
        initTopBar();
        return root;
    }

    @Override
    protected void onViewCreated(View root) {
        super.onViewCreated(root);
        headerMap = HeaderUtil.generateHeaders(getContext());
        initContentView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadDatas();
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentFragment.this.popBackStack();
            }
        });
        mTopBar.setTitle("会员充值");
    }

    private void initContentView(){
        mRecyclerView.setHasFixedSize(true);
        mPaymentAdapter = new SelfUserPaymentListAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mPaymentAdapter);
    }

    /**
     * Reads the cached current user for the displayed name and the id sent with the VIP-date
     * request. It then subscribes to the VIP-date and product-list requests one after the other.
     * The two are independent, and each success updates only its own view. It is called again
     * after a successful Alipay payment to refresh the page.
     */
    final void loadDatas(){
        User user = PreferenceManager.getInstance(getContext()).getCurrentUser();
        Integer userId = user.getId();
        userName.setText(user.getUserName());
        HttpClient.getUserService().vipDate(headerMap,userId)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<VipDateReturn>(getContext()) {

                    @Override
                    protected void onHandleSuccess(VipDateReturn vipDateReturn) {
                        getActivity().runOnUiThread(() ->{
                            vipDate.setText(vipDateReturn.getGameDate());
                        });
                    }
                });
        HttpClient.getUserService().paymentInfo(headerMap)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<PaymentReturn>(getContext()) {

                    @Override
                    protected void onHandleSuccess(PaymentReturn paymentReturn) {
                        getActivity().runOnUiThread(() ->{
                            mPaymentAdapter.setItems(paymentReturn.getProductList());
                            // The item is looked up by position at click time, so it always
                            // matches the list most recently set. For example, position 2 opens
                            // the sheet for the third product's id.
                            mPaymentAdapter.setOnItemClickListener((parent,view,position,id) -> {
                                ProductPayment pp = mPaymentAdapter.getItem(position);
                                showBottomSheet(pp.getId());
                            });
                        });
                    }
                });
    }

    /**
     * Builds a centred sheet with no title, cancel button, drag or check marks. The order of the
     * addItem calls fixes the positions the listener maps: Alipay at 0 and WeChat at 1. Reordering
     * those calls would swap the payment routes. productId is captured by the listener.
     */
    private void showBottomSheet(Integer productId){
        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(getActivity());
        builder.setGravityCenter(true)
                .setTitle(null)
                .setAddCancelBtn(false)
                .setAllowDrag(false)
                .setNeedRightMark(false)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                        // The sheet is dismissed before any payment starts. A position other than
                        // 0 or 1 only closes it.
                        dialog.dismiss();
                        if(position == 0) {
                            aliPay(productId);
                        }else if(position == 1) {
                            weixinPay(productId);
                        }
                    }
                });
        builder.addItem(ContextCompat.getDrawable(getContext(),R.mipmap.ali_logo),"支付宝支付");
        builder.addItem(ContextCompat.getDrawable(getContext(),R.mipmap.we_logo),"微信支付");
        QMUIBottomSheet bottomSheet = builder.build();
        bottomSheet.show();
    }

    /**
     * Asks the server for an Alipay order for the current user and this product. It then passes
     * the returned order string to PayTask on a new thread and reports the outcome back on the UI
     * thread.
     */
    private void aliPay(Integer productId){
        Integer userId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        HttpClient.getUserService().generateAliOrder(headerMap,userId,productId)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<PaymentOrderReturn>(getContext()) {
                    @Override
                    protected void onHandleSuccess(PaymentOrderReturn por) {
                        // PayTask blocks, so it runs off the main thread
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(getActivity());
                                // The second argument, true, asks the SDK to show its own loading
                                // indicator. The returned map holds the result fields read below.
                                Map<String,String> result = alipay.payV2(por.getOrderString(),true);
                                getActivity().runOnUiThread(() -> {
                                    String resultInfo = result.get("result");
                                    String resultStatus = result.get("resultStatus");
                                    // Only the resultStatus string "9000" counts as success. Any
                                    // other value, including a missing key (null, which
                                    // TextUtils.equals accepts), takes the failure branch.
                                    if(TextUtils.equals(resultStatus, "9000")){
                                        final QMUITipDialog dialog = new QMUITipDialog.Builder(getContext())
                                                .setTipWord("支付成功")
                                                .create();
                                        dialog.show();
                                        // Reloads the name, VIP date and product list so the new
                                        // membership date shows.
                                        loadDatas();
                                        // Both tip dialogs close themselves after 1500 ms through
                                        // the RecyclerView's handler, so the user needs no action
                                        // to clear them.
                                        mRecyclerView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.dismiss();
                                            }
                                        },1500);
                                    }else{
                                        final QMUITipDialog dialog = new QMUITipDialog.Builder(getContext())
                                                .setTipWord("支付失败，请稍后再试")
                                                .create();
                                        dialog.show();
                                        mRecyclerView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.dismiss();
                                            }
                                        },1500);
                                    }
                                });
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                });
    }

    /**
     * Asks the server for a WeChat order, copies the fields of its orderString object into a
     * PayReq and sends that through the WeChat SDK. Only a success consumer is passed to
     * subscribe, and the payment outcome is not handled in this class.
     */
    private void weixinPay(Integer productId){
        Integer userId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        HttpClient.getUserService().generateWeixinOrder(headerMap,userId,productId)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(jsonObject -> {
                    JsonObject orderString = jsonObject.getAsJsonObject("orderString");
                    IWXAPI api = WXAPIFactory.createWXAPI(getContext(), "WX_APP_ID_PLACEHOLDER");
                    PayReq request = new PayReq();
                    // Each field is read by the exact lowercase key shown. Gson's get returns null
                    // for an absent key, so every key must be present for getAsString to succeed.
                    request.appId = orderString.get("appid").getAsString();
                    request.partnerId = orderString.get("partnerid").getAsString();
                    request.prepayId= orderString.get("prepayid").getAsString();
                    request.nonceStr= orderString.get("noncestr").getAsString();
                    request.timeStamp= orderString.get("timestamp").getAsString();
                    request.packageValue = orderString.get("package").getAsString();
                    request.sign= orderString.get("sign").getAsString();
                    api.sendReq(request);
                });
    }

}
