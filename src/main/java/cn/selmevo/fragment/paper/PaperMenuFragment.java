/*
 * Shows a paper's menu as a six-column grid built from a JSON list in the fragment arguments, and
 * lets the user go back to a chosen question or submit the paper. onCreateView binds the views and
 * reads the paper id and title. onViewCreated then builds the request headers, the grid and the
 * brief request, in that order, so headerMap is ready before loadPaperBrief uses it. Item clicks
 * and the submit button both pop this fragment and post a PaperMessage on the default EventBus. A
 * brief is fetched from the topic service; when its content is non-empty the brief row appears,
 * and tapping it opens a full-screen popup with the text.
 */
package cn.selmevo.fragment.paper;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selmevo.R;
import cn.selmevo.adapter.PaperMenuAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.model.event.PaperMessage;
import cn.selmevo.model.topic.PaperBriefResultModel;
import cn.selmevo.model.topic.PaperMenu;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;

import com.alibaba.fastjson.JSON;
import com.qmuiteam.qmui.layout.QMUIFrameLayout;
import com.qmuiteam.qmui.skin.QMUISkinHelper;
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.popup.QMUIFullScreenPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PaperMenuFragment extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.paperBrief)
    TextView paperBrief;
    @BindView(R.id.paperBriefLine)
    LinearLayout paperBriefLine;
    private PaperMenuAdapter paperMenuAdapter;
    /**
     * Read as a string argument and passed unchanged to the brief request.
     */
    private String paperId;
    /**
     * Stays null until onViewCreated fills it, so any request using it must start after that
     * point.
     */
    private Map<String, String> headerMap = null;

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_paper_menu, null);
        ButterKnife.bind(this, root);
        // getArguments() must be present here; the fragment reads "paperId", "paperName" and
        // "paperMenu" from it.
        paperId = getArguments().getString("paperId");
        initTopBar();
        return root;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        // 加载该请求的请求头
        headerMap = HeaderUtil.generateHeaders(getContext());
        // 加载目录列表
        initUnitListView();
        // The brief row starts hidden and only loadPaperBrief's success callback can show it, once
        // non-empty content arrives.
        paperBriefLine.setVisibility(View.GONE);
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        mTopBar.setTitle(getArguments().getString("paperName"));
    }
    private void initUnitListView() {
        // Tells RecyclerView that adapter changes never change its own size, so it can skip a full
        // relayout on updates.
        mRecyclerView.setHasFixedSize(true);//RecyclerView尺寸固定
        paperMenuAdapter = new PaperMenuAdapter(); // 初始化Adapter
        // Six spans per row: a type-0 item fills all six and any other item takes one, so a header
        // followed by eight items gives one full header row, a row of six and a row of two.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 6);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // menuType为0的项占满一行，其余每项占一格
                PaperMenu paperMenu = paperMenuAdapter.getItem(position);
                // Type-0 entries act as full-width rows; every other menuType is a single cell.
                if(paperMenu.getMenuType() == 0) {
                    return 6;
                }
                return 1;
            }
        });
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(paperMenuAdapter);
        // The adapter is filled synchronously from the arguments before the brief request goes
        // out.
        loadDatas();
        loadPaperBrief();
    }

    private void loadDatas() {
        // The menu arrives as a JSON array string, with each element mapped to a PaperMenu.
        List<PaperMenu> paperMenus = JSON.parseArray(getArguments().getString("paperMenu"), PaperMenu.class);
        paperMenuAdapter.setItems(paperMenus);
        paperMenuAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                PaperMenu paperMenu = paperMenuAdapter.getItem(i);
                // Only type-1 entries react to clicks. This fragment is popped first, then message
                // code 2 is posted carrying the item's position as text.
                if(paperMenu.getMenuType() == 1) {
                    popBackStack();
                    EventBus.getDefault().post(PaperMessage.getInstance(2, String.valueOf(paperMenu.getPosition())));
                }
            }
        });
        paperMenuAdapter.setOnSubmitButtonClickListener(new PaperMenuAdapter.OnSubmitButtonClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Submitting also leaves this screen first, then posts message code 3 with an
                // empty payload.
                popBackStack();
                EventBus.getDefault().post(PaperMessage.getInstance(3, ""));
            }
        });
    }

    private void loadPaperBrief() {
        // Scheduling comes from RxSchedulers.compose(), and the subscription is tied to this
        // fragment through RxLifecycleUtils.bindLifecycle.
        HttpClient.getTopicService().loadPaperBrief(headerMap, paperId)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<PaperBriefResultModel>(getContext()) {
                    @Override
                    protected void onHandleSuccess(final PaperBriefResultModel result) {
                        getActivity().runOnUiThread(() -> {
                            // Null or empty content leaves the row hidden, as set in
                            // onViewCreated.
                            if(result != null && result.getContent() != null && !"".equals(result.getContent())) {
                                paperBriefLine.setVisibility(View.VISIBLE);
                            }
                            // The click listener is attached whatever the content is; it opens the
                            // popup with the same result's text.
                            paperBrief.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showPaperBrief(result.getContent());
                                }
                            });
                        });
                    }
                });
    }

    /**
     * Builds a rounded card, 12dp radius with 10dp padding, holding centred 16sp text. The card is
     * centred in a full-screen popup with 20dp side margins; tapping the blank area dismisses it,
     * and it is shown from the brief view.
     */
    final void showPaperBrief(String content) {
        QMUISkinValueBuilder builder = QMUISkinValueBuilder.acquire();
        QMUIFrameLayout customView = new QMUIFrameLayout(getContext());
        customView.setBackground(QMUIResHelper.getAttrDrawable(getContext(), R.attr.qmui_skin_support_popup_bg));
        // Registering the background attribute as a skin value keeps it in step when the skin
        // changes, not only at creation.
        builder.background(R.attr.qmui_skin_support_popup_bg);
        QMUISkinHelper.setSkinValue(customView, builder);
        customView.setRadius(QMUIDisplayHelper.dp2px(getContext(), 12));
        int pd = QMUIDisplayHelper.dp2px(getContext(), 10);
        customView.setPadding(pd, pd, pd, pd);
        TextView tv = new TextView(getContext());
        // Adds 4dp between lines and keeps the line-height multiplier at 1.
        tv.setLineSpacing(QMUIDisplayHelper.dp2px(getContext(), 4), 1);
        tv.setPadding(pd, pd, pd, pd);
        tv.setText(content);
        tv.setTextSize(16);
        // The builder is reused, so clearing it drops the background entry and the text view
        // receives only the text colour.
        builder.clear();
        builder.textColor(R.attr.app_skin_common_title_text_color);
        QMUISkinHelper.setSkinValue(tv, builder);
        tv.setGravity(Gravity.CENTER);
        customView.addView(tv);
        // Constraining a wrap-content card to all four parent edges centres it both ways, while
        // the margins keep it 20dp from each side.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.leftMargin = QMUIDisplayHelper.dp2px(getContext(), 20);
        params.rightMargin = QMUIDisplayHelper.dp2px(getContext(), 20);
        QMUIPopups.fullScreenPopup(getContext())
                .addView(customView, params)
                .onBlankClick(new QMUIFullScreenPopup.OnBlankClickListener() {
                    @Override
                    public void onBlankClick(QMUIFullScreenPopup popup) {
                        popup.dismiss();
                    }
                })
                .onDismiss(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                })
                .show(paperBrief);
    }
}
