/*
 * Shows the words of one personal word book in a list and plays a word's pronunciation when a row
 * is tapped. When the fragment starts with a non-empty "word" argument, it first fetches the
 * user's word books and shows a dialog to pick a book and confirm a meaning. It saves the word to
 * the chosen book and only then builds and loads the list. Without that argument, it builds the
 * list straight away. Every request sends the headers made in onViewCreated, and the shared
 * wordBookId field decides which book loadDatas reads.
 */
package cn.selmevo.fragment.self.wordbook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selmevo.R;
import cn.selmevo.adapter.SelfWordBookDetailAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.decorator.DividerItemDecoration;
import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.model.ResponseCommon;
import cn.selmevo.model.unit.UnitWord;
import cn.selmevo.model.wordbook.WordBookDetailReturn;
import cn.selmevo.model.wordbook.WordBookItem;
import cn.selmevo.model.wordbook.WordBookReturn;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;
import cn.selmevo.rpc.util.StringUtil;
import cn.selmevo.util.ToastUtil;
import cn.selmevo.widget.AddWordBookDialogBuilder;
import cn.selmevo.widget.media.IjkVideoView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 个人单词本详情
 */
public class WordBookDetailFragment extends BaseFragment {

    /**
     * A title pattern with two integer slots. For example, format(TITLE_FORMET_STR, 3, 10) gives
     * "单词表（3/10）".
     */
    private final static String TITLE_FORMET_STR = "单词表（%d/%d）";

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    // 发音
    @BindView(R.id.word_player)
    IjkVideoView wordIJKPlayer;

    // 单词本id
    Integer wordBookId;

    SelfWordBookDetailAdapter mUnitWordListAdapter;

    private boolean rechooseFlag = false;

    /**
     * Stays null until onViewCreated builds it, so the requests in saveWord and loadDatas must
     * only start after that point.
     */
    private Map<String, String> headerMap = null;
    /**
     * Filled in the same order as the book names shown in the dialog, so a dialog index maps
     * straight to a book id.
     */
    List<Integer> wordBookIdList = new ArrayList<>();

    @Override
    protected View onCreateView() {
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_selfwordbook_detailview, null);
        ButterKnife.bind(this, layout);
        // Bundle.getInt returns 0 when the key is absent. newInstance does not set this key.
        wordBookId = getArguments().getInt("wordBookId");
        initTopBar();
        return layout;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        // The headers are built before either branch below runs, because both branches issue
        // requests that send them.
        headerMap = HeaderUtil.generateHeaders(getContext());
        // 如果输入内容，直接保存到单词
        String word = getArguments().getString("word");
        String means = getArguments().getString("means");
        String sound = getArguments().getString("sound");
        /**
         * 1、访问本人所有的单词本列表
         * 2、构造选择框信息
         */
        if (!StringUtil.isEmpty(word)) {
            Integer currentUserId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
            HttpClient.getWordBookService().selfWordBookList(headerMap, currentUserId)
                    .compose(RxSchedulers.compose())
                    .as(RxLifecycleUtils.bindLifecycle(WordBookDetailFragment.this))
                    .subscribe(new BaseObserver<WordBookReturn>(getContext()) {

                        @Override
                        protected void onHandleSuccess(WordBookReturn response) {
                            // The result is moved to the UI thread because the dialog and adapter
                            // touch views.
                            getActivity().runOnUiThread(()-> {
                                List<WordBookItem> result = response.getResult();
                                List<String> list = new ArrayList<>();
                                for (WordBookItem item : result) {
                                    list.add(item.getWordBookName());
                                    wordBookIdList.add(item.getWordBookId());
                                }
                                // 执行后的提示弹出框
                                AddWordBookDialogBuilder builder = new AddWordBookDialogBuilder(getContext());
                                // 设置标题
                                builder.setMessage(list, "加入单词表", new String[]{"确定", "取消"}, word, means);
                                // 设置底部按钮的监听事件
                                builder.setOnClickBottomListener(new AddWordBookDialogBuilder.OnClickBottomListener() {
                                    @Override
                                    public void onPositiveClick(int which, QMUIDialog dialog) {
                                        // The meaning is read from the dialog, which may differ
                                        // from the argument. An empty meaning shows a toast and
                                        // returns before dismiss, so the dialog stays open.
                                        String means = builder.getMeans();
                                        if (StringUtil.isEmpty(means)) {
                                            ToastUtil.showShortToast("请输入词义", getContext());
                                            return;
                                        }
                                        // Overwriting wordBookId here makes the loadDatas call
                                        // that follows a successful save read the book just
                                        // chosen.
                                        wordBookId = wordBookIdList.get(which);
                                        saveWord(currentUserId.toString(), wordBookId, word, means);
                                        // 关闭框
                                        dialog.dismiss();
                                    }

                                    // 取消，则返回
                                    @Override
                                    public void onNegtiveClick(QMUIDialog dialog) {
                                        // Cancelling leaves the fragment entirely instead of
                                        // showing an empty list.
                                        dialog.dismiss();
                                        popBackStack();
                                    }
                                });
                                // 展示提示框
                                builder.show();
                            });
                        }
                    });
        } else {
            initUnitListView();
        }
    }

    /**
     * Adds the word and meaning to the given book, then on success builds and loads the list on
     * the UI thread. It relies on headerMap already being set.
     */
    final void saveWord(String userId, Integer wordBookId, String word, String means) {
        HttpClient.getWordBookService().addWordBookDetail(headerMap, userId, wordBookId, word, means)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<ResponseCommon>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ResponseCommon common) {
                        getActivity().runOnUiThread(()-> {
                            initUnitListView();
                        });
                    }
                });
    }

    /**
     * Packs the word, meaning and sound into the arguments read in onViewCreated. The "sound"
     * value is stored but not used by the code here.
     */
    public static WordBookDetailFragment newInstance(String word, String means, String sound) {
        WordBookDetailFragment fragment = new WordBookDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("word", word);
        bundle.putString("means", means);
        bundle.putString("sound", sound);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
    }

    /**
     * 初始化列表
     */
    private void initUnitListView() {
        // Creates a fresh adapter each time it runs, so the list always shows the latest loadDatas
        // result.
        mRecyclerView.setHasFixedSize(true);
        mUnitWordListAdapter = new SelfWordBookDetailAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        mRecyclerView.setAdapter(mUnitWordListAdapter);
        loadDatas();
    }

    /**
     * 加载数据
     */
    private void loadDatas() {
        // Fetches the words of wordBookId for the current user, replaces the adapter's items, then
        // sets the row listener.
        Integer currentUserId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        HttpClient.getWordBookService().loadBookWord(headerMap, wordBookId, currentUserId)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<WordBookDetailReturn>(getContext()) {
                    @Override
                    protected void onHandleSuccess(WordBookDetailReturn detailReturn) {
                        getActivity().runOnUiThread(() -> {
                            List<UnitWord> result = detailReturn.getResult();
                            mUnitWordListAdapter.setItems(result);
                            mUnitWordListAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    try {
                                        // Playback is posted to the player view so it runs on its
                                        // UI queue. Any exception from the lookup or URL is
                                        // printed and the tap is ignored.
                                        UnitWord item = mUnitWordListAdapter.getItem(position);
                                        // 发音
                                        wordIJKPlayer.post(()-> {
                                            wordIJKPlayer.setVideoPath(item.getSpeakUrl());
                                            wordIJKPlayer.start();
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        });
                    }
                });
    }

    /**
     * Set => String
     */
    private String listToString(Set<String> words) {
        // Joins the elements with commas and cuts the final comma. For example, {"a","b"} builds
        // "a,b," and returns "a,b". An empty set reaches substring(0, -1), so the set must have at
        // least one element.
        StringBuilder sb = new StringBuilder();
        Iterator<String> iterator = words.iterator();
        while (iterator.hasNext()) {
            sb.append(iterator.next());
            sb.append(",");
        }
        String str = sb.toString();
        return str.substring(0, str.length() - 1);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping playback comes before release, and both run when the fragment stops, so a word
        // cannot keep sounding after the screen is left.
        wordIJKPlayer.stopPlayback();
        wordIJKPlayer.release(true);
        wordIJKPlayer.stopBackgroundPlay();
    }
}
