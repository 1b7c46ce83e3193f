/*
 * Shows a paper's table of contents as a six-column grid, built from a JSON list passed in the
 * arguments. Entries of menu type 0 fill a whole row; every other entry takes one cell. Tapping a
 * type-1 entry, or the adapter's submit button, closes this page and posts an EventBus
 * PaperMessage: a quick-go carrying the entry's position, or a submit. Separately, it fetches the
 * paper's brief from the topic service. The brief row starts hidden and appears only when the
 * brief text is non-empty; tapping the brief opens a full-screen popup showing that text.
 */
package cn.selmevo.fragment.contest;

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
import cn.selmevo.enums.EventCodeEnum;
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
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.popup.QMUIFullScreenPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 试卷目录页
 */
public class ContestPaperMenuFragment extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.paperBrief)
    TextView paperBrief;

    @BindView(R.id.paperBriefLine)
    LinearLayout paperBriefLine;

    private PaperMenuAdapter paperMenuAdapter;

    private Map<String, String> headerMap = null;

    /**
     * Read from the arguments as a String and passed unchanged to the brief request.
     */
    private String paperId;

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_paper_menu, null);
        ButterKnife.bind(this, root);
        paperId = getArguments().getString("paperId");
        initTopBar();
        return root;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        headerMap = HeaderUtil.generateHeaders(getContext());
        // initUnitListView starts the brief request, so headerMap has to be assigned on the line
        // before it.
        initUnitListView();

        //隐藏 试卷简介
        paperBriefLine.setVisibility(View.GONE);
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        mTopBar.setTitle(getArguments().getString("paperName"));
    }

    private void initUnitListView() {
        mRecyclerView.setHasFixedSize(true);
        paperMenuAdapter = new PaperMenuAdapter();
        // Six spans per row; getSpanSize below decides how many spans each entry uses.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 6);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                PaperMenu paperMenu = paperMenuAdapter.getItem(position);
                // Type 0 returns 6 and takes a full row; any other type returns 1, so up to six
                // fit per row. For example, types [0,1,1,1,1,1,1,1] lay out as one full row, a row
                // of six cells, then a row holding one cell.
                return paperMenu.getMenuType() == 0 ? 6 : 1;
            }
        });
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(paperMenuAdapter);
        loadDatas();
        loadPaperBrief();
    }

    private void loadDatas() {
        // The "paperMenu" argument must hold a JSON array of PaperMenu objects, which fastjson
        // parses into the adapter's items.
        List<PaperMenu> paperMenuList = JSON.parseArray(getArguments().getString("paperMenu"), PaperMenu.class);
        paperMenuAdapter.setItems(paperMenuList);
        paperMenuAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PaperMenu paperMenu = paperMenuAdapter.getItem(position);
                // Only type 1 entries react to taps; taps on entries of any other type do nothing.
                if (paperMenu.getMenuType() == 1) {
                    //跳转到指定position页
                    popBackStack();
                    // The page is closed before the event is posted. The target index travels as a
                    // string, so an entry whose getPosition() returns 7 posts "7" under the
                    // PAPER_QUICK_GO code.
                    EventBus.getDefault().post(PaperMessage
                            .getInstance(EventCodeEnum.PAPER_QUICK_GO.getCode(), String.valueOf(paperMenu.getPosition())));
                }
            }
        });

        // The submit button has its own listener. It ignores its arguments, closes this page, then
        // posts SUBMIT_PAPER with an empty payload.
        paperMenuAdapter.setOnSubmitButtonClickListener(new PaperMenuAdapter.OnSubmitButtonClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //提交试卷
                popBackStack();
                EventBus.getDefault().post(PaperMessage
                        .getInstance(EventCodeEnum.SUBMIT_PAPER.getCode(), ""));
            }
        });
    }

    /**
     * 试卷简介
     */
    private void loadPaperBrief() {
        HttpClient.getTopicService().loadPaperBrief(headerMap, paperId)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<PaperBriefResultModel>(getContext()) {
                    @Override
                    protected void onHandleSuccess(PaperBriefResultModel model) {
                        getActivity().runOnUiThread(() ->  {
                            // The row is shown only for a non-null model with non-null, non-empty
                            // content; otherwise it stays hidden as set in onViewCreated.
                            if (model != null && model.getContent() != null && !"".equals(model.getContent())) {
                                paperBriefLine.setVisibility(View.VISIBLE);
                            }
                            // The click handler is installed on every success, whether or not the
                            // row was made visible.
                            paperBrief.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showPaperBrief(model.getContent());
                                }
                            });
                        });
                    }
                });
    }

    /**
     * 显示试卷简介
     */
    final void showPaperBrief(String content) {
        // One builder is used for both views: it is cleared between the frame and the text, and
        // released at the end.
        QMUISkinValueBuilder builder = QMUISkinValueBuilder.acquire();
        QMUIFrameLayout frameLayout = new QMUIFrameLayout(getContext());
        frameLayout.setBackground(QMUIResHelper.getAttrDrawable(getContext(), R.attr.qmui_skin_support_popup_bg));
        builder.background(R.attr.qmui_skin_support_popup_bg);
        // Registering the skin value makes the popup background follow QMUI skin changes, not just
        // the drawable resolved on the line above.
        QMUISkinHelper.setSkinValue(frameLayout, builder);
        frameLayout.setRadius(QMUIDisplayHelper.dp2px(getContext(), 12));
        int padding = QMUIDisplayHelper.dp2px(getContext(), 10);
        // The frame and the text each get 10dp padding, so the text sits 20dp inside the frame's
        // rounded 12dp edge.
        frameLayout.setPadding(padding, padding, padding, padding);
        TextView tv = new TextView(getContext());
        tv.setLineSpacing(QMUIDisplayHelper.dp2px(getContext(), 4), 1.0f);
        tv.setPadding(padding, padding, padding, padding);
        tv.setText(content);
        tv.setTextSize(16.0f);
        tv.setTextColor(QMUIResHelper.getAttrColor(getContext(), R.attr.app_skin_common_title_text_color));
        builder.clear();
        builder.textColor(R.attr.app_skin_common_title_text_color);
        // As with the frame, the text color is registered with the skin helper so it tracks skin
        // changes after the popup is built.
        QMUISkinHelper.setSkinValue(tv, builder);
        tv.setGravity(Gravity.CENTER);
        builder.release();
        ConstraintLayout.LayoutParams  layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftToLeft = 0;
        layoutParams.rightToRight = 0;
        layoutParams.topToTop = 0;
        layoutParams.bottomToBottom = 0;
        layoutParams.rightMargin = layoutParams.leftMargin = QMUIDisplayHelper.dp2px(getContext(), 10);
        frameLayout.addView(tv, layoutParams);
        // The popup is anchored to the paperBrief view and closes on a tap outside its content;
        // the dismiss listener does nothing.
        QMUIPopups.fullScreenPopup(getContext())
                .addView(frameLayout)
                .skinManager(QMUISkinManager.defaultInstance(getContext()))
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
                }).show(paperBrief);
    }

}
