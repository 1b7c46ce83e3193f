/*
 * Shows the double-game book chooser: a category list beside a vertical pager of book pages,
 * filled from one HTTP request, plus live per-book user counts pushed over a WebSocket from a
 * bound service. Setup runs only for a logged-in user, where headers are built, the book list is
 * requested and the socket service is bound. Two events race, the socket opening and the book list
 * arriving, and the synchronized roomLogin/loginIfPending pair sends the login after whichever
 * comes second, because the login must list every book id. Incoming bookUsers and newVisitor
 * messages are routed through the bookVersion map to the pager page that holds each book.
 */
package cn.selmevo.fragment.home;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selmevo.R;
import cn.selmevo.adapter.IndexBookViewPagerAdapter;
import cn.selmevo.adapter.IndexVersionListViewAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.decorator.DividerItemDecoration;
import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.model.home.BookItemModel;
import cn.selmevo.model.home.CategoryItemModel;
import cn.selmevo.model.home.ChooseBookPageModel;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;
import cn.selmevo.socket.socket.GameIndexSocketService;
import cn.selmevo.socket.socket.WsListener;
import cn.selmevo.socket.socket.WsStatusListener;
import cn.selmevo.widget.VerticalPageTransformer;
import cn.selmevo.widget.VerticalViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okhttp3.WebSocket;

import okio.ByteString;

public class DoubleIndexFragment extends BaseFragment {

    private static final String LOG_TAG = "DOUBLE-INDEX";

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.versionListView)
    RecyclerView mVersionRecylerView;

    @BindView(R.id.bookListView)
    VerticalViewPager mViewPager;

    private IndexVersionListViewAdapter mVersionListAdapter;
    /**
     * Both adapters are created in initVersionAndPager, so they stay null when no user is logged
     * in.
     */
    private IndexBookViewPagerAdapter mIndexBookViewAdapter;

    /**
     * Request headers for the book-list call; built in onViewCreated before loadDatas runs, and
     * left null for a logged-out user.
     */
    private Map<String, String> headerMap = null;
    /**
     * Assigned in the load callback and read by roomLogin, which is also reached from the socket
     * open callback; volatile so that path sees the assignment.
     */
    private volatile List<BookItemModel> bookList; // 全部单词本信息
    /**
     * Taken from the binder in onServiceConnected and cleared in onServiceDisconnected; roomLogin
     * and pongSocket send through it.
     */
    private GameIndexSocketService mWebSocketService;
    /**
     * True from the socket's onOpen until its onClosed or onFailure.
     */
    private boolean isConnected = false;
    /**
     * Result of bindService, so unbindService is called only for a binding that succeeded, and at
     * most once.
     */
    private boolean isBound = false;
    /**
     * Set when the socket opened before the book list arrived; loginIfPending then sends the
     * deferred login once bookList is assigned.
     */
    private boolean pendingRoomLogin = false;

    @Override
    protected View onCreateView() {
        // Inflated without a parent; ButterKnife then fills the @BindView fields, which initViews
        // needs before it touches mTopBar.
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.home_booklist_layout, null);
        ButterKnife.bind(this, root);
        initViews();
        return root;
    }

    @Override
    protected void onViewCreated(View root) {
        super.onViewCreated(root);

        // Everything that needs the server (headers, book load, socket) is skipped for a user who
        // is not logged in, leaving only the title bar.
        if (PreferenceManager.getInstance(getContext()).getCurrentUser() != null && PreferenceManager.getInstance(getContext()).isLogin()) {
            // Headers must exist before initVersionAndPager, because it ends in loadDatas, which
            // sends them.
            headerMap = HeaderUtil.generateHeaders(getContext());

            initVersionAndPager();

            // 绑定Socket服务
            Intent bindIntent = GameIndexSocketService.createIntent(getContext(), "ws://selmevo.example:8282");
            // BIND_AUTO_CREATE starts the service if needed; wsConnection receives it once bound,
            // and the returned flag is kept for the matching unbind.
            isBound = getActivity().bindService(bindIntent, wsConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private void initViews() {
        initTopBar();
    }

    private void initTopBar() {
        mTopBar.setTitle("双人比赛选择书本");
    }

    private void initVersionAndPager() {
        mVersionRecylerView.setHasFixedSize(true);

        mVersionListAdapter = new IndexVersionListViewAdapter();
        mVersionRecylerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mVersionRecylerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        mVersionRecylerView.setAdapter(mVersionListAdapter);

        // The child fragment manager is used because the pager pages are fragments nested inside
        // this one.
        mIndexBookViewAdapter = new IndexBookViewPagerAdapter(getChildFragmentManager());
        mViewPager.setPageTransformer(true, new VerticalPageTransformer());
        mViewPager.setAdapter(mIndexBookViewAdapter);

        // Loaded last so both adapters exist when the response is applied.
        loadDatas();
    }

    private void loadDatas(){
        // The request is tied to this fragment's lifecycle, and the success handler re-posts its
        // work to the UI thread because it touches views and adapters.
        HttpClient.getDoubleGameService().chooseBookList(headerMap)
                .compose(RxSchedulers.<ChooseBookPageModel>compose())
                .as(RxLifecycleUtils.<ChooseBookPageModel>bindLifecycle(this))
                .subscribe(new BaseObserver<ChooseBookPageModel>(getContext()) {
                    @Override
                    protected void onHandleSuccess(final ChooseBookPageModel bookResult) {
                        DoubleIndexFragment.this.getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                // Without category info nothing is applied and bookList stays
                                // null, so a socket login waiting on it stays pending.
                                if (bookResult.getMenuInfo() == null) {
                                    return;
                                }

                                bookList = bookResult.getAllBookInfo();
                                // Called right after bookList is set: if the socket already opened
                                // and deferred its login, the login goes out now with the full
                                // book list.
                                loginIfPending();

                                // Each book id maps to its type, the key the pager adapter uses to
                                // find the page showing that book; a repeated book id keeps the
                                // last type.
                                for (BookItemModel bookItem : bookList) {
                                    bookVersion.put(bookItem.getBook(), bookItem.getType());
                                }

                                List<CategoryItemModel> categoryItemModels = bookResult.getMenuInfo();
                                mVersionListAdapter.setItems(categoryItemModels);
                                mIndexBookViewAdapter.setItems(categoryItemModels, true);

                                // Both adapters were given the same category list, so a tapped row
                                // index is also the pager page index; the chosen category id is
                                // stored so the same category reopens next time.
                                mVersionListAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        CategoryItemModel categoryItem = mVersionListAdapter.getItem(position);
                                        String categoryId = categoryItem.getId();
                                        PreferenceManager.getInstance(DoubleIndexFragment.this.getContext()).setLatestDoubleBookVersion(categoryId);
                                        mViewPager.setCurrentItem(position);
                                    }
                                });

                                // Restores the last chosen category: its index becomes the start
                                // position, falling back to 0 when nothing is stored or the id is
                                // no longer listed. For ids [a, b, c] and a stored b, both views
                                // open at 1.
                                String latestVersion = PreferenceManager.getInstance(DoubleIndexFragment.this.getContext()).getLatestDoubleBookVersion();
                                int scrollPosition = 0;

                                if (latestVersion != null && !"".equals(latestVersion)) {
                                    for (int i = 0; i < categoryItemModels.size(); i++) {
                                        CategoryItemModel category = categoryItemModels.get(i);
                                        if (latestVersion.equals(category.getId())) {
                                            scrollPosition = i;
                                            break;
                                        }
                                    }
                                }

                                mVersionRecylerView.scrollToPosition(scrollPosition);
                                mViewPager.setCurrentItem(scrollPosition);
                            }
                        });
                    }

                });
    }

    @Override
    protected void popBackStack() {
        super.popBackStack();
        // Socket teardown runs after the base pop-back handling.
        unRegisterSocketAndBroadcast();
    }

    /**
     * Both methods lock the fragment so the check of bookList and the pending flag cannot
     * interleave between the load path and the socket open path; without the flag, a socket that
     * opened before the books loaded would never log in.
     */
    private synchronized void loginIfPending() {
        if (pendingRoomLogin) {
            roomLogin();
        }
    }

    /**
     * If the book list has not arrived, only the request is recorded; otherwise the flag is
     * cleared and one bookLogin message is sent.
     */
    private synchronized void roomLogin() {
        if (bookList == null) {
            pendingRoomLogin = true;
            return;
        }
        // Cleared before sending so a later loginIfPending does not send a second login.
        pendingRoomLogin = false;

        // 发送Socket登陆消息
        Integer currentUser = PreferenceManager.getInstance(getContext()).getCurrentUserId();
        // Message shape: type bookLogin, the user id as a string, room_id index, and book_list
        // holding one object with a bookId per loaded book.
        JSONObject loginObj = new JSONObject();
        loginObj.put("type", "bookLogin");
        loginObj.put("uid", String.valueOf(currentUser));
        loginObj.put("room_id", "index");
        JSONArray jsonArr = new JSONArray();
        for (BookItemModel bookItem : bookList) {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("bookId", bookItem.getBook());
            jsonArr.add(jsonObj);
        }
        loginObj.put("book_list", jsonArr);
        // The service reference is set here, because roomLogin is only reached through onOpen,
        // which is registered after the service was obtained.
        mWebSocketService.sendRequest(loginObj.toString());
    }

    /**
     * Handles a bookUsers snapshot: each book_list entry carries bookId and num, and only books
     * with a positive count update their page. The book's type from bookVersion picks the page
     * fragment; a page the adapter has not created yet comes back null and is skipped.
     */
    private void loadBookUsers(final JSONObject socketObj) {
        getActivity().runOnUiThread(() -> {
            JSONArray bookListJsons = socketObj.getJSONArray("book_list");
            for(int i = 0; i < bookListJsons.size();i++) {
                JSONObject object = bookListJsons.getJSONObject(i);
                Integer count = object.getInteger("num");
                String bookId = object.getString("bookId");

                String bookVersionType = bookVersion.get(bookId);
                if (count > 0) {
                    DoubleBookListFragment scrollViewFragment = (DoubleBookListFragment) mIndexBookViewAdapter.getFragment(bookVersionType);
                    if (scrollViewFragment != null) {
                        scrollViewFragment.updateCountInfo(bookId, count);
                    }
                }
            }
        });
    }

    /**
     * Handles a single newVisitor update, which uses book_id and user_num keys instead of bookId
     * and num; unlike loadBookUsers, it also forwards a count of zero.
     */
    private void updateUserCount(JSONObject object) {
        final String bookId = object.getString("book_id");
        final Integer userCount = object.getInteger("user_num");
        // Fields are read on the calling thread; the page lookup and view update run on the UI
        // thread.
        getActivity().runOnUiThread(() -> {
            String bookVersionType = bookVersion.get(bookId);
            DoubleBookListFragment scrollViewFragment = (DoubleBookListFragment) mIndexBookViewAdapter.getFragment(bookVersionType);
            if (scrollViewFragment != null) {
                scrollViewFragment.updateCountInfo(bookId, userCount);
            }
        });
    }

    /**
     * The service is usable only from onServiceConnected on, so both listeners are attached here.
     */
    private ServiceConnection wsConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder binder) {
            Log.d(LOG_TAG, "Service connected.");

            // 当获取到服务时
            mWebSocketService = ((GameIndexSocketService.ServiceBinder) binder).getService();

            // 注册String类型消息监听器
            mWebSocketService.registerListener("string_message", new WsListener() {
                @Override
                public void handleData(Object message) {
                    Log.d(LOG_TAG, "message：" + message.toString());
                }
            });

            // 注册Socket状态监听器
            mWebSocketService.setWebSocketStatusListener(new WsStatusListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    // Opening the socket triggers the login; if the books are still loading,
                    // roomLogin defers it through pendingRoomLogin.
                    isConnected = true;
                    roomLogin();
                }

                @Override
                public void onMessage(WebSocket webSocket, String message) {
                    Log.d(LOG_TAG, "message：" + message);

                    // Empty frames, and text that parses to null, are dropped before dispatch.
                    if (message == null || "".equals(message)) {
                        return;
                    }

                    JSONObject messageObj = JSON.parseObject(message);
                    if (messageObj == null) {
                        return;
                    }
                    // Dispatch on type: ping is answered with pong, bookUsers and newVisitor
                    // update counts, a missing type is logged, and any other type is ignored.
                    String actionType = messageObj.getString("type");
                    if (actionType == null) {
                        Log.d(LOG_TAG, "无法识别的message：" + message);
                    } else if ("ping".equals(actionType)) {
                        pongSocket();
                    } else if ("bookUsers".equals(actionType)) {
                        loadBookUsers(messageObj);
                    } else if ("newVisitor".equals(actionType)) {
                        updateUserCount(messageObj);
                    }
                }

                @Override
                public void onMessage(WebSocket webSocket, ByteString bytes) {

                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                }

                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    isConnected = false;
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    isConnected = false;
                    t.printStackTrace();
                }
            });
        }

        // Clears the reference so teardown does not call prepareShutDown on a service that is
        // gone.
        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
            Log.i(LOG_TAG, "Service disconnected.");
            mWebSocketService = null;
        }
    };

    /**
     * Keep-alive reply sent for each ping: a JSON object whose type is pong.
     */
    private void pongSocket() {
        JSONObject causeObj = new JSONObject();
        causeObj.put("type", "pong");
        mWebSocketService.sendRequest(causeObj.toJSONString());
    }

    /**
     * Called from popBackStack. Asks the service to shut its socket down, then unbinds; isBound is
     * reset so a repeated call does not unbind twice.
     */
    private void unRegisterSocketAndBroadcast() {
        // 关闭和Socket服务器的联系
        if (mWebSocketService != null) {
            mWebSocketService.prepareShutDown();
        }
        if (isBound) {
            getActivity().unbindService(wsConnection);
            isBound = false;
        }
    }

    /**
     * Book id to book type, filled in the load callback and read on the UI thread by the socket
     * count handlers; an id missing from it yields a null type for the page lookup.
     */
    Map<String, String> bookVersion = new HashMap<>();

}
