/*
 * Shows a phone-number login screen where the user types a mobile number, requests an SMS code,
 * enters it and submits. The code button checks the number, calls the SMS service, stores the
 * returned code together with the number in PreferenceManager, and starts a 30-second countdown on
 * the button. Submit checks the inputs again and compares them with those stored values through
 * checkSmsCode. Only then does it call the mobile login service with the headers built in
 * onCreateView; on "0000" it saves a User and replaces this screen with HomeFragment. Two other
 * links open password login or a privacy page whose URL is fetched first.
 */
package cn.selmevo.fragment.auth;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.selmevo.R;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.extra.WebExplorerFragment;
import cn.selmevo.fragment.home.HomeFragment;
import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.model.user.PrivacyReturn;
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
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.Map;

/**
 * Relies on BaseFragment for navigation through startFragment, popBackStack and
 * startFragmentAndDestroyCurrent.
 */
public class MobileLoginFragment extends BaseFragment {

    // logcat tag
    private static final String TAG = "MobileLoginFragment";

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Read as text by both the code button and the submit button, so the two paths validate the
     * same number independently.
     */
    @BindView(R.id.user_phone)
    EditText userPhone;

    /**
     * Compared in checkSmsCode against the code stored when the SMS request succeeded.
     */
    @BindView(R.id.valid_code)
    EditText userValidCode;

    /**
     * Also receives clicks handled by onClickValidButton; while the countdown runs it is disabled
     * and its label shows the remaining seconds.
     */
    @BindView(R.id.get_valid_code)
    QMUIRoundButton validCodeButton;

    /**
     * 登录按钮
     */
    @BindView(R.id.submit_button)
    QMUIRoundButton mSubmitButton;

    /**
     * 密码登录入口
     */
    @BindView(R.id.origin_login)
    TextView passwordLogin;

    /**
     * 准备调用系统权限
     */
    private static final String[] PERMISSIONS_REQUIRED = {
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * 隐私政策按钮
     */
    @BindView(R.id.privacy_button)
    TextView privacyStringView;

    /**
     * Built once in onCreateView and sent only with the mobile login request; it stays null until
     * the view is created.
     */
    private Map<String, String> headerMap = null;

    /**
     * Assigned a new timer on each accepted code request and cancelled in onDestroy.
     */
    private CountDownTimer mCountDownTimer = null;

    @Override
    public void onDestroy() {
        // Cancelling here keeps onTick and onFinish from touching the button after the fragment is
        // destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    protected View onCreateView() {

        // Inflated without a parent; ButterKnife then fills the @BindView fields, which initView
        // and initEvent dereference, so binding must happen before either call.
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mobilelogin, null);
        ButterKnife.bind(this, root);

        // Needs a Context, which is why it is built here rather than in a field initializer.
        headerMap = HeaderUtil.generateLoginHeaders(getContext());

        initView();

        initEvent();

        // 申请权限
        requestPermission();

        return root;
    }

    private void initView() {
        initTopBar();
    }

    private void initTopBar() {
        // The back arrow simply pops this fragment off the back stack.
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle("登录");
    }

    /**
     * Invoked through the debouncing listener set in MobileLoginFragment_ViewBinding. An empty or
     * malformed number shows a tip for 1500 ms and returns before any request is sent or the timer
     * is started.
     */
    @OnClick(R.id.get_valid_code)
    void onClickValidButton(View view) {
        String mobile = userPhone.getText().toString();
        // 1: 校验手机号
        if (mobile == null || "".equals(mobile)) {
            QMUITipDialog dialog = new QMUITipDialog.Builder(getContext())
                    .setTipWord("请输入手机号")
                    .create();
            dialog.show();
            // Posting on the input view runs the dismiss on the UI thread 1500 ms later, so each
            // tip closes itself.
            userPhone.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            }, 1500);
            return;
        } else {

            // The number must pass isChinaPhoneLegal before the SMS request is sent.
            if (!PhoneFormatCheckUtils.isChinaPhoneLegal(mobile)) {
                QMUITipDialog dialog = new QMUITipDialog.Builder(getContext())
                        .setTipWord("请输入正确的手机号")
                        .create();
                dialog.show();
                userPhone.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 1500);
                return;
            }
            // 2: 发送短信
            HttpClient.getUserService()
                    .sendSmsCode(mobile)
                    .compose(RxSchedulers.compose())
                    .as(RxLifecycleUtils.bindLifecycle(this))
                    .subscribe(new BaseObserver<SmsCodeReturn>(getContext()) {
                        @Override
                        protected void onHandleSuccess(SmsCodeReturn smsCodeReturn) {
                            // On "0000" the code is saved together with the number it was sent to;
                            // checkSmsCode later requires both to match the inputs.
                            if ("0000".equals(smsCodeReturn.getErrCde())) {
                                PreferenceManager.getInstance(MobileLoginFragment.this.getContext())
                                        .saveSmsCode(smsCodeReturn.getSmsCode(), mobile);
                            } else {
                                // Any other result code only shows a failure tip, and nothing is
                                // stored for checkSmsCode.
                                QMUITipDialog dialog = new QMUITipDialog.Builder(MobileLoginFragment.this.getContext())
                                        .setTipWord("验证码发送失败，请稍后再试")
                                        .create();
                                dialog.show();
                                userPhone.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                    }
                                }, 1500);
                            }
                        }
                    });

            // 3: 调用Timer离散计时
            mCountDownTimer = new CountDownTimer(30000L, 1000L) {

                // The countdown is started right after subscribing, without waiting for the SMS
                // result. With a 30000 ms total and 1000 ms ticks the label shows whole seconds;
                // for example, 29500 ms left gives 29500 / 1000 = 29.
                @Override
                public void onTick(long millisUntilFinished) {
                    validCodeButton.setEnabled(false);
                    validCodeButton.setText((millisUntilFinished / 1000L) + "");
                }

                @Override
                public void onFinish() {
                    // Re-enables the button and restores its label so another code can be
                    // requested.
                    validCodeButton.setEnabled(true);
                    validCodeButton.setText("获取验证码");
                }
            }.start();
        }


    }

    /**
     * 页面创建时申请权限
     */
    private void requestPermission() {
        // 读取系统权限
        int permissionCheck = PermissionChecker.checkSelfPermission(getContext(),
                Manifest.permission.READ_PHONE_STATE);
        // The explanation dialog appears only while READ_PHONE_STATE is not granted. Because
        // tapping outside cannot close it, the system request (code 10) is reached only through
        // the confirm action.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // 权限说明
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
                    .create(R.style.QMUI_Dialog)
                    .show();
        }
    }

    /**
     * Attaches the submit, password-login and privacy listeners; it is called from onCreateView
     * after binding.
     */
    public void initEvent() {

        // Checks run in a fixed order: empty number, number format, then empty code. The first
        // failure shows its tip and stops, so loginRequest receives only a well-formed number and
        // a non-empty code.
        mSubmitButton.setOnClickListener(btn -> {
            String mobile = userPhone.getText().toString();
            // 1: 校验手机号
            if (mobile == null || "".equals(mobile)) {
                QMUITipDialog dialog = new QMUITipDialog.Builder(getContext())
                        .setTipWord("请输入手机号")
                        .create();
                dialog.show();
                userPhone.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 1500);
                return;
            }

            if (!PhoneFormatCheckUtils.isChinaPhoneLegal(mobile)) {
                QMUITipDialog dialog = new QMUITipDialog.Builder(getContext())
                        .setTipWord("请输入正确的手机号")
                        .create();
                dialog.show();
                userPhone.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 1500);
                return;
            }

            String validCode = userValidCode.getText().toString();
            // The check uses the code field's own postDelayed, so the tip is tied to that input.
            if (validCode == null || "".equals(validCode)) {
                QMUITipDialog dialog = new QMUITipDialog.Builder(getContext())
                        .setTipWord("请输入验证码")
                        .create();
                dialog.show();
                userValidCode.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 1500);
                return;
            }
            // 2: 发送mobile和valid_code
            loginRequest(mobile, validCode);

        });

        passwordLogin.setOnClickListener(view -> {
            // Opens password login as a new fragment on top of this one.
            startFragment(new LoginFragment());
        });

        privacyStringView.setOnClickListener(view -> {
            // The privacy URL is fetched from the index service on every tap rather than cached.
            HttpClient.getIndexService()
                    .loadPrivacy()
                    .compose(RxSchedulers.compose())
                    .as(RxLifecycleUtils.bindLifecycle(MobileLoginFragment.this))
                    .subscribe(new BaseObserver<PrivacyReturn>(getContext()) {

                        @Override
                        protected void onHandleSuccess(PrivacyReturn pr) {
                            // Opens WebExplorerFragment with the fetched URL and a title, passed
                            // as EXTRA_URL and EXTRA_TITLE arguments.
                            getActivity().runOnUiThread(() -> {
                                String url = pr.getUrl();
                                Bundle bundle = new Bundle();
                                bundle.putString("EXTRA_URL", url);
                                bundle.putString("EXTRA_TITLE", "隐私政策");
                                QMUIFragment fragment = new WebExplorerFragment();
                                fragment.setArguments(bundle);
                                startFragment(fragment);
                            });
                        }
                    })
            ;
        });
    }

    /**
     * Returns true only when the typed code equals the stored code and the stored number equals
     * the typed number. For example, if a code was requested for number A and the field was then
     * changed to B, this returns false even when the code matches.
     */
    private boolean checkSmsCode() {
        String validCode = userValidCode.getText().toString();
        String mobile = userPhone.getText().toString();
        String savedSmsCode = PreferenceManager.getInstance(getContext()).getSmsCode();
        String savedSmsCodeMobile = PreferenceManager.getInstance(getContext()).getSmsCodeMobile();

        if (validCode.equals(savedSmsCode) && savedSmsCodeMobile.equals(mobile)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 传输mobile和valid_code至后台
     * @param mobile
     * @param validCode
     */
    private void loginRequest(String mobile, String validCode) {

        // The local comparison runs first, so a mismatching code never reaches the login service.
        if (!checkSmsCode()) {
            QMUITipDialog dialog = new QMUITipDialog.Builder(getContext())
                    .setTipWord("手机验证码输入错误")
                    .create();
            dialog.show();
            userValidCode.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            }, 1500);
            return;
        }

        // Sends the header map from onCreateView along with the number and code; the subscription
        // is bound to this fragment's lifecycle.
        HttpClient.getUserService()
                .mobileLogin(headerMap, mobile, validCode)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<UserLoginReturn>(getContext()) {

                    @Override
                    protected void onHandleSuccess(UserLoginReturn ulr) {
                        String errCde = ulr.getErrCde();
                        // On "0000" the stored data is copied into a User, saved as the current
                        // user, and the screen is replaced by HomeFragment.
                        if ("0000".equals(errCde)) {
                            // 保存用户信息到本地
                            UserLoginResult ulResult = ulr.getStoreData();
                            User user = new User();
                            user.setId(ulResult.getUid());
                            user.setUserName(ulResult.getUserName());
                            user.setMobile(ulResult.getMobile());
                            user.setToken(ulResult.getToken());
                            user.setRefreshToken(ulResult.getRefreshToken());
                            PreferenceManager.getInstance(MobileLoginFragment.this.getContext())
                                    .saveCurrentUser(user);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    startFragmentAndDestroyCurrent(new HomeFragment());
                                }
                            });
                        } else {
                            // Only "0002", "0004" and "9999" show a tip; any other non-"0000" code
                            // leaves the screen unchanged without feedback.
                            if ("0002".equals(errCde)) {
                                QMUITipDialog dialog = new QMUITipDialog.Builder(MobileLoginFragment.this.getContext())
                                        .setTipWord("验证码错误")
                                        .create();
                                dialog.show();
                                userValidCode.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                    }
                                }, 1500);
                            } else if ("0004".equals(errCde)) {
                                QMUITipDialog dialog = new QMUITipDialog.Builder(MobileLoginFragment.this.getContext())
                                        .setTipWord("此帐号已被拉入黑名单，暂不能进行任何操作")
                                        .create();
                                dialog.show();
                                userPhone.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                    }
                                }, 1500);
                            } else if ("9999".equals(errCde)) {
                                QMUITipDialog dialog = new QMUITipDialog.Builder(MobileLoginFragment.this.getContext())
                                        .setTipWord("系统异常，请稍后再试")
                                        .create();
                                dialog.show();
                                userPhone.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                    }
                                }, 1500);
                            }
                        }
                    }

                    @Override
                    protected void onHandleError(String msg) {
                        // Defers entirely to BaseObserver's error handling.
                        super.onHandleError(msg);
                    }
                });
    }
}
