/*
 * Shows the current user's word list for one unit, plays a word's pronunciation when it is tapped,
 * and sends the user's removals back to the server. onCreateView binds the views and reads unitId.
 * onViewCreated must build headerMap before initUnitListView, because every request here sends
 * those headers. It then looks up a speech token and creates the shared MediaPlayer. The reset
 * button swaps in the unit's full word list and sets rechooseFlag. The submit button sends the
 * comma-joined removed ids together with that flag, then closes the screen.
 */
package cn.selmevo.fragment.singlegame;

import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.selmevo.R;
import cn.selmevo.adapter.UnitWordListAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.decorator.DividerItemDecoration;
import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.model.ResponseCommon;
import cn.selmevo.model.speaker.BaiduAuthReturn;
import cn.selmevo.model.unit.UnitAllWordReturn;
import cn.selmevo.model.unit.UnitWord;
import cn.selmevo.model.unit.UserUnitWordReturn;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;
import cn.selmevo.util.BaiduSpeakerUtil;
import cn.selmevo.util.SystemUtil;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class UnitWordFragment extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * One player is reused for every tap. It is reset before each new source and released in
     * onDestroy.
     */
    MediaPlayer wordPlayer;

    UnitWordListAdapter mUnitWordListAdapter;

    /**
     * The first count is the number of words shown and the second is the unit total, so 12 kept
     * out of 30 gives "（12/30）".
     */
    private static final String TITLE_FORMET_STR = "本单元单词表（%d/%d）";

    private String unitId;
    /**
     * Only the reset button sets this, and nothing here clears it. Once it is true, submit calls
     * the server even when no word is removed.
     */
    private boolean rechooseFlag = false;
    /**
     * Null or empty means no token is available yet. It is filled at once from BaiduSpeakerUtil,
     * or later by the network callback in getBaiduAccessToken.
     */
    private String baiduAccessToken;

    private Map<String, String> headerMap = null;

    @Override
    protected View onCreateView() {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_unitwordview, null);
        ButterKnife.bind(this, rootView);
        // The id is read as a String from the arguments. If the fragment was created without
        // arguments, getArguments() is null and this line throws.
        unitId = getArguments().getString("unitId");
        // initTopBar touches mTopBar, so it has to run after ButterKnife.bind has filled that
        // field.
        initTopBar();
        return rootView;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        // Headers must exist before initUnitListView, because that method starts loadDatas, which
        // sends them.
        headerMap = HeaderUtil.generateHeaders(getContext());
        initUnitListView();
        getBaiduAccessToken();
        // The tap listener installed by loadDatas' callback uses this player.
        wordPlayer = new MediaPlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (wordPlayer != null) {
            wordPlayer.release();
            // Nulling the field lets the check above skip a second release. A released player
            // would throw on any later call.
            wordPlayer = null;
        }
    }

    private void initTopBar() {
        // 添加左边的返回按钮
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> {
            popBackStack();
        });
    }

    private void initUnitListView() {
        mRecyclerView.setHasFixedSize(true);
        mUnitWordListAdapter = new UnitWordListAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        mRecyclerView.setAdapter(mUnitWordListAdapter);
        // The adapter is attached first, so the callback's setItems fills a list that is already
        // on screen.
        loadDatas();
    }

    private void loadDatas(){
        Integer userId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        HttpClient.getSingleGameService().getUnitUserWord(headerMap, unitId, userId).compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<UserUnitWordReturn>(getContext()){
                    @Override
                    protected void onHandleSuccess(UserUnitWordReturn uuwr) {
                        // Titles and adapter items are UI state, so they are changed on the main
                        // thread. getActivity() is null once the fragment has detached.
                        getActivity().runOnUiThread(()->{
                            List<UnitWord> words = uuwr.getWords();
                            Integer allWordCount = uuwr.getWordCount();
                            mTopBar.setTitle(String.format(TITLE_FORMET_STR, words.size(), allWordCount));
                            mUnitWordListAdapter.setItems(words);
                            // A new listener is installed on every successful load and replaces
                            // the previous one.
                            mUnitWordListAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    try {
                                        UnitWord uw = mUnitWordListAdapter.getItem(i);
                                        // When no token is available, this tap only starts a token
                                        // lookup and plays nothing. The user has to tap again once
                                        // the token has arrived.
                                        if (baiduAccessToken == null || "".equals(baiduAccessToken)) {
                                            getBaiduAccessToken();
                                            return;
                                        }
                                        // MediaPlayer accepts setDataSource only in its idle
                                        // state, so a player that has already played must be reset
                                        // first.
                                        wordPlayer.reset();
                                        wordPlayer.setDataSource(getSpeakUrl(uw.getWord()));
                                        // prepare() is synchronous and blocks the main thread
                                        // until the audio at the URL is ready to start.
                                        wordPlayer.prepare();
                                        wordPlayer.setOnPreparedListener(player -> {
                                            player.start();
                                        });
                                        wordPlayer.start();
                                    }catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            });
                    }
                });
    }

    @OnClick(R.id.submit_button)
    void onClickSubmitBtn(View view) {
        // An empty set with no reset pending means nothing changed, so the screen closes without
        // any server call.
        Set<String> removeWords = mUnitWordListAdapter.getRemoveWordIds();
        if (removeWords.size() == 0 && !rechooseFlag) {
            popBackStack();
            return;
        }
        // listToString requires a non-empty set, so an empty one is sent as an empty string.
        String removeWordIds = removeWords.size() == 0 ? "" : listToString(removeWords);
        Integer userId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        // The server receives the unit, the user, the removed ids and whether a reset happened.
        // Only a successful response closes the screen.
        HttpClient.getSingleGameService().doChooseWord(headerMap, unitId, userId, removeWordIds, rechooseFlag)
                .compose(RxSchedulers.compose()).as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<ResponseCommon>(getContext()){
                    @Override
                    protected void onHandleSuccess(ResponseCommon responseCommon) {
                        getActivity().runOnUiThread(()->{
                            UnitWordFragment.this.popBackStack();
                        });
                    }
                });

    }

    /**
     * Each id is followed by a comma, and the final comma is cut off: {"7","9"} builds "7,9," and
     * returns "7,9". The order is whatever order the set iterates in.
     */
    private String listToString(Set<String> removeWords) {
        StringBuilder temp = new StringBuilder();
        for (String s : removeWords) {
            temp.append(s);
            temp.append(",");
        }
        String result = temp.toString();
        return result.substring(0, result.length() - 1);
    }

    @OnClick(R.id.reset_button)
    void onClickResetBtn(View view) {
        // The flag is set before the request, so it stays true even if the full-list request
        // fails.
        rechooseFlag = true;
        HttpClient.getSingleGameService().getUnitAllWord(headerMap, unitId).compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<UnitAllWordReturn>(getContext()){
                    @Override
                    protected void onHandleSuccess(UnitAllWordReturn uawr) {
                        getActivity().runOnUiThread(()->{
                            List<UnitWord> words = uawr.getWords();
                            // The full list is shown, so both counts are its size: 30 words give
                            // "（30/30）".
                            mTopBar.setTitle(String.format(TITLE_FORMET_STR, words.size(), words.size()));
                            mUnitWordListAdapter.setItems(words);
                        });
                    }
                });
    }

    /**
     * The lookup through BaiduSpeakerUtil is synchronous. A network fetch is asynchronous, so the
     * field stays null until its callback runs.
     */
    private void getBaiduAccessToken(){
        baiduAccessToken = BaiduSpeakerUtil.getAccessToken(getContext());
        // Only a null lookup result starts the network request.
        if (baiduAccessToken == null) {
            // The request uses the standard OAuth "client_credentials" grant type.
            HttpClient.getSpeakService().getBaiduAccessToken("client_credentials",
                    "YOUR_BAIDU_API_KEY","YOUR_BAIDU_SECRET_KEY")
                    .compose(RxSchedulers.compose())
                    .as(RxLifecycleUtils.bindLifecycle(this))
                    .subscribe(new BaseObserver<BaiduAuthReturn>(getContext()){
                        @Override
                        protected void onHandleSuccess(BaiduAuthReturn result) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Expiry is stored in epoch seconds. A clock reading of
                                    // 5,000,000 ms gives 5000, and adding expiresIn of 3600 gives
                                    // 8600.
                                    Long expiredAt = System.currentTimeMillis()/1000 + result.getExpiresIn();
                                    baiduAccessToken = result.getAccessToken();
                                    PreferenceManager.getInstance(getContext()).setBaiduAuthInfo(result.getAccessToken(), expiredAt);
                                }
                            });
                        }
                    });
        }
    }

    /**
     * If the token is missing, this starts a lookup but does not wait for it. The URL is built
     * with whatever the field holds once the synchronous part has finished.
     */
    final String getSpeakUrl(String text) {
        if (baiduAccessToken == null || "".equals(baiduAccessToken)) {
            getBaiduAccessToken();
        }
        // The device id from SystemUtil and the current token are passed along with the word text.
        return BaiduSpeakerUtil.getSpeakUrl(text, SystemUtil.getFullDeviceId(getContext()), baiduAccessToken);
    }
}
