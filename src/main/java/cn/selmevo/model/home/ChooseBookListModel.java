/*
 * Response for a list of books, adding the book list to the inherited error code and message.
 */
package cn.selmevo.model.home;

import cn.selmevo.model.ResponseCommon;

import java.util.List;

public class ChooseBookListModel extends ResponseCommon {
    /**
     * Null until the setter is called, so callers should check it before iterating.
     */
    private List<BookItemModel> bookInfo;

    /**
     * 正常情况下返回 {"errCde":"0000","errMsg":"成功#","bookInfo":[{"bookId":"","categoryId":"","bookName":"","icon":""}]}
     * @return 书列表
     */
    public List<BookItemModel> getBookInfo() {
        return bookInfo;
    }

    public void setBookInfo(List<BookItemModel> bookInfo) {
        this.bookInfo = bookInfo;
    }
}
