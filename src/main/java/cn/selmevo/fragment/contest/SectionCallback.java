/*
 * Connects the sticky section adapter to the unit list fragment. When a unit section asks for
 * data, it requests that unit's articles and lets ArticleListObserver fill the section. A click on
 * an article goes through the fragment's VIP check, and a click on a unit header folds or unfolds
 * it.
 */
package cn.selmevo.fragment.contest;

import cn.selmevo.model.section.SectionHeader;
import cn.selmevo.model.section.SectionItem;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.param.contest.ContestBookParam;
import cn.selmevo.rpc.util.ApiHttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;

import com.qmuiteam.qmui.widget.section.QMUISection;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter;

/**
 * 单元列表的加载及点击回调
 */
class SectionCallback implements QMUIStickySectionAdapter.Callback<SectionHeader, SectionItem> {
    final SubjectUnitListFragment fragment;

    SectionCallback( SubjectUnitListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void loadMore(QMUISection<SectionHeader, SectionItem> section, boolean isLoadMoreBefore) {
        // A section that already holds items is not fetched again, so a unit's articles are
        // requested only while its section is empty.
        if(section.getItemCount() > 0) {
            return;
        }

        ContestBookParam param = new ContestBookParam();
        param.setBookId(fragment.bookId);
        // The header id is the unit id set when the fragment built the sections from the unit
        // list.
        param.setUnitId(section.getHeader().getId());

        // The request is bound to the activity's lifecycle, not the fragment's, and the section
        // plus direction flag travel with the observer.
        ApiHttpClient.getContestService(fragment.getContext()).contestArticleList(param)
                .compose(RxSchedulers.compose())
                .as(RxLifecycleUtils.bindLifecycle(fragment.getActivity()))
                .subscribe(new ArticleListObserver(this, fragment.getContext(), section, isLoadMoreBefore));
    }

    @Override
    public void onItemClick(QMUIStickySectionAdapter.ViewHolder holder, int position) {
        // 1 为课文条目，0 为单元头
        if (holder.getItemViewType() == 1) {
            SectionItem sectionItem = fragment.sectionAdapter.getSectionItem(position);
            fragment.checkVipAndOpen(sectionItem);
        } else if (holder.getItemViewType() == 0) {
            // Header taps toggle the fold state at the holder's current adapter position rather
            // than the passed position.
            fragment.sectionAdapter.toggleFold(holder.getAdapterPosition(), false);
        }
    }

    @Override
    public boolean onItemLongClick(QMUIStickySectionAdapter.ViewHolder holder, int position) {
        // Returning true consumes long presses so they trigger nothing further.
        return true;
    }
}
