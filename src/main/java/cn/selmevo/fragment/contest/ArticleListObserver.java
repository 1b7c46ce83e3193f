/*
 * Receives the article list for one unit section and posts an ArticleListUpdater to the activity's
 * UI thread. The observer carries the section, the load direction flag and the callback that leads
 * back to the owning fragment.
 */
package cn.selmevo.fragment.contest;

import android.content.Context;

import cn.selmevo.model.ResponseData;
import cn.selmevo.model.contest.ContestArticleVO;
import cn.selmevo.rpc.helper.BaseObserver;

import com.qmuiteam.qmui.widget.section.QMUISection;

import java.util.List;

/**
 * 课文列表请求观察者
 *
 */
class ArticleListObserver extends BaseObserver<ResponseData<List<ContestArticleVO>>> {
    final SectionCallback callback;
    final QMUISection section;
    /**
     * Passed through unchanged to finishLoadMore as its load-before flag.
     */
    final boolean loadMore;

    ArticleListObserver(SectionCallback callback, Context ctx, QMUISection section, boolean loadMore) {
        super(ctx);

        this.callback = callback;
        this.section = section;
        this.loadMore = loadMore;
    }

    @Override
    protected void onHandleSuccess(final ResponseData<List<ContestArticleVO>> response) {
        // 根据页面展示规则来组装数据
        callback.fragment.getActivity().runOnUiThread(new ArticleListUpdater(this, response));
    }

}
