/*
 * Shows the outcome of a finished two-player game. A table lists each word's own and opponent
 * answers with their correctness, and a text line says whether the player won, lost or drew. The
 * rows come from a JSON array in the "gameResult" argument, parsed into DoubleGameResult objects.
 * The optional "startTime" argument adds the elapsed seconds to that text. All of this work
 * happens in onCreateView, after the views are bound.
 */
package cn.selmevo.fragment.contest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selmevo.R;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.model.doublegame.DoubleGameResult;

import com.alibaba.fastjson.JSON;
import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.bg.BaseBackgroundFormat;
import com.bin.david.form.data.format.bg.ICellBackgroundFormat;
import com.bin.david.form.data.format.draw.ImageResDrawFormat;
import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.data.table.TableData;
import com.bin.david.form.utils.DensityUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.List;

/**
 * 比赛完成显示结果
 */
public class ContestGameResultFragment extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.game_result_table)
    SmartTable mTable;

    @BindView(R.id.result_text)
    TextView resultText;

    @Override
    protected View onCreateView() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_gameresult, null);
        ButterKnife.bind(this, contentView);
        initTopBar();
        initContent();
        return contentView;
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        mTopBar.setTitle("比赛结果");
    }

    private void initContent() {
        String gameResult = getArguments().getString("gameResult");
        // startTime stays null when the key is absent, and that choice later selects the result
        // text without elapsed time.
        Long startTime = getArguments().containsKey("startTime") ? getArguments().getLong("startTime") : null;
        // Each Column below names a DoubleGameResult field as its data source, so every parsed row
        // fills all seven columns.
        List<DoubleGameResult> games = JSON.parseArray(gameResult, DoubleGameResult.class);

        // Sizes are converted from dp to pixels: 24dp icons and 10dp cell padding. The font size
        // also goes through dp2px, so FontStyle receives it in pixels.
        int imgSize = DensityUtils.dp2px(getActivity(), 24);
        int smallPadding = DensityUtils.dp2px(getActivity(), 10);
        int bigText = DensityUtils.dp2px(getActivity(), 16);

        //创建表格
        //列对象                        字段名或数据源列名
        Column wordOrder = new Column<>("我的输入", "selfInput");
        Column wordText = new Column<>("我的正误", "selfCorrect", new ImageResDrawFormat(imgSize, imgSize) {
            @Override
            protected Context getContext() {
                return getActivity();
            }

            // Picks the icon from the cell's text. Only the string "false" shows the error icon;
            // any other value, including "true", shows the check mark.
            @Override
            protected int getResourceID(Object t, String value, int position) {
                if ("false".equals(value)) {
                    return R.drawable.icon_checkbox_gray_error;
                } else {
                    return R.drawable.icon_checkbox_checked;
                }
            }
        });
        Column makeSpellText = new Column<>("对方输入", "mateInput");
        Column makeSpellSuccess = new Column<>("对方正误", "mateCorrect", new ImageResDrawFormat(imgSize, imgSize) {
            @Override
            protected Context getContext() {
                return getActivity();
            }

            @Override
            protected int getResourceID(Object t, String value, int position) {
                // Same rule as the own-answer column: only the text "false" gives the error icon.
                if ("false".equals(value)) {
                    return R.drawable.icon_checkbox_gray_error;
                } else {
                    return R.drawable.icon_checkbox_checked;
                }
            }
        });
        Column wordAnswer = new Column<>("正确单词", "wordAnswer");
        Column wordSound = new Column<>("音标", "wordSound");
        Column wordMeans = new Column<>("中文含义", "wordMeans");

        // The empty string is the table title; the column order given here is the left-to-right
        // order on screen.
        TableData<DoubleGameResult> tableData = new TableData<>("", games,
                wordOrder, wordText, makeSpellText, makeSpellSuccess, wordAnswer, wordSound, wordMeans);

        mTable.setTableData(tableData);
        mTable.getConfig().setContentStyle(new FontStyle(bigText, Color.BLACK));
        mTable.getConfig().setVerticalPadding(smallPadding);
        mTable.getConfig().setHorizontalPadding(smallPadding);
        mTable.getConfig().setColumnTitleBackground(new BaseBackgroundFormat(
                ContextCompat.getColor(getContext(), R.color.green_word_color)));
        mTable.getConfig().setColumnTitleVerticalPadding(smallPadding);
        mTable.getConfig().setColumnTitleStyle(new FontStyle(bigText,
                ContextCompat.getColor(getContext(), R.color.qmui_config_color_white)));
        // Fills even-numbered rows with the background colour and leaves odd rows undrawn, which
        // gives alternating stripes.
        mTable.getConfig().setContentCellBackgroundFormat(new ICellBackgroundFormat<CellInfo>() {
            @Override
            public void drawBackground(Canvas c, Rect rect, CellInfo cellInfo, Paint paint) {
                if (cellInfo.row % 2 == 0) {
                    paint.setColor(ContextCompat.getColor(getContext(), R.color.qmui_config_color_background));
                    c.drawRect(rect, paint);
                }
            }

            @Override
            public int getTextColor(CellInfo cellInfo) {
                return 0;
            }
        });
        // Hides the column letters and row numbers the table would otherwise draw along its edges.
        mTable.getConfig().setShowXSequence(false);
        mTable.getConfig().setShowYSequence(false);

        // One point per row goes to each side that answered correctly. For example, rows
        // (true,false), (true,true), (false,true) give 2 to 2, a draw.
        int selfResult = 0;
        int mateResult = 0;
        for (DoubleGameResult game : games) {
            if (game.isSelfCorrect()) selfResult++;
            if (game.isMateCorrect()) mateResult++;
        }
        Integer bonus = getArguments().getInt("bonus");
        if (startTime != null) {
            // Elapsed whole seconds, truncated by integer division: a start 65,400 ms ago gives
            // 65.
            Long diff = (System.currentTimeMillis() - startTime) / 1000;
            if (selfResult > mateResult) {
                resultText.setText(String.format("恭喜你赢了，用时%d秒", diff));
            } else if (selfResult < mateResult) {
                resultText.setText(String.format("很遗憾你输了，用时%d秒", diff));
            } else {
                resultText.setText(String.format("平局，用时%d秒", diff));
            }
        } else {
            // Without a start time, the same comparison picks the shorter text with no duration.
            if (selfResult > mateResult) {
                resultText.setText("恭喜你赢了");
            } else if (selfResult < mateResult) {
                resultText.setText("很遗憾你输了");
            } else {
                resultText.setText("平局");
            }
        }
    }
}
