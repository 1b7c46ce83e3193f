/*
 * Plays a unit's videos, with a horizontal list of titles for picking which one plays.
 * onCreateView binds the views, reads unitId and registers with EventBus; onDestroy unregisters.
 * onViewCreated builds headerMap and the layout manager before the VIP check, the list setup and
 * the video load, since all three use them. A PaperMessage with code 5 opens a dialog. Confirming
 * replaces this screen with PaymentFragment, and cancelling closes it. Closing through
 * popBackStack releases every player first.
 */
package cn.selmevo.fragment.video;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jzvd.Jzvd;
import cn.selmevo.R;
import cn.selmevo.adapter.VideoTitleAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.fragment.self.PaymentFragment;
import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.model.event.PaperMessage;
import cn.selmevo.model.topic.PaperVip;
import cn.selmevo.model.video.VideoInfoModel;
import cn.selmevo.model.video.VideoResultModel;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;
import cn.selmevo.widget.FiveMinutesVideo;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoFragment extends BaseFragment {

    private static final String TAG = "Video";

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.unit_title)
    TextView unitTitle;

    @BindView(R.id.jz_video)
    FiveMinutesVideo jzvdStd;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private Integer unitId;
    private VideoTitleAdapter videoTitleAdapter;
    /**
     * The QMUI style used when the code-5 dialog is created.
     */
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    private Map<String, String> headerMap = null;
    /**
     * The same manager is shared by initViews, the item click handler and the delayed highlight,
     * which all reach the title views through it.
     */
    private LinearLayoutManager layoutManager = null;

    @Override
    protected View onCreateView() {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_video, null);
        ButterKnife.bind(this, rootView);
        // Bundle.getInt returns 0 when the key is absent.
        this.unitId = getArguments().getInt("unitId");
        initTopBar();
        // This registration is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        this.headerMap = HeaderUtil.generateHeaders(getContext());
        // initViews and the delayed highlight in loadDatas both need this manager, so it is
        // created before they run.
        this.layoutManager = new LinearLayoutManager(getContext());
        checkPaperVip();
        initViews();
        loadDatas();
    }

    /**
     * 初始化视频选择列表
     */
    private void initViews() {
        videoTitleAdapter = new VideoTitleAdapter();
        // Titles scroll sideways, so getChildAt walks the titles from left to right.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(videoTitleAdapter);
        videoTitleAdapter.setOnItemClickListener(new VideoTitleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id, View rootView) {
                VideoInfoModel vModel = videoTitleAdapter.getItem(position);
                // The clicked video's URL replaces the current player source, with an empty title.
                jzvdStd.setUp(vModel.getVideoUrl(), "");
                // getChildCount counts only attached child views, so only visible titles are
                // greyed. Each child is cast to TextView, so every item's root view must be one.
                int childCount = layoutManager.getChildCount();
                for(int i=0; i<childCount; i++) {
                    TextView tv = (TextView)layoutManager.getChildAt(i);
                    tv.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_2));
                }
                // Everything is greyed first and the clicked title is coloured last, so only that
                // title ends up orange.
                TextView clickTextView = (TextView) rootView.findViewById(R.id.textView);
                clickTextView.setTextColor(getResources().getColor(R.color.orange_word_color));
            }
        });
    }

    private void initTopBar() {
        // 添加左边的返回按钮
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle(getArguments().getString("unitName"));
    }

    /**
     * 检查是否是付费会员
     */
    private void checkPaperVip() {
        Integer userId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        HttpClient.getTopicService().checkPaperVip(headerMap, userId).compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<PaperVip>(getContext()) {
                    @Override
                    protected void onHandleSuccess(PaperVip result) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Both an errCde of "0000" and isVip are required. Otherwise the
                                // flag is left as it was, because this code never sets it to
                                // false.
                                if ("0000".equals(result.getErrCde()) && result.isVip()) {
                                    jzvdStd.setVipFlag(true);
                                }
                            }
                        });
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(PaperMessage message) {
        // Only code 5 opens the dialog; other codes are ignored. A null code would throw in
        // intValue().
        if (message.code.intValue() == 5) {
            // 视频结束普通用户Dialog
            new QMUIDialog.MessageDialogBuilder(getActivity())
                    .setMessage("您的试看已结束，亲，买个会员吧，点击确定进入购买会员页面")
                    .setCanceledOnTouchOutside(false)
                    .addAction("确定", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                            PaymentFragment fragment = new PaymentFragment();
                            // The payment screen replaces this one instead of stacking on top of
                            // it.
                            startFragmentAndDestroyCurrent(fragment);
                        }
                    }).addAction("取消", new QMUIDialogAction.ActionListener() {
                @Override
                public void onClick(QMUIDialog dialog, int index) {
                    dialog.dismiss();
                    // Cancelling closes the screen through the override below, which releases the
                    // players.
                    popBackStack();
                }
            })
                    .create(mCurrentDialogStyle).show();
        }
    }

    private void loadDatas() {
        // 加载视频列表&初始化播放视频
        HttpClient.getVideoService().getVideoInfoByUnitId(headerMap, unitId).compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<VideoResultModel>(getContext()) {
                    @Override
                    protected void onHandleSuccess(VideoResultModel model) {
                        // The model's main video plays first, before any title is tapped.
                        jzvdStd.setUp(model.getVideo().getVideoUrl(), "");
                        // With unitName "Unit 1" and unitTitle "Greetings" the label reads "Unit 1
                        // Greetings", joined by two spaces. A null or empty unit title leaves just
                        // "Unit 1".
                        if (model.getVideo().getUnitTitle() == null || "".equals(model.getVideo().getUnitTitle())) {
                            unitTitle.setText(getArguments().getString("unitName"));
                        } else {
                            unitTitle.setText(getArguments().getString("unitName") + "  " + model.getVideo().getUnitTitle());
                        }
                        videoTitleAdapter.setItems(model.getVideoList());
                        // The delay gives the list time to lay out its first child. An empty list
                        // has none, and a screen left within the delay colours nothing.
                        Handler handler=new Handler();
                        Runnable runnable = ()->{
                            // Index 0 is the first attached child, which right after loading is
                            // the first title.
                            TextView clickTextView = (TextView)layoutManager.getChildAt(0);
                            if (clickTextView != null && isAdded()) {
                                clickTextView.setTextColor(getResources().getColor(R.color.orange_word_color));
                            }
                        };
                        handler.postDelayed(runnable, 500);
                    }
                });
    }

    @Override
    protected void popBackStack() {
        // Players are released before the fragment is popped, so playback stops when the screen
        // closes this way.
        Jzvd.releaseAllVideos();
        super.popBackStack();
    }

}
