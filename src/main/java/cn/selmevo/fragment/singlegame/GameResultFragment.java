/*
 * Shows the outcome of a finished game: a per-word result table and a win, draw or loss message.
 * All data comes from the arguments: a JSON array of answers, a JSON array of the game's words, a
 * win flag and a bonus. onCreateView binds the views, then runs initTopBar and initContent.
 * initContent pads the answers with rows for unanswered words, builds five SmartTable columns over
 * GameResult fields, styles the table and picks the message text.
 */
package cn.selmevo.fragment.singlegame;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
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

/**
 * 比赛结果Fragment。
 */
public class GameResultFragment extends BaseFragment {

    @BindView(R.id.game_result_table)
    SmartTable mTable;

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.result_text)
    TextView resultText;

    @Override
    protected View onCreateView() {
        View result = View.inflate(getActivity(), R.layout.fragment_gameresult, null);
        // Binding must come first, because initTopBar and initContent use mTopBar, mTable and
        // resultText.
        ButterKnife.bind(this, result);
        initTopBar();
        initContent();
        return result;
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popBackStack();
                    }
                });
        mTopBar.setTitle("比赛结果");
    }

    private void initContent() {
        String gameResult = getArguments().getString("gameResult");
        String wordList = getArguments().getString("wordList");
        // Both arguments must be JSON arrays; the padding below treats answer i as belonging to
        // word i.
        List<GameResult> gameResults = JSON.parseArray(gameResult, GameResult.class);
        // 补充未做的部分
        List<WordInfo> wordInfos = JSON.parseArray(wordList, WordInfo.class);
        // Each word without an answer gets a row marked wrong with empty input; for example, 10
        // words and 7 answers add rows for words 7, 8 and 9. Answers beyond the word count are
        // left as they are.
        if (gameResults.size() < wordInfos.size()) {
            for (int i = gameResults.size(); i < wordInfos.size(); i++) {
                WordInfo wordInfo = wordInfos.get(i);
                GameResult tempResult = new GameResult();
                tempResult.setCorrectFlag(false);
                tempResult.setWordAnswer(wordInfo.getWord());
                tempResult.setUserInput("");
                tempResult.setWordMeans(wordInfo.getMeans());
                tempResult.setWordSound(wordInfo.getSound());
                gameResults.add(tempResult);
            }
        }


        //创建表格
        int sizeMeasure = DensityUtils.dp2px(getActivity(), 24F);
        // Sizes are given in dp and converted to pixels: 24 dp for the correctness icon, 10 dp for
        // cell padding and 16 dp for the font size.
        int padding = DensityUtils.dp2px(getActivity(), 10F);
        int textSize = DensityUtils.dp2px(getActivity(), 16F);
        // The first column reads correctFlag as a String and draws an icon in place of text.
        Column column1 = new Column<String>("正误", "correctFlag", new ImageResDrawFormat<String>(sizeMeasure, sizeMeasure) {
            @Override
            protected Context getContext() {
                return GameResultFragment.this.getActivity();
            }

            @Override
            protected int getResourceID(String flag, String value, int position) {
                // Only the exact string "false" shows the error icon; any other value, including
                // null, shows the checked icon.
                if ("false".equals(value)) {
                    return R.drawable.icon_checkbox_gray_error;
                } else {
                    return R.drawable.icon_checkbox_checked;
                }
            }
        });
        // Each column's second argument names the GameResult field it reads.
        Column column2 = new Column<String>("我的输入", "userInput");
        Column column3 = new Column<String>("正确单词", "wordAnswer");
        Column column4 = new Column<String>("音标", "wordSound");
        Column column5 = new Column<String>("中文含义", "wordMeans");
        // The table has an empty title; rows follow the order of gameResults, with answered words
        // first and padded ones after.
        TableData tableData = new TableData<GameResult>("", gameResults, column1, column2, column3, column4, column5);
        mTable.setTableData(tableData);

        mTable.getConfig().setContentStyle(new FontStyle(textSize, Color.BLACK));
        mTable.getConfig().setVerticalPadding(padding);
        mTable.getConfig().setHorizontalPadding(padding);
        mTable.getConfig().setColumnTitleBackground(new BaseBackgroundFormat(ContextCompat.getColor(getContext(), R.color.green_word_color)));
        mTable.getConfig().setColumnTitleVerticalPadding(padding);
        mTable.getConfig().setColumnTitleStyle(new FontStyle(textSize, ContextCompat.getColor(getContext(),R.color.qmui_config_color_white)));

        mTable.getConfig().setContentCellBackgroundFormat(new ICellBackgroundFormat<CellInfo>() {
            @Override
            public void drawBackground(Canvas c, Rect rect, CellInfo cellInfo, Paint paint) {
                // Fills even rows (0, 2, 4, ...) with the background colour, which gives
                // alternating stripes; odd rows draw no background.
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
        // 隐藏前面和上面的行列标识
        mTable.getConfig().setShowXSequence(false);
        mTable.getConfig().setShowYSequence(false);

        // 结果
        Integer winFlag = getArguments().getInt("winFlag");
        // Bundle.getInt returns 0 for a missing key, so an absent winFlag shows a draw and an
        // absent bonus leaves out the points.
        Integer bonus = getArguments().getInt("bonus");
        // The sign of winFlag picks the outcome: 0 is a draw, positive a win and negative a loss.
        // A bonus of 0 drops the point count; for example, winFlag 1 with bonus 5 shows the win
        // message with 5 points.
        if (winFlag == 0) {
            resultText.setText("平局");
        } else if (winFlag > 0) {
            if (bonus == 0) {
                resultText.setText("恭喜你赢了");
            } else {
                resultText.setText(String.format("恭喜你赢了%d个积分", bonus));
            }
        } else {
            if (bonus == 0) {
                resultText.setText("很遗憾你输了");
            } else {
                resultText.setText(String.format("很遗憾你输了%d个积分", bonus));
            }
        }
    }
}
