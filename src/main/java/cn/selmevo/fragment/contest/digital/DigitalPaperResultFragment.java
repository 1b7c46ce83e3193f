/*
 * Shows a paper's question results in a list and reacts to word-lookup events posted while it is
 * started. newInstance turns the question list into a JSON string in the arguments. onCreateView
 * parses that string back and hands the list, with the noAnswer flag, to PaperResultAdapter.
 * Between onStart and onStop the fragment is registered on the default EventBus. A PaperMessage
 * either opens a dictionary page for a word in WordSearchExplorerFragment or plays the media at
 * the address it carries through the bound IjkVideoView.
 */
package cn.selmevo.fragment.contest.digital;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selmevo.R;
import cn.selmevo.adapter.paper.PaperResultAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.enums.PaperMessageCode;
import cn.selmevo.extra.WordSearchExplorerFragment;
import cn.selmevo.model.event.PaperMessage;
import cn.selmevo.model.topic.ApiTopicPaperInfo;
import cn.selmevo.widget.media.IjkVideoView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DigitalPaperResultFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.wordIJKPlayer)
    IjkVideoView wordIJKPlayer;

    /**
     * Passed to PaperResultAdapter. getBoolean yields false when the arguments hold no noAnswer
     * key, which is the case for arguments built by newInstance.
     */
    private Boolean noAnswer;

    private void initPaperList() {
        mRecyclerView.setHasFixedSize(true);
        String paperInfoList = getArguments().getString("paperInfoList");
        // The TypeToken keeps the element type ApiTopicPaperInfo, which a plain List class would
        // lose to erasure. Without it, Gson would build generic maps instead of typed objects.
        List<ApiTopicPaperInfo> paperInfos = new Gson()
                .fromJson(paperInfoList, new TypeToken<List<ApiTopicPaperInfo>>() {}.getType());
        PaperResultAdapter adapter = new PaperResultAdapter(this, noAnswer);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(adapter);
        adapter.setData(paperInfos);
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(this::onBackClick);
        mTopBar.setTitle(getArguments().getString("unitName"));
    }

    private void onBackClick(View view) {
        popBackStack();
    }

    public static DigitalPaperResultFragment newInstance(List<ApiTopicPaperInfo> paperInfoList,
                                                         Integer contestId, String bookId, Integer unitId, String unitName) {
        DigitalPaperResultFragment fragment = new DigitalPaperResultFragment();
        Bundle args = new Bundle();
        args.putInt("contestId", contestId);
        args.putString("bookId", bookId);
        args.putString("unitName", unitName);
        args.putInt("unitId", unitId);
        // Serialising to JSON lets the list travel in the Bundle as a single string without
        // requiring the element type to be Parcelable or Serializable.
        args.putString("paperInfoList", new Gson().toJson(paperInfoList));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View onCreateView() {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.template_view_2, null);
        ButterKnife.bind(this, rootView);

        getArguments().getInt("contestId");
        getArguments().getString("bookId");
        getArguments().getString("unitId");
        getArguments().getString("unitName");
        noAnswer = getArguments().getBoolean("noAnswer");
        initTopBar();
        initPaperList();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This guarded unregister covers a fragment that is destroyed while still registered. The
        // check makes it a no-op when onStop has already unregistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * POSTING delivers each event on the poster's thread, so this handler may run off the main
     * thread. For that reason, playback is posted to the player view.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onGetMessage(PaperMessage paperMessage) {
        if (paperMessage.code == PaperMessageCode.SEARCH_WORD_ONLINE.getCode()) {
            // message为单词
            String loadUrl = "http://m.youdao.com/dict?le=eng&q=" + Uri.encode(paperMessage.message);
            Bundle bundle = new Bundle();
            bundle.putString("EXTRA_URL", loadUrl);
            bundle.putString("EXTRA_TITLE", paperMessage.message);
            WordSearchExplorerFragment fragment = new WordSearchExplorerFragment();
            fragment.setArguments(bundle);
            startFragment(fragment);
        } else if (paperMessage.code == PaperMessageCode.SEARCH_WORD_PLAY.getCode()) {
            // message 为单词播放地址
            wordIJKPlayer.post(() -> playWordVideo(paperMessage));
        }
    }

    /**
     * Runs on the view's thread through post. setVideoPath takes the address carried in the
     * message, and start begins playback at once.
     */
    private void playWordVideo(PaperMessage paperMessage) {
        wordIJKPlayer.setVideoPath(paperMessage.message);
        wordIJKPlayer.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check is needed because EventBus throws when the same subscriber registers twice,
        // for example if onStart runs again without an onStop in between.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
    }
}
