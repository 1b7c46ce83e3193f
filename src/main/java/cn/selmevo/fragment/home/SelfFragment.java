package cn.selmevo.fragment.home;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selmevo.R;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.fragment.self.AboutFragment;
import cn.selmevo.fragment.self.BonusListViewFragment;
import cn.selmevo.fragment.self.FeedbackFragment;
import cn.selmevo.fragment.self.GameListViewFragment;
import cn.selmevo.fragment.self.PaymentFragment;
import cn.selmevo.fragment.self.UserAccountViewFragment;
import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.manager.UpgradeManager;
import cn.selmevo.model.user.UpgradeMessageReturn;
import cn.selmevo.model.user.User;
import cn.selmevo.model.user.VipDateReturn;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;
import cn.selmevo.util.UpdateService;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.arch.SwipeBackLayout;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class SelfFragment extends BaseFragment {
    /**
     * The fields below are filled by SelfFragment_ViewBinding when ButterKnife.bind runs in
     * onCreateView; they are package-private so that class can assign them.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.user_name_line)
    LinearLayout userNameLine;

    @BindView(R.id.bonus_line)
    LinearLayout bonusLine;

    @BindView(R.id.game_record_line)
    LinearLayout gameRecordLine;

    @BindView(R.id.payment_lind)
    LinearLayout paymentLine;

    @BindView(R.id.check_update_line)
    LinearLayout checkUpdateLine;

    @BindView(R.id.feedback_line)
    LinearLayout feedbackLine;

    @BindView(R.id.about_line)
    LinearLayout aboutLine;

    @BindView(R.id.logout_line)
    LinearLayout logoutLine;

    @BindView(R.id.user_name)
    TextView userNameView;

    @BindView(R.id.user_vip)
    TextView userVipView;

    @BindView(R.id.copyright)
    TextView mCopyrightTextView;

    /**
     * Identifies this fragment's storage permission request in the activity's permission result
     * callback.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 10;

    /**
     * The download path checks every entry here and requests the whole array if any one of them is
     * missing.
     */
    static final String[] PERMISSIONS_REQUIRED = {
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected View onCreateView() {
        // Inflated with no parent; binding has to come before initTopBar, because mTopBar stays
        // null until ButterKnife fills it.
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_self, null);
        ButterKnife.bind(this, root);
        initTopBar();
        return root;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);

        // initView relies on the fields that were bound in onCreateView.
        initView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Same login check as in initView: a null user or a logged-out state skips the request and
        // leaves the membership label as it was inflated.
        User user = PreferenceManager.getInstance(getContext()).getCurrentUser();
        if (user != null && PreferenceManager.getInstance(getContext()).isLogin()) {
            Map<String, String> prop = HeaderUtil.generateHeaders(getContext());

            // The label is updated inside runOnUiThread, so the view is touched on the UI thread
            // whatever thread delivers the result.
            HttpClient.getUserService().vipDate(prop, user.getId()).compose(RxSchedulers.compose()).as(RxLifecycleUtils.bindLifecycle(this)).subscribe(new BaseObserver<VipDateReturn>(getContext()) {
                @Override
                protected void onHandleSuccess(VipDateReturn vdr) {
                    getActivity().runOnUiThread(() -> {
                        // A null or empty date clears the label instead of showing the prefix with
                        // nothing after it.
                        if (vdr.getGameDate() == null || "".equals(vdr.getGameDate())) {
                            userVipView.setText("");
                        }
                        else {
                            userVipView.setText("会员有效期至：" + vdr.getGameDate());
                        }
                    });
                }
            });
        }
    }

    private void initView() {
        User user = PreferenceManager.getInstance(getContext()).getCurrentUser();
        if (user != null && PreferenceManager.getInstance(getContext()).isLogin()) {
            // The name comes from the locally stored user, not from the server.
            userNameView.setText(user.getUserName());
            // Each navigation row creates a new fragment on every click and passes it to
            // startFragment.
            userNameLine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserAccountViewFragment userAccountView = new UserAccountViewFragment();
                    startFragment(userAccountView);
                }
            });

            bonusLine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BonusListViewFragment bonusListViewFragment = new BonusListViewFragment();
                    startFragment(bonusListViewFragment);
                }
            });

            gameRecordLine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameListViewFragment gameListViewFragment = new GameListViewFragment();
                    startFragment(gameListViewFragment);
                }
            });

            paymentLine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PaymentFragment paymentFragment = new PaymentFragment();
                    startFragment(paymentFragment);
                }
            });

            checkUpdateLine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 21 is passed to upgradeMessage as is; the response's upgrade flag then
                    // chooses between the update dialog and the up-to-date tip.
                    Map<String, String> prop = HeaderUtil.generateHeaders(getContext());
                    // This request is bound to the fragment's lifecycle, not the activity's.
                    HttpClient.getUserService().upgradeMessage(prop, 21).compose(RxSchedulers.compose()).as(RxLifecycleUtils.bindLifecycle(SelfFragment.this)).subscribe(new BaseObserver<UpgradeMessageReturn>(getContext()) {
                        @Override
                        protected void onHandleSuccess(UpgradeMessageReturn umr) {
                            getActivity().runOnUiThread(() -> {
                                // When an upgrade exists, UpgradeManager turns the server message
                                // into the dialog text, and the title carries the new version
                                // name.
                                if (umr.isUpgradeFlag()) {
                                    CharSequence upgradeWord = UpgradeManager.getUpgradeWord(umr.getMessage());
                                    // The dialog has two actions: Cancel closes it, and Download
                                    // runs the permission check below. The dialog is shown as soon
                                    // as it is created.
                                    new QMUIDialog.MessageDialogBuilder(getContext())
                                            .setTitle("拼写背单词(" + umr.getVersionName() + ")版本更新")
                                            .setMessage(upgradeWord)
                                            .addAction("取消", new QMUIDialogAction.ActionListener() {
                                                @Override
                                                public void onClick(QMUIDialog dialog, int index) {
                                                dialog.dismiss();
                                                }
                                            })
                                            .addAction(0, "下载", 0, new QMUIDialogAction.ActionListener() {
                                                // With permission granted, the dialog closes and
                                                // UpdateService fetches the URL from the server as
                                                // selmevo.apk. Without it, only the permission
                                                // request is made and the dialog stays open, so the
                                                // user taps Download again after granting.
                                                @Override
                                                public void onClick(QMUIDialog dialog, int index) {
                                                // Download only once storage permission is granted
                                                boolean hasPermission = true;
                                                // Stops at the first permission not granted; with
                                                // the single-entry array this is one check.
                                                for (String p : PERMISSIONS_REQUIRED) {
                                                    if (ContextCompat.checkSelfPermission(getContext(), p) != PackageManager.PERMISSION_GRANTED) {
                                                        hasPermission = false;
                                                        break;
                                                    }
                                                }

                                                if (!hasPermission) {
                                                    ActivityCompat.requestPermissions(getActivity(), PERMISSIONS_REQUIRED, PERMISSIONS_REQUEST_CODE);
                                                }
                                                else {
                                                    dialog.dismiss();

                                                    // The file name is fixed, so every download is saved
                                                    // under the same name.
                                                    UpdateService updateService = new UpdateService(getContext());
                                                    updateService.download(umr.getUrl(), "selmevo.apk");
                                                }
                                                }
                                            })
                                            .create(R.style.ReleaseDialogTheme).show();
                                }
                                else {
                                    // No upgrade: a tip is shown and closed about 1.5 seconds
                                    // later by a background thread, so the UI thread is not
                                    // blocked while it waits.
                                    QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext())
                                            .setTipWord("当前已经是最新版本")
                                            .create();
                                    tipDialog.show();

                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // 1500 milliseconds; an interrupt ends the wait
                                                // early, but the tip is still dismissed below.
                                                Thread.sleep(1500);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            tipDialog.dismiss();
                                        }
                                    }).start();

                                }
                            });
                        }
                    });
                }
            });

            feedbackLine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedbackFragment feedbackFragment = new FeedbackFragment();
                    startFragment(feedbackFragment);
                }
            });

            aboutLine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AboutFragment aboutFragment = new AboutFragment();
                    startFragment(aboutFragment);
                }
            });

            logoutLine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stored user is removed first, and only then is a new HomeFragment passed
                    // to startFragmentAndDestroyCurrent.
                    PreferenceManager.getInstance(getContext()).removeUser();

                    HomeFragment homeFragment = new HomeFragment();
                    startFragmentAndDestroyCurrent(homeFragment);
                }
            });

            String dateString = new SimpleDateFormat("yyyy", Locale.CHINA).format(new Date());
            mCopyrightTextView.setText(String.format(getResources().getString(R.string.selmevo_copyright), dateString));
        }
    }

    private void initTopBar() {
        mTopBar.setTitle("个人中心");
    }

    @Override
    public QMUIFragment.TransitionConfig onFetchTransitionConfig() {
        return SCALE_TRANSITION_CONFIG;
    }

    @Override
    protected SwipeBackLayout.ViewMoveAction dragViewMoveAction() {
        return SwipeBackLayout.MOVE_VIEW_TOP_TO_BOTTOM;
    }
}
