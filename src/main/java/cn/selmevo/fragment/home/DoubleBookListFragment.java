/*
 * Lists the books of one book version for the two-player game and opens DoubleUnitListViewFragment
 * with the tapped book's id and name. The flow matches the single-player book list: the version
 * comes from buildFragment's arguments, onViewCreated builds the headers, and the list is set up
 * and loaded after that. This screen uses the double-game service and
 * IndexDoubleBookListViewAdapter instead. updateCountInfo lets a caller push a new count for one
 * book into the adapter by book id.
 */
package cn.selmevo.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selmevo.R;
import cn.selmevo.adapter.IndexDoubleBookListViewAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.decorator.DividerItemDecoration;
import cn.selmevo.fragment.doublegame.DoubleUnitListViewFragment;
import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.model.home.BookItemModel;
import cn.selmevo.model.home.ChooseBookListModel;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;

import java.util.Map;

public class DoubleBookListFragment extends BaseFragment {
    private static final String LOG_TAG = "Double-index";
    private IndexDoubleBookListViewAdapter listViewAdapter;
    private Map<String, String> headerMap = null;
    /**
     * Set only from the arguments, so the fragment must be created through buildFragment or be
     * given the same key.
     */
    private String bookVersion;
    @BindView(R.id.bookPagerView)
    RecyclerView mRecyclerView;

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_booklist, null);
        ButterKnife.bind(this, view);
        bookVersion = this.getArguments().getString("bookVersion");
        return view;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);

        // The headers must exist before initUnitListView starts loadDatas, which sends them.
        headerMap = HeaderUtil.generateHeaders(getContext());
        initUnitListView();
    }

    private void initUnitListView() {
        mRecyclerView.setHasFixedSize(true);
        listViewAdapter = new IndexDoubleBookListViewAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        mRecyclerView.setAdapter(listViewAdapter);
        loadDatas();
    }

    private void loadDatas() {
        // When no user id is stored and the getter gives null, String.valueOf sends the text
        // "null".
        String userId = String.valueOf(PreferenceManager.getInstance(getContext()).getCurrentUserId());
        HttpClient.getDoubleGameService().getBookList(headerMap, bookVersion, userId)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<ChooseBookListModel>(getContext()) {
                    @Override
                    protected void onHandleSuccess(final ChooseBookListModel bookResult) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The list overload of setItem replaces the rows. updateCountInfo
                                // uses the overload that takes a book id and a count.
                                listViewAdapter.setItem(bookResult.getBookInfo());
                                listViewAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // position indexes the rows set just above, so the tapped
                                        // row's model comes from that list.
                                        BookItemModel bookItem = listViewAdapter.getItem(position);
                                        DoubleUnitListViewFragment fragment = new DoubleUnitListViewFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("bookId", bookItem.getBook());
                                        bundle.putString("bookName", bookItem.getBook_name());
                                        fragment.setArguments(bundle);
                                        startFragment(fragment);
                                    }
                                });
                            }
                        });
                    }
                });
    }

    /**
     * listViewAdapter is created only in onViewCreated, so this must not be called before the view
     * exists.
     */
    public void updateCountInfo(String bookId, Integer count) {
        listViewAdapter.setItem(bookId, count);
    }

    /**
     * The version passed here is the only source of bookVersion, which onCreateView reads back
     * from the arguments.
     */
    public static DoubleBookListFragment buildFragment(String bookVersion) {
        DoubleBookListFragment fragment = new DoubleBookListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bookVersion", bookVersion);
        fragment.setArguments(bundle);
        return fragment;
    }
}
