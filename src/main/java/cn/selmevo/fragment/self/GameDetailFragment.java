/*
 * Shows the result of a word game: it reads the player's per-word results and the full word list
 * as JSON from the arguments, pads the results so every word has a row, and fills a SmartTable
 * with one row per word. It then picks a summary line from the win flag and bonus arguments. All
 * work happens during view creation, after the views are bound.
 */
package cn.selmevo.fragment.self;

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

public class GameDetailFragment extends BaseFragment {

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
        // initContent writes into mTable and resultText, so it must run after ButterKnife.bind.
        initContent();
        return root;
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle("比赛结果");
    }
    /**
     * Expects the arguments to hold JSON arrays under gameResult and wordList plus ints under
     * winFlag and bonus.
     */
    private void initContent() {
        String gameReuslt = getArguments().getString("gameResult");
        String wordList = getArguments().getString("wordList");
        List<GameResult> gameResultList = JSON.parseArray(gameReuslt, GameResult.class);
        List<WordInfo> wordInfoList = JSON.parseArray(wordList, WordInfo.class);
        // Words the player never answered are listed as wrong with an empty input
        for (int i = gameResultList.size(); i < wordInfoList.size(); i++) {
            // Results are matched to words by position, so result i belongs to word i. With 3
            // results and 5 words, words 3 and 4 are appended as wrong rows; with as many or more
            // results than words the loop adds nothing.
            WordInfo wordInfo = wordInfoList.get(i);
            GameResult gameResult = new GameResult();
            gameResult.setCorrectFlag(false);
            gameResult.setWordAnswer(wordInfo.getWord());
            gameResult.setUserInput("");
            gameResult.setWordMeans(wordInfo.getMeans());
            gameResult.setWordSound(wordInfo.getSound());
            gameResultList.add(gameResult);
        }
        // Converted from dp to pixels so sizes stay the same on screens of any density; the 24 dp
        // value serves as both width and height of the icon.
        int cellImageWidth = DensityUtils.dp2px(getActivity(), 24);
        int cellPadding = DensityUtils.dp2px(getActivity(), 10);
        int defaultTextSize = DensityUtils.dp2px(getActivity(), 16);
        // The correctFlag column draws an icon instead of text; the override supplies the activity
        // as the context for loading the drawable.
        Column<String> correctFlagColumn = new Column<>("正误", "correctFlag", new ImageResDrawFormat(cellImageWidth, cellImageWidth){
            @Override
            protected Context getContext() {
                return GameDetailFragment.this.getActivity();
            }

            @Override
            protected int getResourceID(Object o, String s, int i) {
                // The cell value arrives as text, so a false flag is compared as "false"; any
                // other value, including "true", shows the checked icon.
                if ("false".equals(s)) {
                    return R.drawable.icon_checkbox_gray_error;
                }
                return R.drawable.icon_checkbox_checked;
            }
        });
        // The second argument names the GameResult field whose value fills each cell of the
        // column.
        Column<String> userInputColumn = new Column<>("我的输入", "userInput");
        Column<String> wordAnswerColumn = new Column<>("正确单词", "wordAnswer");

        Column<String> wordSoundColumn = new Column<>("音标", "wordSound");
        Column<String> wordMeansColumn = new Column<>("中文含义", "wordMeans");

        // Columns appear left to right in the order passed; the empty string leaves the table
        // without a title.
        TableData<GameResult> tableData = new TableData<>("", gameResultList,
                correctFlagColumn, userInputColumn, wordAnswerColumn, wordSoundColumn, wordMeansColumn
        );
        mTable.setTableData(tableData);
        mTable.getConfig().setContentStyle(new FontStyle(defaultTextSize, Color.BLACK));
        mTable.getConfig().setVerticalPadding(cellPadding);
        mTable.getConfig().setHorizontalPadding(cellPadding);

        // Header row gets the green background and white text at the same 16 dp size as the
        // content.
        mTable.getConfig().setColumnTitleBackground(new BaseBackgroundFormat(ContextCompat.getColor(getContext(), R.color.green_word_color)));
        mTable.getConfig().setColumnTitleVerticalPadding(cellPadding);
        mTable.getConfig().setColumnTitleStyle(new FontStyle(defaultTextSize, ContextCompat.getColor(getContext(), R.color.qmui_config_color_white)));
        mTable.getConfig().setContentCellBackgroundFormat(new ICellBackgroundFormat<CellInfo>() {
            @Override
            public int getTextColor(CellInfo cellInfo) {
                return 0;
            }

            @Override
            public void drawBackground(Canvas canvas, Rect rect, CellInfo cellInfo, Paint paint) {
                // Stripes the table: rows with an even index such as 0, 2 and 4 are filled with
                // the background color, while odd rows are left unpainted.
                if (cellInfo.row % 2 == 0) {
                    paint.setColor(ContextCompat.getColor(getContext(), R.color.qmui_config_color_background));
                    canvas.drawRect(rect, paint);
                }
            }
        });
        // Hides the table's column and row sequence headers so only the named columns and data
        // show.
        mTable.getConfig().setShowXSequence(false);
        mTable.getConfig().setShowYSequence(false);

        // Bundle.getInt returns 0 for a missing key, so absent arguments read as a draw with no
        // bonus.
        Integer winFlag = getArguments().getInt("winFlag");
        Integer winScore = getArguments().getInt("bonus");
        // Only the sign of winFlag matters: 0 is a draw, positive a win, negative a loss. A bonus
        // of 0 drops the score from the message; winFlag 1 with bonus 5 formats 5 into the win
        // text.
        if (winFlag == 0) {
            resultText.setText("平局");
        } else if (winFlag > 0){
            if (winScore == 0) {
                resultText.setText("恭喜你赢了");
            } else {
                resultText.setText(String.format("恭喜你赢了%d个积分", winScore));
            }
        } else {
            if (winScore == 0) {
                resultText.setText("很遗憾你输了");
            } else {
                resultText.setText(String.format("很遗憾你输了%d个积分", winScore));
            }
        }
    }

}
