/*
 * Runs the sign-up screen: it collects nickname, phone, SMS code and password, asks for the
 * phone-state permission if it is missing, and builds login headers once in onCreateView for the
 * later register call. Requesting a code validates the phone, has the user service send a code,
 * stores the returned code with its phone in PreferenceManager, and locks the button behind a
 * 30-second countdown. Submitting validates each field in turn and compares the typed code and
 * phone with that stored pair before registering. A "0000" reply saves the user as current and
 * replaces this fragment with HomeFragment.
 */
package cn.selmevo.fragment.auth;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.selmevo.R;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.fragment.home.HomeFragment;
import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.model.user.SmsCodeReturn;
import cn.selmevo.model.user.User;
import cn.selmevo.model.user.UserLoginResult;
import cn.selmevo.model.user.UserLoginReturn;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;
import cn.selmevo.util.PhoneFormatCheckUtils;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.arch.SwipeBackLayout;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.Map;

public class RegisterFragment extends BaseFragment {

    /**
     * Passed to requestPermissions once the user confirms the explanation dialog; the grant check
     * itself looks only at READ_PHONE_STATE.
     */
    private static final String[] PERMISSIONS_REQUIRED = {Manifest.permission.READ_PHONE_STATE};

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.user_name)
    EditText userName;

    @BindView(R.id.user_phone)
    EditText userPhone;

    @BindView(R.id.valid_code)
    EditText userValidCode;

    @BindView(R.id.user_password)
    EditText userPassword;

    @BindView(R.id.get_valid_code)
    QMUIRoundButton validCodeButton;

    @BindView(R.id.register_button)
    QMUIRoundButton mRegisterButton;

    /**
     * Stays null until onCreateView builds it, and is then reused for every register request.
     */
    private Map<String, String> headerMap = null;

    /**
     * Holds only the most recently started countdown, which onDestroy cancels; each code request
     * replaces it.
     */
    private CountDownTimer mCountDownTimer;

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_register, null);
        // Binding must come before the init calls below, since they read mTopBar and userPhone.
        ButterKnife.bind(this, root);
        requestPermission();
        headerMap = HeaderUtil.generateLoginHeaders(getContext());
        initTopBar();
        initContentView();
        return root;
    }

    /**
     * The explanation dialog appears only while the permission is not granted. Touching outside
     * does not close it, so the system prompt with request code 10 follows only after the user
     * taps its button.
     */
    private void requestPermission(){
        if(PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            new QMUIDialog.MessageDialogBuilder(getContext())
                    .setMessage("为保证您正常、安全地使用，需要获取设备识别码（部分手机提示为获取手机号码）使用权限，请允许。")
                    .setCanceledOnTouchOutside(false)
                    .addAction("确定", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                            ActivityCompat.requestPermissions(getActivity(), PERMISSIONS_REQUIRED, 10);
                        }
                    })
                    .create(R.style.QMUI_Dialog).show();
        }
    }

    private void initTopBar(){
        ImageButton back = mTopBar.addLeftBackImageButton();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle("注册");
    }

    private void initContentView(){
        Bundle bundle = getArguments();
        // Only a bundle carrying the "userMobile" key prefills the phone field; otherwise the
        // field stays empty.
        if(bundle != null && bundle.containsKey("userMobile")){
            userPhone.setText(bundle.getString("userMobile"));
        }
    }

    /**
     * An empty phone, or one that isChinaPhoneLegal rejects, shows a tip and returns before any
     * request or countdown, so the button stays usable.
     */
    @OnClick(R.id.get_valid_code)
    void onClickValidButton(View view){
        final String mobile = userPhone.getText().toString();
        if(mobile == null || "".equals(mobile)){
            final QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext())
                    .setTipWord("请输入手机号").create();
            tipDialog.show();
            // The view's handler runs the dismissal on the UI thread 1500 ms later, so the tip
            // closes by itself.
            userPhone.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipDialog.dismiss();
                }
            }, 1500);
            return;
        }
        if(!PhoneFormatCheckUtils.isChinaPhoneLegal(mobile)){
            final QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext())
                    .setTipWord("请输入正确的手机号").create();
            tipDialog.show();
            userPhone.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipDialog.dismiss();
                }
            }, 1500);
            return;
        }

        // The call is asynchronous. The countdown below starts right after subscribing, before any
        // reply, so the button locks even if sending later fails.
        HttpClient.getUserService().sendSmsCode(mobile)
                .compose(RxSchedulers.<SmsCodeReturn>compose())
                .as(RxLifecycleUtils.<SmsCodeReturn>bindLifecycle(this))
                .subscribe(new BaseObserver<SmsCodeReturn>(getContext()) {
                    @Override
                    protected void onHandleSuccess(SmsCodeReturn scr) {
                        String err = scr.getErrCde();
                        if("0000".equals(err)){
                            // The code is stored together with the phone it was sent to, and
                            // checkSmsCode later requires both to match what the user typed.
                            PreferenceManager.getInstance(RegisterFragment.this.getContext()).saveSmsCode(scr.getSmsCode(), mobile);
                        }else{
                            // For any other error code only a tip is shown, and a code stored by
                            // an earlier request is left in place.
                            final QMUITipDialog tipDialog = new QMUITipDialog.Builder(RegisterFragment.this.getContext())
                                    .setTipWord("验证码发送失败，请稍后再试").create();
                            tipDialog.show();
                            userPhone.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tipDialog.dismiss();
                                }
                            }, 1500);
                        }
                    }
                });
        // Runs 30000 ms with a tick every 1000 ms. Each tick shows whole seconds left, so 15400 ms
        // left displays "15". onFinish restores the label and re-enables the button.
        mCountDownTimer = new CountDownTimer(30000, 1000){
            @Override
            public void onTick(long millisUntilFinished) {
                // Disabling on each tick keeps the button locked while the countdown runs.
                validCodeButton.setEnabled(false);
                validCodeButton.setText(millisUntilFinished/1000+"");
            }

            @Override
            public void onFinish() {
                validCodeButton.setEnabled(true);
                validCodeButton.setText("获取验证码");
            }
        }.start();
    }

    /**
     * Checks nickname, phone presence, phone format, code presence and password presence in that
     * order, and stops at the first failure with a 1.5-second tip. Only then is the code compared
     * locally and register called.
     */
    @OnClick(R.id.register_button)
    void onClickSubmitBtn(View view){
        String userNameStr = userName.getText().toString();
        if(userNameStr == null || "".equals(userNameStr)){
            final QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext())
                    .setTipWord("请输入昵称").create();
            tipDialog.show();
            userName.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipDialog.dismiss();
                }
            }, 1500);
            return;
        }
        final String mobile = userPhone.getText().toString();
        if(mobile == null || "".equals(mobile)){
            final QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext())
                    .setTipWord("请输入手机号").create();
            tipDialog.show();
            userPhone.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipDialog.dismiss();
                }
            }, 1500);
            return;
        }
        if(!PhoneFormatCheckUtils.isChinaPhoneLegal(mobile)){
            final QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext())
                    .setTipWord("请输入正确的手机号").create();
            tipDialog.show();
            userPhone.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipDialog.dismiss();
                }
            }, 1500);
            return;
        }
        String userValidCodeStr = userValidCode.getText().toString();
        if(userValidCodeStr == null || "".equals(userValidCodeStr)){
            final QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext())
                    .setTipWord("请输入验证码").create();
            tipDialog.show();
            userPassword.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipDialog.dismiss();
                }
            }, 1500);
            return;
        }

        String passwordStr = userPassword.getText().toString();
        if(passwordStr == null || "".equals(passwordStr)){
            final QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext())
                    .setTipWord("请输入密码").create();
            tipDialog.show();
            userPassword.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipDialog.dismiss();
                }
            }, 1500);
            return;
        }

        // Passes only when the typed code and phone equal the pair saved by the last code request,
        // so editing the phone after requesting a code fails here.
        if(!checkSmsCode()){
            final QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext())
                    .setTipWord("手机验证码输入错误").create();
            tipDialog.show();
            userValidCode.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipDialog.dismiss();
                }
            }, 1500);
            return;
        }

        HttpClient.getUserService().register(headerMap, userNameStr, mobile, passwordStr, "")
                .compose(RxSchedulers.<UserLoginReturn>compose())
                .as(RxLifecycleUtils.<UserLoginReturn>bindLifecycle(this))
                .subscribe(new BaseObserver<UserLoginReturn>(getContext()) {
                    @Override
                    protected void onHandleSuccess(UserLoginReturn ulr) {
                        String err = ulr.getErrCde();
                        // Three error codes are handled: "0000" saves the user and opens the home
                        // screen, "0003" shows the server's message, and "9999" shows a generic
                        // tip; any other code shows nothing.
                        if("0000".equals(err)){
                            UserLoginResult ulrResult = ulr.getStoreData();
                            User user = new User();
                            user.setId(ulrResult.getUid());
                            user.setUserName(ulrResult.getUserName());
                            user.setMobile(ulrResult.getMobile());
                            user.setToken(ulrResult.getToken());
                            PreferenceManager.getInstance(RegisterFragment.this.getContext()).saveCurrentUser(user);
                            // 打开主页
                            RegisterFragment.this.getActivity().runOnUiThread(new Runnable(){
                                @Override
                                public void run() {
                                    // Switching is posted to the UI thread and destroys this
                                    // fragment, so going back does not return to the form.
                                    startFragmentAndDestroyCurrent(new HomeFragment());
                                }
                            });
                        }else if("0003".equals(err)){
                            final QMUITipDialog tipDialog = new QMUITipDialog.Builder(RegisterFragment.this.getContext())
                                    .setTipWord(ulr.getErrMsg()).create();
                            tipDialog.show();
                            userPhone.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tipDialog.dismiss();
                                }
                            }, 1500);
                        }else if("9999".equals(err)){
                            // 系统异常
                            final QMUITipDialog tipDialog = new QMUITipDialog.Builder(RegisterFragment.this.getContext())
                                    .setTipWord("系统异常，请稍后再试").create();
                            tipDialog.show();
                            userPhone.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tipDialog.dismiss();
                                }
                            }, 1500);
                        }
                    }
                });

    }

    /**
     * Returns true only when the typed code equals the stored code and the stored mobile equals
     * the typed phone. For example, a code requested for one number while another number is in the
     * field returns false.
     */
    private boolean checkSmsCode(){
        String inputCode = userValidCode.getText().toString();
        String inputMobile = userPhone.getText().toString();

        String smsCode = PreferenceManager.getInstance(getContext()).getSmsCode();
        String smsMobile = PreferenceManager.getInstance(getContext()).getSmsCodeMobile();

        if(inputCode.equals(smsCode) && smsMobile.equals(inputMobile)){
                return true;
        }
        return false;
    }

    @Override
    public QMUIFragment.TransitionConfig onFetchTransitionConfig() {
        return SCALE_TRANSITION_CONFIG;
    }

    @Override
    protected SwipeBackLayout.ViewMoveAction dragViewMoveAction() {
        return SwipeBackLayout.MOVE_VIEW_TOP_TO_BOTTOM;
    }

    @Override
    public void onDestroy() {
        // Cancelling stops ticks that would otherwise touch validCodeButton after destruction; if
        // no code was ever requested, the field is null and there is nothing to cancel.
        if(mCountDownTimer != null){
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }
}
