/*
 * Hosts the app's main screen: a four-tab bar attached to a ViewPager whose pages are the home,
 * double-game, single-game and personal-center fragments, in that order. The first time a tab
 * other than home is chosen, a logged-out user is sent to login instead; otherwise selecting those
 * tabs posts an event on the EventBus. The fragment also listens for MessageWrap events to log the
 * user out. For a logged-in user it asks the server about an app upgrade at most once per week and
 * offers a download dialog.
 */
package cn.selmevo.fragment.home;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selmevo.R;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.fragment.auth.LoginFragment;
import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.manager.UpgradeManager;
import cn.selmevo.model.event.MessageWrap;
import cn.selmevo.model.event.PaperMessage;
import cn.selmevo.model.user.UpgradeMessageReturn;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;
import cn.selmevo.util.DispUtil;
import cn.selmevo.util.UpdateService;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.arch.QMUIFragmentPagerAdapter;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment {

    private static final String TAG = "HomeFragment";
    /**
     * Request code sent with the storage permission request from the download action.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 10;
    /**
     * Checked before downloading the upgrade APK; any missing permission triggers a request
     * instead of the download.
     */
    static final String[] PERMISSIONS_REQUIRED = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @BindView(R.id.tabs)
    QMUITabSegment mTabSegment;

    @BindView(R.id.pager)
    ViewPager mViewPager;

    /**
     * Stays 0 until the first non-home tab selection, then becomes 1, after which the login check
     * is no longer made.
     */
    private int tabClickNum = 0;

    @Override
    protected View onCreateView() {
        FrameLayout root = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home, null);
        ButterKnife.bind(this, root);
        DispUtil.disabledDisplayDpiChange(getResources());

        // Guarded because onCreateView can run again for the same instance, and EventBus throws
        // when a subscriber registers twice; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Tabs are added before the pager is attached so setupWithViewPager keeps them.
        initTabs();
        initPagers();

        return root;
    }

    /**
     * Maps a page index to a page kind: 0, 1 and 2 map to COMPONENT, UTIL and LAB, and any other
     * index, such as 3 or -1, falls back to COMPONENT.
     */
    enum Pager {
        COMPONENT, UTIL, LAB;

        public static Pager getPagerFromPositon(int positon) {
            switch (positon) {
                case 0:
                    return COMPONENT;
                case 1:
                    return UTIL;
                case 2:
                    return LAB;
                default:
                    return COMPONENT;
            }
        }
    }

    private HashMap<HomeFragment.Pager, QMUIWindowInsetLayout> mPages;

    private void initTabs() {
        // One builder is reused: the icon scale, 13sp text size and fixed icon colors are set
        // once, and each tab only swaps its drawables and text before build.
        QMUITabBuilder builder = mTabSegment.tabBuilder();
        builder.setSelectedIconScale(1f)
                .setTextSize(QMUIDisplayHelper.sp2px(getContext(), 13),
                        QMUIDisplayHelper.sp2px(getContext(), 13))
                .setDynamicChangeIconColor(false);
        QMUITab index = builder
                .setNormalDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_home))
                .setSelectedDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_home_selected))
                .setText("首页")
                .build(getContext());
        QMUITab doubleIndex = builder
                .setNormalDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_single_game))
                .setSelectedDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_single_game_selected))
                .setText("双人比赛")
                .build(getContext());
        QMUITab singleIndex = builder
                .setNormalDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_double_game))
                .setSelectedDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_double_game_selected))
                .setText("单人比赛")
                .build(getContext());
        QMUITab self = builder
                .setNormalDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_self))
                .setSelectedDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_self_selected))
                .setText("个人中心")
                .build(getContext());
        // Tabs are added in the same order as createFragment's positions 0 to 3, so a tab index is
        // also a page index.
        mTabSegment.addTab(index)
                .addTab(doubleIndex)
                .addTab(singleIndex)
                .addTab(self)
                .addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(int index) {
                        // Index 0 is home and needs no login. On the first selection of any other
                        // tab, a logged-out user is replaced by LoginFragment and a logged-in one
                        // gets the event. Later non-home selections only post the event. Example:
                        // logged in, tapping tab 2 then tab 1 posts PaperMessage 11 both times,
                        // but the login check ran only for tab 2.
                        if (index > 0 && tabClickNum == 0) {
                            if (!PreferenceManager.getInstance(getContext()).isLogin()) {
                                startFragmentAndDestroyCurrent(new LoginFragment());
                            } else {
                                EventBus.getDefault().post(PaperMessage.getInstance(11, ""));
                            }
                            tabClickNum += 1;
                        } else if (index > 0) {
                            EventBus.getDefault().post(PaperMessage.getInstance(11, ""));
                        }
                    }

                    @Override
                    public void onTabUnselected(int index) {

                    }

                    @Override
                    public void onTabReselected(int index) {

                    }

                    @Override
                    public void onDoubleTap(int index) {

                    }
                });
    }

    private void initPagers() {
        QMUIFragmentPagerAdapter adapter = new QMUIFragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public QMUIFragment createFragment(int position) {
                // Positions 0 to 3 follow the tab order; any other position falls back to the home
                // page, and getCount keeps positions within 0 to 3.
                switch (position) {
                    case 0:
                        return new IndexFragment();
                    case 1:
                        return new DoubleIndexFragment();
                    case 2:
                        return new SingleIndexFragment();
                    case 3:
                        return new SelfFragment();
                    default:
                        return new IndexFragment();
                }
            }

            @Override
            public int getCount() {
                return 4;
            }
        };
        mViewPager.setAdapter(adapter);
        // false keeps the tabs built in initTabs instead of taking titles from the adapter.
        mTabSegment.setupWithViewPager(mViewPager, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean canDragBack() {
        // Swipe-back is disabled for this root screen.
        return false;
    }

    /**
     * Any MessageWrap on the bus, delivered on the main thread, logs the user out: the stored user
     * is removed and the login page is opened on top.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageWrap messageWrap) {
        PreferenceManager.getInstance(getContext()).removeUser();
        startFragment(new LoginFragment());
    }

    @Override
    public void onViewCreated(View root, Bundle root1) {
        super.onViewCreated(root, root1);

        // Times are in seconds. The stored value is the earliest time of the next check, and
        // oneWeekAfter is now plus 604800. With now at 1,000,000, a stored 1,300,000 skips the
        // check, while a stored 900,000 lets it run and moves the next check to 1,604,800.
        long latestUpgradCheckTime = PreferenceManager.getInstance(getContext()).getUpgradeCheckTime();
        long oneWeekAfter = System.currentTimeMillis() / 1000 + 24 * 60 * 60 * 7;
        if (latestUpgradCheckTime > System.currentTimeMillis() / 1000) {
            return;
        }
        // Logged-out users are not checked, and their stored check time is left unchanged.
        if (PreferenceManager.getInstance(getContext()).getCurrentUser() != null
                && PreferenceManager.getInstance(getContext()).isLogin()) {
            Map<String, String> headerMap = HeaderUtil.generateHeaders(getContext());
            HttpClient.getUserService().upgradeMessage(headerMap, 21)
                    .compose(RxSchedulers.<UpgradeMessageReturn>compose())
                    .as(RxLifecycleUtils.<UpgradeMessageReturn>bindLifecycle(this))
                    .subscribe(new BaseObserver<UpgradeMessageReturn>(getContext()) {
                        @Override
                        protected void onHandleSuccess(final UpgradeMessageReturn upgradeResult) {
                            // The reply is applied on the UI thread because it may open a dialog.
                            HomeFragment.this.getActivity().runOnUiThread(() -> {
                                if (upgradeResult.isUpgradeFlag()) {
                                    CharSequence string = UpgradeManager.getUpgradeWord(upgradeResult.getMessage());

                                    new QMUIDialog.MessageDialogBuilder(HomeFragment.this.getContext())
                                            .setTitle("拼写背单词(" + upgradeResult.getVersionName() + ")版本更新")
                                            .setMessage(string)
                                            .addAction("取消", (dialog, index) -> dialog.dismiss())
                                            .addAction(0, "下载", 0, (dialog, index) -> {
                                                boolean isAllPermissionGranted = true;
                                                for (String permission : PERMISSIONS_REQUIRED) {
                                                    if (ContextCompat.checkSelfPermission(HomeFragment.this.getContext(), permission)
                                                            != PackageManager.PERMISSION_GRANTED) {
                                                        isAllPermissionGranted = false;
                                                        break;
                                                    }
                                                }
                                                if (!isAllPermissionGranted) {
                                                    ActivityCompat.requestPermissions(HomeFragment.this.getActivity(),
                                                            PERMISSIONS_REQUIRED,
                                                            PERMISSIONS_REQUEST_CODE);
                                                    return;
                                                }
                                                dialog.dismiss();
                                                UpdateService updateService = new UpdateService(HomeFragment.this.getContext());
                                                updateService.download(upgradeResult.getUrl(), "selmevo.apk");
                                            }).create(R.style.ReleaseDialogTheme)
                                            .show();
                                }
                                // Runs whether or not an upgrade was offered, so a handled reply
                                // postpones the next check by a week from when this view was
                                // created; the time is written only here, inside the success
                                // handler.
                                PreferenceManager.getInstance(HomeFragment.this.getContext()).setUpgradeCheckTime(oneWeekAfter);
                            });
                        }
                    });
        }
    }

    @Override
    public Object onLastFragmentFinish() {
        return null;
    }

}
