/*
 * Shows the outcome of a two-player word game. The "gameResult" argument, a JSON array, is parsed
 * into DoubleGameResult rows and shown in a SmartTable with one column per field, and the "bonus"
 * argument is reported in a win, loss or draw line. onCreateView inflates the layout, binds the
 * views through ButterKnife and then runs initTopBar and initContent, so both can use the bound
 * fields. initContent fills and styles the table first, then counts correct answers for each side
 * to choose the result text.
 */
package cn.selmevo.fragment.doublegame;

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

public class DoubleGameResultFragment extends BaseFragment {

    @BindView(R.id.game_result_table)
    SmartTable mTable;

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.result_text)
    TextView resultText;

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_gameresult, null);
        // Binding has to run before initTopBar and initContent, because they dereference mTopBar,
        // mTable and resultText; without it those fields are still null.
        ButterKnife.bind(this, view);
        initTopBar();
        initContent();
        return view;
    }

    private void initTopBar() {
        // The back button pops this fragment off the stack.
        mTopBar.addLeftBackImageButton().setOnClickListener(view -> DoubleGameResultFragment.this.popBackStack());
        mTopBar.setTitle("比赛结果");
    }

    private void initContent() {
        // 添加数据
        String gameResultString = getArguments().getString("gameResult");
        // fastjson maps each element of the JSON array onto a DoubleGameResult; the same list
        // feeds both the table and the score count below.
        List<DoubleGameResult> gameResultList = JSON.parseArray(gameResultString, DoubleGameResult.class);

        // Sizes are given in dp and converted to pixels for this device: 24 dp square icons, 10 dp
        // padding and 16 dp text.
        int imgSize = DensityUtils.dp2px(getActivity(), 24);
        int margin = DensityUtils.dp2px(getActivity(), 10);
        int textSize = DensityUtils.dp2px(getActivity(), 16);

        // 设置每列信息
        Column column0 = new Column<>("我的输入", "selfInput");
        // The second argument names the DoubleGameResult field the column reads; this column draws
        // an imgSize-square icon instead of text.
        Column column1 = new Column<Object>("我的正误", "selfCorrect", new ImageResDrawFormat<Object>(imgSize, imgSize) {
            @Override
            protected Context getContext() {
                return DoubleGameResultFragment.this.getActivity();
            }

            @Override
            protected int getResourceID(Object value, String s, int i) {
                // Only the text "false" gets the gray error icon; any other value, such as "true",
                // gets the checked icon.
                if ("false".equals(s)) {
                    return R.drawable.icon_checkbox_gray_error;
                } else {
                    return R.drawable.icon_checkbox_checked;
                }
            }
        });
        Column column2 = new Column<>("对方输入", "mateInput");
        // Same icon rule as the self column, applied to the opponent's field.
        Column column3 = new Column<Object>("对方正误", "mateCorrect", new ImageResDrawFormat<Object>(imgSize, imgSize) {
            @Override
            protected Context getContext() {
                return DoubleGameResultFragment.this.getActivity();
            }

            @Override
            protected int getResourceID(Object value, String s, int i) {
                if ("false".equals(s)) {
                    return R.drawable.icon_checkbox_gray_error;
                } else {
                    return R.drawable.icon_checkbox_checked;
                }
            }
        });
        Column column4 = new Column<>("正确单词", "wordAnswer");
        Column column5 = new Column<>("音标", "wordSound");
        Column column6 = new Column<>("中文含义", "wordMeans");

        // SmartTable
        TableData<DoubleGameResult> tableData = new TableData<>("",
                gameResultList,
                column0, column1, column2, column3, column4, column5, column6);
        mTable.setTableData(tableData);

        // 表格样式
        mTable.getConfig().setContentStyle(new FontStyle(textSize, Color.BLACK));
        mTable.getConfig().setVerticalPadding(margin);
        mTable.getConfig().setHorizontalPadding(margin);
        // Column headers get a green background and white 16 dp text, set apart from the black
        // content text.
        mTable.getConfig().setColumnTitleBackground(new BaseBackgroundFormat(ContextCompat.getColor(getContext(), R.color.green_word_color)));
        mTable.getConfig().setColumnTitleVerticalPadding(margin);
        mTable.getConfig().setColumnTitleStyle(new FontStyle(textSize, ContextCompat.getColor(getContext(), R.color.qmui_config_color_white)));
        // 间隔背景
        mTable.getConfig().setContentCellBackgroundFormat(new ICellBackgroundFormat<CellInfo>() {
            @Override
            public int getTextColor(CellInfo cellInfo) {
                return 0;
            }


            @Override
            public void drawBackground(Canvas canvas, Rect rect, CellInfo cellInfo, Paint paint) {
                // Rows 0, 2, 4 and so on are filled with the background colour, while odd rows are
                // left unpainted, which gives the striped look.
                if (cellInfo.row % 2 == 0) {
                    paint.setColor(ContextCompat.getColor(getContext(), R.color.qmui_config_color_background));
                    canvas.drawRect(rect, paint);
                }
            }
        });
        // 隐藏序号
        mTable.getConfig().setShowXSequence(false);
        mTable.getConfig().setShowYSequence(false);

        // Tally of rows each side answered correctly; for example, 5 self against 3 mate picks the
        // win text, and 3 against 3 picks the draw text.
        int selfCorrect = 0;
        int mateCorrect = 0;
        for (DoubleGameResult r : gameResultList) {
            if (r.isSelfCorrect()) {
                selfCorrect += 1;
            }
            if (r.isMateCorrect()) {
                mateCorrect += 1;
            }
        }
        // Bundle.getInt yields 0 when "bonus" is absent, so the win or loss text then shows 0
        // points.
        Integer bonus = getArguments().getInt("bonus");
        if (selfCorrect > mateCorrect) {
            resultText.setText(String.format("恭喜你赢了%d个积分", bonus));
        } else if (selfCorrect < mateCorrect) {
            resultText.setText(String.format("很遗憾你输了%d个积分", bonus));
        } else {
            resultText.setText(String.format("平局", bonus));
        }
    }


}
