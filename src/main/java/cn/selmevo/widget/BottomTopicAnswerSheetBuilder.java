/*
 * Assembles a QMUIBottomSheet from an inflated layout with two text rows, filled from the strings
 * passed to setContent. build reads those fields at the moment it is called, so setContent must
 * come first, and each call to build makes a new sheet that is not yet shown.
 */
package cn.selmevo.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.selmevo.R;

import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

/**
 * Bottom sheet that shows a topic's answer and its analysis. A null part is left out.
 */
public class BottomTopicAnswerSheetBuilder {

    private Context mContext;
    private String mAnswer;
    private String mAnalyze;

    public BottomTopicAnswerSheetBuilder(Context context) {
        mContext = context;
    }

    public BottomTopicAnswerSheetBuilder setContent(String answer, String analyze) {
        mAnswer = answer;
        mAnalyze = analyze;
        return this;
    }

    public QMUIBottomSheet build() {
        QMUIBottomSheet bottomSheet = new QMUIBottomSheet(mContext);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_view_bottom_topic_answer, null);
        TextView answerView = contentView.findViewById(R.id.sheet_answer);
        TextView analyzeView = contentView.findViewById(R.id.sheet_analyze);
        // Only null hides a row; an empty string still shows the "答案：" label with nothing after
        // it.
        if (mAnswer == null) {
            answerView.setVisibility(View.GONE);
        } else {
            answerView.setText("答案：" + mAnswer);
        }
        if (mAnalyze == null) {
            analyzeView.setVisibility(View.GONE);
        } else {
            analyzeView.setText("解析：" + mAnalyze);
        }
        // The layout becomes the sheet's body, and showing the returned sheet is left to the
        // caller.
        bottomSheet.addContentView(contentView);
        return bottomSheet;
    }
}
