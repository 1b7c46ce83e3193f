/*
 * Runs on the UI thread to turn one unit's article list into section items. It hands them to the
 * fragment's section adapter, which fills the section the observer was created for.
 */
package cn.selmevo.fragment.contest;

import cn.selmevo.model.ResponseData;
import cn.selmevo.model.contest.ContestArticleVO;
import cn.selmevo.model.section.SectionItem;

import java.util.ArrayList;
import java.util.List;

class ArticleListUpdater implements Runnable {
    final ArticleListObserver observer;
    final ResponseData response;

    ArticleListUpdater(ArticleListObserver observer, ResponseData response) {
        this.observer = observer;
        this.response = response;
    }

    @Override
    public void run() {
        ArrayList<SectionItem> itemList = new ArrayList<SectionItem>();

        // The response is stored as a raw ResponseData, so the result needs an unchecked cast; an
        // empty list finishes the section with no items.
        List<ContestArticleVO> list = (List<ContestArticleVO>) response.getResult();

        for(ContestArticleVO item: list) {
            List<SectionItem> children = observer.callback.fragment.buildSectionItems(item);
            // Each article becomes an item carrying its nested articles, which the fragment
            // builds, or null when it has none.
            SectionItem sectionItem = new SectionItem(item.getArticleId(), item.getArticleName(), true, children);
            itemList.add(sectionItem);
        }

        // Completes the pending load for exactly the section that requested it.
        observer.callback.fragment.sectionAdapter.finishLoadMore(observer.section, itemList, observer.loadMore, false);
    }
}
