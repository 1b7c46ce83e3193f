/*
 * Shows a finished game's results as a table with one row per word, plus a line for win, draw or
 * loss. initContent parses the JSON arguments gameResult and wordList. It pads the results with
 * unanswered rows for words past the last result, then builds five columns that read GameResult
 * properties by name. The table is styled with density-scaled sizes and striped rows, and the
 * outcome text comes from the winFlag and bonus arguments. Everything runs inside onCreateView
 * after binding, so the views exist when they are filled.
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
import cn.selmevo.model.singlegame.GameResult;
import cn.selmevo.model.word.WordInfo;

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

public class ContestGameDetailFragment extends BaseFragment {


    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.game_result_table)
    SmartTable mTable;
    @BindView(R.id.result_text)
    TextView resultText;

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_gameresult, null);
        ButterKnife.bind(this, root);
        initTopBar();
        initContent();
        return root;
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {  //这里设置事件监听,断定是返回上一界面那就重写一下layout中的back的button的事件
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle("比赛结果");
    }

    private void initContent() {
        // Both arguments are JSON array strings, parsed into GameResult and WordInfo lists below.
        String gameResultString = getArguments().getString("gameResult");
        String wordString = getArguments().getString("wordList");
        List<GameResult> gameResultList = JSON.parseArray(gameResultString,GameResult.class);
        List<WordInfo> wordInfoList = JSON.parseArray(wordString,WordInfo.class);
        // Results are matched to words by position, so only words past the result count are added.
        // Example: with 3 results and 5 words, words 3 and 4 become rows marked wrong with empty
        // input. With as many results as words, the loop does not run.
        for(int i =gameResultList.size();i<wordInfoList.size();i++) {
            WordInfo wordInfo = wordInfoList.get(i);
            GameResult gameResult = new GameResult();
            gameResult.setCorrectFlag(false);
            gameResult.setWordAnswer(wordInfo.getWord());
            gameResult.setUserInput("");
            gameResult.setWordMeans(wordInfo.getMeans());
            gameResult.setWordSound(wordInfo.getSound());
            gameResultList.add(gameResult);
        }
        // Sizes are given in dp and converted to pixels for the current screen density.
        final int imageSize = DensityUtils.dp2px(getActivity(), 24);
        final int margin = DensityUtils.dp2px(getActivity(), 10);
        final int textSize = DensityUtils.dp2px(getActivity(), 16);
        // This column draws an icon instead of text. getResourceID returns the gray error icon
        // when correctFlag's value is the string "false" and the checked icon for any other value.
        Column<String> correctColumn = new Column<>("正误", "correctFlag", new ImageResDrawFormat(imageSize,imageSize) {
            @Override
            protected Context getContext() {
                return getActivity();
            }

            @Override
            protected int getResourceID(Object t, String value, int position) {
                if("false".equals(value)) {
                    return R.drawable.icon_checkbox_gray_error;
                }
                return R.drawable.icon_checkbox_checked;
            }

        });
        Column<String> inputColumn = new Column<>("我的输入", "userInput");
        Column<String> answerColumn = new Column<>("正确单词", "wordAnswer");
        Column<String> soundColumn = new Column<>("音标", "wordSound");
        Column<String> meansColumn = new Column<>("中文含义", "wordMeans");
        // The order of the columns here fixes their order on screen; the table title is empty.
        TableData<GameResult> tableData = new TableData<>("",gameResultList,correctColumn,inputColumn,answerColumn,soundColumn,meansColumn);
        mTable.setTableData(tableData);
        mTable.getConfig().setContentStyle(new FontStyle(textSize, Color.BLACK));
        /*******************行间距**********************************************/
        mTable.getConfig().setVerticalPadding(margin);
        mTable.getConfig().setHorizontalPadding(margin);
        /*******************列样式**********************************************/
        mTable.getConfig().setColumnTitleBackground(new BaseBackgroundFormat(ContextCompat.getColor(getContext(), R.color.green_word_color)));
        mTable.getConfig().setColumnTitleVerticalPadding(margin);
        mTable.getConfig().setColumnTitleStyle(new FontStyle(textSize, ContextCompat.getColor(getContext(), R.color.qmui_config_color_white)));
        mTable.getConfig().setContentCellBackgroundFormat(new ICellBackgroundFormat<CellInfo>() {

            @Override
            public void drawBackground(Canvas canvas, Rect rect, CellInfo cellInfo, Paint paint) {
                // row % 2 == 0 holds for row index 0, 2, 4 and so on, so every other row gets the
                // background color.
                if (cellInfo.row % 2 == 0) {//如果是奇数行,就需要绘制背景色
                    paint.setColor(ContextCompat.getColor(getContext(), R.color.qmui_config_color_background));
                    canvas.drawRect(rect, paint);
                }
            }

            @Override
            public int getTextColor(CellInfo cellInfo) {
                return Color.TRANSPARENT;
            }
        });
        // Hides the row and column sequence headers, so only the data columns show.
        mTable.getConfig().setShowXSequence(false);
        mTable.getConfig().setShowYSequence(false);
        // Missing keys read as 0, so an absent winFlag shows a draw; only the sign of winFlag
        // matters.
        Integer winFlag = getArguments().getInt("winFlag");
        Integer bonus = getArguments().getInt("bonus");
        // Example: winFlag 1 and bonus 5 give "恭喜你赢了5个积分"; winFlag -1 and bonus 0 give "很遗憾你输了".
        if(winFlag == 0) {
            resultText.setText("平局");
        }else if(winFlag > 0) {
            if(bonus==0) {
                resultText.setText("恭喜你赢了");
            }else {
                resultText.setText(String.format("恭喜你赢了%d个积分",bonus));
            }

        }else {
            if(bonus == 0) {
                resultText.setText("很遗憾你输了");
            }else {
                resultText.setText(String.format("很遗憾你输了%d个积分",bonus));
            }
        }

    }
}
