/*
 * Lists every word of one unit and speaks a word aloud when its row is tapped. buildFragment
 * stores the unit id in the arguments, and onCreateView reads it. onViewCreated builds the
 * headers, sets up the list, requests the unit's words and a speech access token, and creates the
 * MediaPlayer that onDestroy releases. A tap turns the word into a speech URL carrying the token
 * and the device id, then plays it through the shared player. The token is read through
 * BaiduSpeakerUtil, or fetched over the network and saved to preferences with its expiry time.
 */
package cn.selmevo.fragment.singlegame;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selmevo.R;
import cn.selmevo.adapter.BookWordListViewAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.decorator.DividerItemDecoration;
import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.model.speaker.BaiduAuthReturn;
import cn.selmevo.model.unit.UnitAllWordReturn;
import cn.selmevo.model.unit.UnitWord;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;
import cn.selmevo.util.BaiduSpeakerUtil;
import cn.selmevo.util.SystemUtil;

import java.util.Map;

public class BookWordListFragment extends BaseFragment {

    @BindView(R.id.bookWordPagerView)
    RecyclerView mRecyclerView;

    private BookWordListViewAdapter listViewAdapter;

    private String unitId;

    private Map<String, String> headerMap = null;

    /**
     * One player reused for every tap; it is created in onViewCreated and released and nulled in
     * onDestroy.
     */
    private MediaPlayer wordPlayer;

    /**
     * Access token placed into speech URLs; null or empty means no token yet, which the click
     * handler and getSpeakUrl both check before use.
     */
    private String baiduAccessToken;

    @Override
    protected View onCreateView() {
        View result = View.inflate(getActivity(), R.layout.fragment_book_wordlist, null);
        ButterKnife.bind(this, result);
        // Requires a "unitId" argument, as set by buildFragment.
        unitId = getArguments().getString("unitId");
        return result;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);

        // Headers must exist before initUnitListView, because its loadDatas call sends them with
        // the word request.
        this.headerMap = HeaderUtil.generateHeaders(getContext());

        initUnitListView();

        wordPlayer = new MediaPlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (wordPlayer != null) {
            // release() frees the native resources the player holds.
            wordPlayer.release();
            wordPlayer = null;
        }
    }

    private void initUnitListView() {
        mRecyclerView.setHasFixedSize(true);
        listViewAdapter = new BookWordListViewAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        mRecyclerView.setAdapter(listViewAdapter);

        loadDatas();
        // 获取百度的token
        getBaiduAccessToken();
    }

    private void loadDatas() {
        // 加载单元的所有单词
        PreferenceManager preferenceManager = PreferenceManager.getInstance(getContext());
        String userId = String.valueOf(preferenceManager.getCurrentUserId());

        HttpClient.getSingleGameService().getUnitAllWord(headerMap, unitId)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<UnitAllWordReturn>(getContext()) {
                    @Override
                    protected void onHandleSuccess(final UnitAllWordReturn result) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Replaces the adapter's items with the unit's words; the click
                                // listener below looks words up by these same positions.
                                listViewAdapter.setItems(result.getWords());
                                listViewAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        try {
                                            UnitWord unitWord = listViewAdapter.getItem(position);
                                            // Without a token, the tap only starts fetching one
                                            // and plays nothing; a later tap plays once the token
                                            // has been stored.
                                            if (baiduAccessToken == null || "".equals(baiduAccessToken)) {
                                                getBaiduAccessToken();
                                                return;
                                            }
                                            // reset() returns the player to the idle state, the
                                            // only state in which setDataSource is accepted, so a
                                            // tap after an earlier word can load a new URL.
                                            wordPlayer.reset();
                                            wordPlayer.setDataSource(getSpeakUrl(unitWord.getWord()));
                                            // prepare() is synchronous and blocks until the remote
                                            // audio is ready; any failure here or in setDataSource
                                            // is printed, and the tap ends without playing.
                                            wordPlayer.prepare();
                                            wordPlayer.setOnPreparedListener((mp)-> {
                                                mp.start();
                                            });                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            return;
                                        }
                                        wordPlayer.start();
                                    }
                                });
                            }
                        });
                    }
                });
    }

    /**
     * Creates the fragment with the unit id in its arguments, which onCreateView reads back under
     * the key "unitId".
     */
    public static final BookWordListFragment buildFragment(String unitId) {
        BookWordListFragment bookWordListFragment = new BookWordListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("unitId", unitId);
        bookWordListFragment.setArguments(bundle);
        return bookWordListFragment;
    }

    /**
     * 获取百度的Token
     */
    private void getBaiduAccessToken() {
        // A non-null value from BaiduSpeakerUtil is used as is and no request is made; only null
        // triggers the network fetch.
        baiduAccessToken = BaiduSpeakerUtil.getAccessToken(getContext());
        if (baiduAccessToken == null) {
            // The request runs asynchronously, so the field is still null when this method
            // returns, and callers see the new token only after the success callback has run.
            HttpClient.getSpeakService().getBaiduAccessToken("client_credentials", "YOUR_BAIDU_API_KEY", "YOUR_BAIDU_SECRET_KEY")
                    .compose(RxSchedulers.compose())
                    .as(RxLifecycleUtils.bindLifecycle(this))
                    .subscribe(new BaseObserver<BaiduAuthReturn>(getContext()) {
                        @Override
                        protected void onHandleSuccess(final BaiduAuthReturn result) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Expiry is stored as absolute epoch seconds, with the
                                    // returned lifetime treated as seconds; for example, 1,000,000
                                    // s now plus an expiresIn of 3,600 gives 1,003,600.
                                    Long expiresAt = System.currentTimeMillis() / 1000 + result.getExpiresIn();
                                    baiduAccessToken = result.getAccessToken();
                                    // 保存
                                    PreferenceManager.getInstance(getContext()).setBaiduAuthInfo(result.getAccessToken(), expiresAt);
                                }
                            });
                        }
                    });

        }
    }

    /**
     * Builds the speech URL for one word from the word, the full device id and the current token.
     * On the click path the token has already been checked as non-empty, so the fetch branch is
     * not taken there.
     */
    private String getSpeakUrl(String word) {
        if (baiduAccessToken == null || "".equals(baiduAccessToken)) {
            getBaiduAccessToken();
        }
        return BaiduSpeakerUtil.getSpeakUrl(word, SystemUtil.getFullDeviceId(getContext()), baiduAccessToken);
    }
}
