/*
 * Lets a user reset a forgotten password in two steps: request an SMS code for a phone number,
 * then submit that code with a new password. The code-request handler validates the phone and asks
 * the user service to send a code. It stores the returned code with its mobile in
 * PreferenceManager and starts a 30-second countdown on the button. The submit handler validates
 * every field, compares the typed code and phone with the stored pair through checkSmsCode, and
 * only then calls changePassword. Results are reported with tip dialogs that a posted Runnable
 * dismisses 1500 ms later.
 */
package cn.selmevo.fragment.auth;

import android.os.Bundle;
import android.os.CountDownTimer;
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
import cn.selmevo.model.user.SmsCodeReturn;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;
import cn.selmevo.util.PhoneFormatCheckUtils;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.arch.SwipeBackLayout;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class ForgetPasswordFragment extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.user_phone)
    EditText userPhone;

    @BindView(R.id.valid_code)
    EditText userValidCode;
    @BindView(R.id.new_password)
    EditText userPassword;
    @BindView(R.id.get_valid_code)
    QMUIRoundButton validCodeButton;
    @BindView(R.id.submit_button)
    QMUIRoundButton mSubmitButton;

    /**
     * Created anew by each code request that passes validation. It is held in a field so onDestroy
     * can cancel it and stop its callbacks from touching validCodeButton.
     */
    private CountDownTimer mCountDownTimer;

    @Override
    protected View onCreateView() {
        // The layout is inflated without a parent. ButterKnife.bind must run before initTopBar and
        // initContentView, because every @BindView field is null until then.
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_forget_password, null);
        ButterKnife.bind(this, root);
        initTopBar();
        initContentView();
        return root;
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle("找回密码");
    }

    private void initContentView() {
        Bundle bundle = getArguments();
        // Prefills the phone field when the caller passed a "userMobile" argument, as
        // LoginFragment does whenever its phone field is non-empty. With no bundle or no such key,
        // the field keeps whatever the layout gives it.
        if (null != bundle && bundle.containsKey("userMobile")) {
            userPhone.setText(bundle.getString("userMobile"));
        }
    }

    @OnClick(R.id.get_valid_code)
    void onClickValidButton(View v) {

        // Each of the two checks below ends the handler with a tip and sends no request: an empty
        // phone, and a phone rejected by PhoneFormatCheckUtils. The countdown therefore starts
        // only after both checks pass.
        final String mobile = userPhone.getText().toString();
        if (mobile == null || "".equals(mobile)) {
            final QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext())
                    .setTipWord("请输入手机号")
                    .create();
            tipDialog.show();
            // The tip is closed by a Runnable posted on the phone field 1500 ms later. Every tip
            // in this class uses the same pattern.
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
            final QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext())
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

        // The request uses the schedulers from RxSchedulers.compose and is tied to this fragment's
        // lifecycle through RxLifecycleUtils.bindLifecycle.
        HttpClient.getUserService().sendSmsCode(mobile)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(
                        new BaseObserver<SmsCodeReturn>(getContext()) {
                            @Override
                            protected void onHandleSuccess(SmsCodeReturn smsCodeReturn) {
                                String errorCode = smsCodeReturn.getErrCde();
                                // Only the "0000" reply saves the returned SMS code together with
                                // the mobile it was requested for; checkSmsCode later needs both
                                // values. Any other reply leaves the stored pair unchanged and
                                // shows a failure tip.
                                if ("0000".equals(errorCode)) {
                                    // 保存验证码到SP中
                                    PreferenceManager.getInstance(getContext()).saveSmsCode(smsCodeReturn.getSmsCode(), mobile);
                                } else {
                                    final QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext())
                                            .setTipWord("验证码发送失败，请稍后再试")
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
                        }
                );

        // Starts right after the request is issued, without waiting for its reply. It runs for
        // 30000 ms with a 1000 ms interval. Each tick disables the button and shows the whole
        // seconds left, for example 29999 / 1000 gives "29". onFinish re-enables the button with
        // its original label.
        mCountDownTimer = new CountDownTimer(30000, 1000) {

            public void onTick(long millisUntilFinished) {
                validCodeButton.setEnabled(false);
                validCodeButton.setText("" + millisUntilFinished / 1000);
            }

            public void onFinish() {
                validCodeButton.setEnabled(true);
                validCodeButton.setText("获取验证码");
            }
        }.start();
    }

    /**
     * 修改密码
     */
    @OnClick(R.id.submit_button)
    void onClickSubmitBtn(View v) {
        // Checks run in a fixed order: empty phone, phone format, empty code, empty password, then
        // the stored-code match. The first failure shows its tip and returns, so changePassword is
        // sent only when all five checks pass.
        final String mobile = userPhone.getText().toString();
        if (mobile == null || "".equals(mobile)) {
            final QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext())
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
            final QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext())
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

        String smsCode = userValidCode.getText().toString();
        if (smsCode == null || "".equals(smsCode)) {
            final QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext())
                    .setTipWord("请输入验证码")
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

        final String password = userPassword.getText().toString();
        if (password == null || "".equals(password)) {
            final QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext())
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

        // checkSmsCode compares against the values saved by the last successful code request. The
        // user must therefore have requested a code for this same number beforehand.
        boolean isCheckedCode = checkSmsCode();
        if (!isCheckedCode) {
            final QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext())
                    .setTipWord("手机验证码输入错误")
                    .create();
            tipDialog.show();
            userValidCode.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipDialog.dismiss();
                }
            }, 1500);
            return;
        }

        // Only the mobile and the new password are sent; the SMS code was checked locally above
        // and is not part of this request.
        HttpClient.getUserService().changePassword(mobile, password)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(
                        new BaseObserver<ResponseCommon>(getContext()) {
                            @Override
                            protected void onHandleSuccess(ResponseCommon responseCommon) {
                                String errorCode = responseCommon.getErrCde();
                                // On "0000" the success tip is shown and the back stack is popped
                                // at once, not after the 1500 ms delay. The tip's dismissal is
                                // still posted on userPhone.
                                if ("0000".equals(errorCode)) {
                                    final QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext())
                                            .setTipWord("密码修改成功，请重新登录")
                                            .create();
                                    tipDialog.show();
                                    userPhone.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            tipDialog.dismiss();
                                        }
                                    }, 1500);

                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            popBackStack();
                                        }
                                    });

                                } else if ("0003".equals(errorCode)) {
                                    // On "0003" the server's own error message is shown. On "9999"
                                    // a generic retry message is shown. Any other code produces no
                                    // tip.
                                    final QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext())
                                            .setTipWord(responseCommon.getErrMsg())
                                            .create();
                                    tipDialog.show();
                                    userPhone.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            tipDialog.dismiss();
                                        }
                                    }, 1500);

                                } else if ("9999".equals(errorCode)) {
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
                        }
                );
    }

    /**
     * 验证手机验证码
     */
    private boolean checkSmsCode() {
        // Returns true only when the typed code equals the saved code and the saved mobile equals
        // the typed phone. For example, if a code is requested for one number and the phone field
        // is then edited to another, the result is false and the wrong-code tip appears, even when
        // the digits match.
        String inputCode = userValidCode.getText().toString();
        String inputMobile = userPhone.getText().toString();
        String serverCode = PreferenceManager.getInstance(getContext()).getSmsCode();
        String serverMobile = PreferenceManager.getInstance(getContext()).getSmsCodeMobile();
        return inputCode.equals(serverCode) && serverMobile.equals(inputMobile);
    }

    @Override
    public QMUIFragment.TransitionConfig onFetchTransitionConfig() {
        // Uses the base class's scale transition when this fragment is shown or removed.
        return SCALE_TRANSITION_CONFIG;
    }

    @Override protected SwipeBackLayout.ViewMoveAction dragViewMoveAction() {
        // Swipe-back on this fragment drags the view from top to bottom.
        return SwipeBackLayout.MOVE_VIEW_TOP_TO_BOTTOM;
    }

    @Override
    public void onDestroy() {
        // Cancelling stops pending ticks, so onTick and onFinish no longer update validCodeButton
        // after destruction. The field is null if no code was ever requested.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }
}
