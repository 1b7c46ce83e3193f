/*
 * Response type that adds one list of BookArticleInfoModel entries to the fields of
 * ResponseCommon; the list is null until set and is stored by reference.
 */
package cn.selmevo.model.contest;

import cn.selmevo.model.ResponseCommon;

import java.util.List;

public class BookArticleListModel extends ResponseCommon {
    private List<BookArticleInfoModel> articleList;

    public List<BookArticleInfoModel> getArticleList() {
        return articleList;
    }

    public void setArticleList(List<BookArticleInfoModel> articleList) {
        this.articleList = articleList;
    }
}
