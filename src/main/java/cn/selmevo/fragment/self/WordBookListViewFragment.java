/*
 * Lists the current user's word books and lets the user open one or create a new one. The whole
 * list comes from a single request that replaces the adapter's rows and then sets stopLoad. The
 * same loadDatas runs again after a book is added, so the list is always refetched whole. A row
 * click is routed by which child view was tapped to a detail screen, a spelling game or a writing
 * screen, each given the book's id. The add button opens a text dialog whose confirm action posts
 * the name to the word-book service.
 */
package cn.selmevo.fragment.self;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selmevo.R;
import cn.selmevo.adapter.SelfWordBookListAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.decorator.DividerItemDecoration;
import cn.selmevo.fragment.self.wordbook.SingleTouchGameFragment;
import cn.selmevo.fragment.self.wordbook.WordBookDetailFragment;
import cn.selmevo.fragment.self.wordbook.WriteFragment;
import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.model.ResponseCommon;
import cn.selmevo.model.wordbook.WordBookItem;
import cn.selmevo.model.wordbook.WordBookReturn;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.Map;

/**
 * 个人词表界面
 */
public class WordBookListViewFragment extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.add_wordbook)
    QMUIRoundButton addWordBookButton;

    //显示单词表列表
    private SelfWordBookListAdapter selfWordBookListAdapter;
    //当前数据页码
    private int currentPage = 0;

    /**
     * Static and private, so all instances share it. loadDatas sets it after each successful load
     * and nothing in this class clears it, so once set it stays true for the life of the process.
     */
    private static boolean stopLoad = false;

    private static final String TAG = "Self-GameList";

    //header map
    private Map<String, String> headerMap = null;

    /**
     * Binding has to come before initTopBar, because initTopBar uses mTopBar.
     */
    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_selfwordbook_listview, null);
        ButterKnife.bind(this, root);
        initTopBar();
        return root;
    }

    @Override
    protected void onViewCreated(@NonNull View view) {
        super.onViewCreated(view);
        // Built before initUnitListView, because its first loadDatas call and the add request both
        // send these headers.
        headerMap = HeaderUtil.generateHeaders(getContext());
        initUnitListView();
    }

    /**
     * 初始化标题栏
     */
    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WordBookListViewFragment.this.popBackStack();
            }
        });
        mTopBar.setTitle("个人单词表");
    }

    /**
     * 初始化单词表列表
     */
    private void initUnitListView() {
        // The adapter is set before loadDatas so the first result's setItems has a list to fill.
        mRecyclerView.setHasFixedSize(true);
        selfWordBookListAdapter = new SelfWordBookListAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        mRecyclerView.setAdapter(selfWordBookListAdapter);
        //点击记录单词表记录
        selfWordBookListAdapter.setOnItemClickListener(new SelfWordBookListAdapter.OnBookItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id, View listenerView) {
                // The adapter reports which child view was tapped as listenerView, and its id
                // picks the target screen; any other id does nothing. Every branch passes the
                // row's wordBookId.
                if(R.id.textView == listenerView.getId()){
                    WordBookItem item = selfWordBookListAdapter.getItem(position);
                    WordBookDetailFragment aic = new WordBookDetailFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("wordBookId",item.getWordBookId());
                    aic.setArguments(bundle);
                    WordBookListViewFragment.this.startFragment(aic);
                }else if(R.id.wordSpellView == listenerView.getId()){
                    WordBookItem item = selfWordBookListAdapter.getItem(position);
                    SingleTouchGameFragment aic = new SingleTouchGameFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("wordBookId",item.getWordBookId());
                    // The spelling game also receives the book name, under wordBookName.
                    bundle.putString("wordBookName",item.getWordBookName());
                    aic.setArguments(bundle);
                    WordBookListViewFragment.this.startFragment(aic);
                }else if(R.id.writeView == listenerView.getId()){
                    WordBookItem item = selfWordBookListAdapter.getItem(position);
                    WriteFragment aic = new WriteFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("wordBookId",item.getWordBookId());
                    // The writing screen receives the book name under the key paperName instead.
                    bundle.putString("paperName",item.getWordBookName());
                    aic.setArguments(bundle);
                    WordBookListViewFragment.this.startFragment(aic);
                }
            }
        });
        loadDatas();
        addWordBookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm action captures this builder so it can read the typed text when
                // pressed.
                QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(getActivity());
                builder.setTitle("增加单词表")
                        .setPlaceholder("在此输入单词表名称")
                        .setInputType(InputType.TYPE_CLASS_TEXT)
                        .addAction("取消", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                        .addAction("确定", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                CharSequence text = builder.getEditText().getText();
                                // Only a non-empty name is sent. An empty one shows a toast and
                                // leaves the dialog open so the user can type again.
                                if (text != null && text.length() > 0) {
                                    Integer userId = PreferenceManager.getInstance(getContext()).getCurrentUserId();
                                    HttpClient.getWordBookService().addWordBook(WordBookListViewFragment.this.headerMap,
                                                                                userId,
                                                                                text.toString())
                                        .compose(RxSchedulers.<ResponseCommon>compose())
                                        // Kept until onDestroy, so leaving the screen does not cancel the add.
                                        .as(AutoDispose.<ResponseCommon>autoDisposable(
                                                AndroidLifecycleScopeProvider.from(WordBookListViewFragment.this, Lifecycle.Event.ON_DESTROY)))
                                        .subscribe(new BaseObserver<ResponseCommon>(WordBookListViewFragment.this.getContext()){
                                            @Override
                                            protected void onHandleSuccess(ResponseCommon common){
                                                // On success the whole list is fetched again, so the
                                                // new book appears through setItems.
                                                loadDatas();
                                            }
                                        });
                                    // The dialog closes as soon as the request starts, before the
                                    // server answers.
                                    dialog.dismiss();
                                } else {
                                    Toast.makeText(WordBookListViewFragment.this.getActivity(), "请输入单词表名称", Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .create(R.style.QMUI_Dialog).show();
            }
        });
        //列表滑动监听器
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(WordBookListViewFragment.stopLoad){
                    return;
                }
            }
        });
    }

    /**
     * 加载记录
     */
    private void loadDatas() {
        // Fetches every word book of the current user in one call; no page number is sent.
        Integer userId = PreferenceManager.getInstance(getContext()).getCurrentUserId();

        HttpClient.getWordBookService().selfWordBookList(headerMap, userId)
                  .compose(RxSchedulers.<WordBookReturn>compose())
                  .as(RxLifecycleUtils.<WordBookReturn>bindLifecycle(this))
                  .subscribe(new BaseObserver<WordBookReturn>(getContext()) {
                      @Override
                      protected void onHandleSuccess(WordBookReturn wbr) {
                          WordBookListViewFragment.this.getActivity().runOnUiThread(() -> {
                              // Each successful load goes through setItems, including the reload
                              // after an add.
                              selfWordBookListAdapter.setItems(wbr.getResult());
                              stopLoad = true;
                          });
                      }
                  });

    }
}
