/*
 * Plays an article's video in a vip-flagged player, shows the article name in the top bar and
 * title view, and keeps a horizontal list of video titles that switch playback when tapped.
 * newInstance packs the arguments, onCreateView inflates and binds the views, reads the arguments
 * back and subscribes to EventBus, then onViewCreated builds the layout manager before
 * initRecyclerView and initVideo use it. A code 5 event opens a dialog that either replaces this
 * fragment with the payment screen or leaves it. Leaving with back releases all players, and the
 * subscription is dropped in onDestroy.
 */
package cn.selmevo.fragment.contest;

import android.os.Bundle;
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
import cn.selmevo.adapter.ArticleTitleAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.fragment.self.PaymentFragment;
import cn.selmevo.model.event.PaperMessage;
import cn.selmevo.model.video.VideoInfoModel;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.widget.FiveMinutesVideo;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArticleVideoFragment extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.unit_title)
    TextView unitTitle;
    @BindView(R.id.jz_video)
    FiveMinutesVideo jzvdStd;
    @BindView(R.id.list)
    RecyclerView mRecyclerView;

    private ArticleTitleAdapter titleAdapter;
    /**
     * Read from the arguments in onCreateView and played first by initVideo; tapping a list item
     * replaces the player source but not this field.
     */
    private String videoUrl;


    private String articleName;
    private int dialogStyle = com.qmuiteam.qmui.arch.R.style.QMUI_Dialog;
    /**
     * Stays null until onViewCreated assigns it, so initRecyclerView must run after that
     * assignment or setOrientation throws a NullPointerException.
     */
    private LinearLayoutManager layoutManager = null;

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle(this.articleName);
    }

    private void initRecyclerView() {
        titleAdapter = new ArticleTitleAdapter();
        // Horizontal so the titles scroll sideways under the player.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(titleAdapter);
        titleAdapter.setOnItemClickListener(new ArticleTitleAdapter.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id, View childView) {
                VideoInfoModel item = titleAdapter.getItem(position);
                // Swaps the player to the tapped item's URL, passing an empty title.
                jzvdStd.setUp(item.getVideoUrl(),"");
                // getChildCount counts only the item views currently attached, so only those are
                // reset to gray before the tapped one turns blue; the cast requires every item
                // root to be a TextView.
                int i = layoutManager.getChildCount();
                for (int j = 0; j < i; j++) {
                    TextView childAt = (TextView)layoutManager.getChildAt(j);
                    childAt.setTextColor(getResources().getColor(com.qmuiteam.qmui.R.color.qmui_config_color_gray_2));
                }
                ((TextView) childView.findViewById(R.id.text_added)).setTextColor(getResources().getColor(R.color.blue));
            }
        });
    }

    private void initVideo(){
        jzvdStd.setUp(videoUrl,"");
        if (null == articleName || "".equals(articleName)) {
            unitTitle.setText(articleName);
        } else {
            unitTitle.setText(articleName);
        }
        jzvdStd.setVipFlag(true);
    }

    /**
     * The keys must match those read in onCreateView; paperId is unboxed by putInt, so a null
     * paperId throws a NullPointerException here.
     */
    public static ArticleVideoFragment newInstance(Integer paperId,String videoUrl, String articleName) {
        ArticleVideoFragment articleVideoFragment = new ArticleVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("paperId", paperId);
        bundle.putString("articleName", articleName);
        bundle.putString("videoUrl", videoUrl);
        articleVideoFragment.setArguments(bundle);
        return articleVideoFragment;
    }

    @Override
    protected void onBackPressed() {
        super.onBackPressed();
        // Runs after the base handling so every player is stopped and released when the user backs
        // out.
        Jzvd.releaseAllVideos();
    }

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.layout_vip_play, null);
        ButterKnife.bind(this, root);
        getArguments().getInt("paperId");
        articleName = getArguments().getString("articleName");
        videoUrl = getArguments().getString("videoUrl");
        initTopBar();
        // EventBus rejects registering the same subscriber twice, and onCreateView can run again
        // for this instance, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration lasts from the first onCreateView until destruction, not just while the
        // view exists.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * MAIN delivery puts the handler on the UI thread, which the dialog needs; events with any
     * other code are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(PaperMessage event) {
        // Code 5: the trial viewing has ended, offer the membership purchase page
        if (event.code == 5) {
            // Touching outside does not close it, so the user must pick one action: confirm
            // replaces this fragment with PaymentFragment, cancel pops back.
            new QMUIDialog.MessageDialogBuilder(getActivity()).
                    setMessage("您的试看已结束，亲，买个会员吧，点击确定进入购买会员页面").
                    setCanceledOnTouchOutside(false).
                    addAction("确定", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                            PaymentFragment paymentFragment = new PaymentFragment();
                            startFragmentAndDestroyCurrent(paymentFragment);
                        }
                    }).
                    addAction("取消", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                            popBackStack();
                        }
                    }).create(dialogStyle).show();
        }
    }

    @Override
    protected void onViewCreated(View v) {
        super.onViewCreated(v);
        HeaderUtil.generateHeaders(getContext());
        // Must exist before initRecyclerView, which configures and attaches it.
        layoutManager = new LinearLayoutManager(getContext());
        initRecyclerView();
        initVideo();
    }
}
