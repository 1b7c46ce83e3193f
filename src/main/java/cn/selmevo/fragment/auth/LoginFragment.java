/*
 * Signs a user in with phone and password. onCreateView binds the views, builds the login headers
 * once, wires the buttons, and asks for the phone-state permission if it is missing. The login
 * button validates input and calls loginRequest, which sends the headers, phone and password. On
 * success it stores a User built from the reply in PreferenceManager and then switches to
 * HomeFragment; error codes map to tip dialogs. The register and forgot-password links open their
 * fragments and pass any typed phone as the "userMobile" argument.
 */
package cn.selmevo.fragment.auth;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selmevo.R;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.fragment.home.HomeFragment;
import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.model.user.User;
import cn.selmevo.model.user.UserLoginResult;
import cn.selmevo.model.user.UserLoginReturn;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;
import cn.selmevo.util.PhoneFormatCheckUtils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.Map;

public class LoginFragment extends BaseFragment {

    private static final String TAG = "LoginFragment";

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.login_button)
    QMUIRoundButton mLoginButton;
    @BindView(R.id.register_button)
    QMUIRoundButton mRegisterButton;

    @BindView(R.id.user_phone)
    EditText userPhone;
    @BindView(R.id.user_password)
    EditText userPassword;

    @BindView(R.id.login_forget_password)
    TextView forgetPassView;

    /**
     * Filled once in onCreateView and reused for every login request.
     */
    private Map<String, String> headerMap = null;
    /**
     * The single-permission array passed to ActivityCompat.requestPermissions.
     */
    private static final String[] PERMISSIONS_REQUIRED = new String[]{Manifest.permission.READ_PHONE_STATE};

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_login, null);
        ButterKnife.bind(this, root);
        // Built after binding and before any click can reach loginRequest, which sends this map.
        headerMap = HeaderUtil.generateLoginHeaders(getContext());
        initView();
        initEvent();
        // 启动后请求权限
        requestPermission();
        return root;
    }

    private void initView() {
        initTopBar();
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle("登录");
    }

    /**
     * 启动应用后需要判断是否获取权限，否则无法提交用户艘设备识别码
     */
    private void requestPermission() {
        // Uses PermissionChecker, so any result other than PERMISSION_GRANTED triggers the
        // explanation dialog. This runs on every view creation, so the dialog reappears until the
        // permission is granted.
        int permission = PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE);
        if (PermissionChecker.PERMISSION_GRANTED != permission) {
            // Tapping outside does not close the dialog. Its only action dismisses it and then
            // requests the permission with request code 10 through the host activity, so the
            // result callback goes to the activity rather than this fragment.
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

    public void initEvent() {
        mLoginButton.setOnClickListener(view -> {
            // Validation order is empty phone, phone format, then empty password. The first
            // failure shows a tip for 1500 ms and skips the request.
            String mobile = userPhone.getText().toString();
            if (mobile == null || "".equals(mobile)) {
                QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext())
                        .setTipWord("请输入手机号")
                        .create();
                tipDialog.show();
                userPhone.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tipDialog.dismiss();
                    }
                }, 1500);
                return;
            }

            boolean isChecked = PhoneFormatCheckUtils.isChinaPhoneLegal(mobile);
            if (!isChecked) {
                QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext())
                        .setTipWord("请输入正确的手机号")
                        .create();
                tipDialog.show();
                userPhone.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tipDialog.dismiss();
                    }
                }, 1500);
                return;
            }

            String password = userPassword.getText().toString();
            if (password == null || "".equals(password)) {
                QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext())
                        .setTipWord("请输入密码")
                        .create();
                tipDialog.show();
                userPassword.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tipDialog.dismiss();
                    }
                }, 1500);
                return;
            }

            loginRequest(mobile, password);
        });

        mRegisterButton.setOnClickListener(view -> {
            RegisterFragment fragment = new RegisterFragment();
            String mobile = userPhone.getText().toString();
            // Only a non-empty phone is forwarded, exactly as typed and without the format check.
            // With an empty field, RegisterFragment receives no arguments.
            if (null != mobile && !"".equals(mobile)) {
                Bundle bundle = new Bundle();
                bundle.putString("userMobile", mobile);
                fragment.setArguments(bundle);
            }
            startFragment(fragment);
        });

        forgetPassView.setOnClickListener(view -> {
            ForgetPasswordFragment fragment = new ForgetPasswordFragment();
            // The phone is passed under the same "userMobile" key that
            // ForgetPasswordFragment.initContentView reads to prefill its field.
            String mobile = userPhone.getText().toString();
            if (null != mobile && !"".equals(mobile)) {
                Bundle bundle = new Bundle();
                bundle.putString("userMobile", mobile);
                fragment.setArguments(bundle);
            }

            startFragment(fragment);
        });
    }

    private void loginRequest(final String phone, String password) {
        // The header map from onCreateView goes with every attempt. The call is bound to this
        // fragment's lifecycle like the other requests.
        HttpClient.getUserService().login(headerMap, phone, password)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(
                        new BaseObserver<UserLoginReturn>(getContext()) {
                            @Override
                            protected void onHandleSuccess(UserLoginReturn ulr) {
                                String errCode = ulr.getErrCde();
                                // On "0000" the user is saved before navigation starts, so the
                                // stored user is in place when HomeFragment is started.
                                if ("0000".equals(errCode)) {
                                    UserLoginResult userLoginResult = ulr.getStoreData();
                                    // The User is built field by field from storeData: uid becomes
                                    // the id, and the user name, mobile and token are copied
                                    // across.
                                    User currentUser = new User();
                                    currentUser.setId(userLoginResult.getUid());
                                    currentUser.setUserName(userLoginResult.getUserName());
                                    currentUser.setMobile(userLoginResult.getMobile());
                                    currentUser.setToken(userLoginResult.getToken());

                                    // 保存登录用户信息
                                    PreferenceManager.getInstance(getContext()).saveCurrentUser(currentUser);

                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // 登录成功，切换主页，并销毁当前fragment
                                            startFragmentAndDestroyCurrent(new HomeFragment());
                                        }
                                    });
                                } else if ("0002".equals(errCode)) {
                                    // The "0002" tip is dismissed through the password field,
                                    // while "0003", "0004" and "9999" use the phone field. Any
                                    // other code shows nothing.
                                    QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext())
                                            .setTipWord("密码错误")
                                            .create();
                                    tipDialog.show();
                                    userPassword.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            tipDialog.dismiss();
                                        }
                                    }, 1500);

                                } else if ("0003".equals(errCode)) {
                                    final QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext())
                                            .setTipWord("账号不存在")
                                            .create();
                                    tipDialog.show();
                                    userPhone.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            tipDialog.dismiss();
                                        }
                                    }, 1500);

                                } else if ("0004".equals(errCode)) {
                                    final QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext())
                                            .setTipWord("此帐号已被拉入黑名单，暂不能进行任何操作")
                                            .create();
                                    tipDialog.show();
                                    userPhone.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            tipDialog.dismiss();
                                        }
                                    }, 1500);

                                } else if ("9999".equals(errCode)) {
                                    final QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext())
                                            .setTipWord("系统异常，请稍后再试")
                                            .create();
                                    tipDialog.show();
                                    userPhone.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            tipDialog.dismiss();
                                        }
                                    }, 1500);
                                }
                            }

                            // Defers entirely to BaseObserver's handling, so it behaves as if the
                            // method were not overridden.
                            @Override
                            protected void onHandleError(String msg) {
                                super.onHandleError(msg);
                            }
                        }
                );
    }
}
