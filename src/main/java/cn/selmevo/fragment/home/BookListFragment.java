/*
 * Lists the books of one book version for the single-player game and opens UnitListViewFragment
 * for the tapped book. buildFragment puts the version into the arguments, and onCreateView reads
 * it back. onViewCreated then builds the request headers before initUnitListView sets up the list
 * and starts the load. The request carries the headers, the version and the current user id. On
 * success the rows and the click listener are installed together on the UI thread.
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
import cn.selmevo.adapter.IndexBookListViewAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.decorator.DividerItemDecoration;
import cn.selmevo.fragment.singlegame.UnitListViewFragment;
import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.model.home.BookItemModel;
import cn.selmevo.model.home.ChooseBookListModel;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;

import java.util.Map;

public class BookListFragment extends BaseFragment {
    private IndexBookListViewAdapter listViewAdapter;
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
        listViewAdapter = new IndexBookListViewAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        mRecyclerView.setAdapter(listViewAdapter);
        loadDatas();
    }

    private void loadDatas() {
        // When no user id is stored and the getter gives null, String.valueOf sends the text
        // "null".
        String userId = String.valueOf(PreferenceManager.getInstance(getContext()).getCurrentUserId());
        HttpClient.getSingleGameService().getBookList(headerMap, bookVersion, userId)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<ChooseBookListModel>(getContext()) {
                    @Override
                    protected void onHandleSuccess(final ChooseBookListModel bookResult) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Replaces the rows with the books from the response.
                                listViewAdapter.setItems(bookResult.getBookInfo());
                                listViewAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // position indexes the rows set just above, so the tapped
                                        // row's model comes from that list.
                                        BookItemModel bookInfo = listViewAdapter.getItem(position);
                                        UnitListViewFragment fragment = new UnitListViewFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("bookId", bookInfo.getBook());
                                        bundle.putString("bookName", bookInfo.getBook_name());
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
     * The version passed here is the only source of bookVersion, which onCreateView reads back
     * from the arguments.
     */
    public static final BookListFragment buildFragment(String bookVersion) {
        BookListFragment fragment = new BookListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bookVersion", bookVersion);
        fragment.setArguments(bundle);
        return fragment;
    }
}
