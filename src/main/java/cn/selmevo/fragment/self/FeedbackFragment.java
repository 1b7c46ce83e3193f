/*
 * Shows a feedback form with a question box and a contact box, and sends both with the current
 * user's id to the user service's feedback call. onCreateView inflates and binds the view and sets
 * up the top bar, and onViewCreated then builds the request headers that the submit handler
 * reuses. Submitting an empty question shows a short tip instead of sending. A success reply shows
 * a tip that closes itself after 1500 ms. The top bar's right button opens the feedback history
 * screen.
 */
package cn.selmevo.fragment.self;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.selmevo.R;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.model.ResponseCommon;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.Map;

public class FeedbackFragment extends BaseFragment {

    private static final String TAG = "Self-feedback";

    @BindView(R.id.topbar) QMUITopBarLayout mTopBar;       // 顶部标题栏
    @BindView(R.id.question) EditText question;             // 反馈问题本体
    @BindView(R.id.contact) EditText contact;               // 联系方式
    @BindView(R.id.submit_button) QMUIRoundButton submitButton;     // 提交按钮

    /**
     * Stays null until onViewCreated runs, then is reused for every submit.
     */
    private Map<String,String> headerMap = null;

    @Override
    protected View onCreateView() {
        // 绑定 layout 文件夹下对应的视图文件
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_self_feedback, null);
        // Binding must come before initTopBar, since it fills mTopBar and the other @BindView
        // fields from the inflated root.
        ButterKnife.bind(this, root);

        initTopBar();
        return root;
    }

    @Override
    protected void onViewCreated(View view){
        super.onViewCreated(view);

        headerMap = HeaderUtil.generateHeaders(getContext());
    }

    // 初始化顶部栏
    private void initTopBar(){
        // 左键返回
        mTopBar.addLeftBackImageButton()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popBackStack();
                    }
                });
        // The text button gets the id R.id.feedback_record, and each click pushes a new
        // FeedbackHistoryFragment.
        mTopBar.addRightTextButton("反馈记录", R.id.feedback_record)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FeedbackHistoryFragment feedbackHistoryFragment = new FeedbackHistoryFragment();
                        startFragment(feedbackHistoryFragment);
                    }
                });

        mTopBar.setTitle("问题反馈");
    }

    // 提交按钮被按下
    @OnClick(R.id.submit_button)
    void onClickSubmitBtn(View v){
        // The user id is read from preferences at click time, so it belongs to whoever is stored
        // when the button is pressed.
        Integer userId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        String strquestion = question.getText().toString();
        // Only an exactly empty question is blocked, so text made only of spaces passes and is
        // sent. The return stops the request, and the tip is dismissed 1500 ms later through the
        // question box's message queue.
        if("".equals(strquestion)){
            final QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext())
                    .setTipWord("请输入您的问题或意见")
                    .create();
            tipDialog.show();
            question.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipDialog.dismiss();
                }
            }, 1500);
            return;
        }
        // An empty contact is allowed and is sent as an empty string.
        String strcontact = contact.getText().toString();

        // RxSchedulers.compose sets the threads, and bindLifecycle ties the subscription to this
        // fragment's lifecycle.
        HttpClient.getUserService().feedback(headerMap,userId, strcontact, strquestion)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<ResponseCommon>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ResponseCommon responseCommon) {
                        // runOnUiThread keeps the dialog on the main thread, and the form text is
                        // left as typed after success.
                        getActivity().runOnUiThread(()->{
                            final QMUITipDialog tipDialog = new QMUITipDialog.Builder(FeedbackFragment.this.getContext())
                                    .setTipWord("提交成功")
                                    .create();
                            tipDialog.show();
                            question.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tipDialog.dismiss();
                                }
                            }, 1500);
                        });
                    }
                });
    }
}
