/*
 * Builds the dialog body by inflating a layout and filling its vertical container with one
 * TextView per line, in a three-level outline. setArticleList has to be called before the dialog
 * is created, because the list is read only in onCreateContent. createLine gives every row the
 * same text size and vertical padding, so the levels differ only in boldness and in a left indent
 * of 0, 8 or 16 dp.
 */
package cn.selmevo.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selmevo.R;
import cn.selmevo.model.topic.ApiDigitalStudyDetailResultVO;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogBuilder;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogView;

import java.util.List;

/**
 * Dialog listing the recommended articles of a study detail: each article name, then its groups,
 * then the title and text of every study entry in a group.
 */
public class ArticleListDialogBuilder extends QMUIDialogBuilder<ArticleListDialogBuilder> {

    private List<ApiDigitalStudyDetailResultVO.ArticleInfo> articleList;

    public ArticleListDialogBuilder(Context context) {
        super(context);
    }

    public ArticleListDialogBuilder setArticleList(List<ApiDigitalStudyDetailResultVO.ArticleInfo> articleList) {
        this.articleList = articleList;
        return this;
    }

    @Override
    protected View onCreateContent(QMUIDialog dialog, QMUIDialogView rootView, Context context) {
        View baseRootView = LayoutInflater.from(context).inflate(R.layout.dialog_view_article_list, null);
        LinearLayout contentView = baseRootView.findViewById(R.id.article_list_content);
        // A null or empty list still gets one plain placeholder line, so the dialog is never
        // blank.
        if (articleList == null || articleList.isEmpty()) {
            contentView.addView(createLine(context, "暂无推荐文章", false, 0));
            return baseRootView;
        }
        for (ApiDigitalStudyDetailResultVO.ArticleInfo article : articleList) {
            contentView.addView(createLine(context, article.getArticleName(), true, 0));
            // A missing group list leaves only the article name, and the loop moves on to the next
            // article.
            if (article.getGroupList() == null) {
                continue;
            }
            for (ApiDigitalStudyDetailResultVO.GroupStudyInfo group : article.getGroupList()) {
                contentView.addView(createLine(context, group.getTitle(), true, 8));
                if (group.getStudyInfoList() == null) {
                    continue;
                }
                for (ApiDigitalStudyDetailResultVO.StudyInfo studyInfo : group.getStudyInfoList()) {
                    // Entry lines join title and detail with a full-width colon, e.g. title "Tip"
                    // and detail "Read aloud" give "Tip：Read aloud".
                    contentView.addView(createLine(context, studyInfo.getTitle() + "：" + studyInfo.getDetailInfo(), false, 16));
                }
            }
        }
        return baseRootView;
    }

    private TextView createLine(Context context, String text, boolean bold, int indentDp) {
        TextView line = new TextView(context);
        line.setText(text);
        line.setTextSize(15);
        if (bold) {
            line.setTypeface(Typeface.DEFAULT_BOLD);
        }
        // Padding is given in dp and converted to pixels for the device, so the 4 dp above and
        // below keep the same physical size at any density.
        int padding = QMUIDisplayHelper.dp2px(context, 4);
        line.setPadding(QMUIDisplayHelper.dp2px(context, indentDp), padding, 0, padding);
        return line;
    }
}
