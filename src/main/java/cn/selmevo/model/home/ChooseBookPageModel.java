/*
 * Carries what the book-choosing page needs on top of the inherited error code and message: every
 * book, the category menu, and books grouped under string keys. Each of the three fields stays
 * null until its setter is called.
 */
package cn.selmevo.model.home;

import cn.selmevo.model.ResponseCommon;

import java.util.List;
import java.util.Map;

/**
 * 选书页面需要的model
 */
public class ChooseBookPageModel extends ResponseCommon {

    private List<BookItemModel> allBookInfo;


    private List<CategoryItemModel> menuInfo;

    /**
     * Each String key maps to its own list of books; get on a key with no entry returns null
     * rather than an empty list.
     */
    private Map<String, List<BookItemModel>> menuBooks;

    public List<BookItemModel> getAllBookInfo() {
        return allBookInfo;
    }

    public void setAllBookInfo(List<BookItemModel> allBookInfo) {
        this.allBookInfo = allBookInfo;
    }

    public List<CategoryItemModel> getMenuInfo() {
        return menuInfo;
    }

    public void setMenuInfo(List<CategoryItemModel> menuInfo) {
        this.menuInfo = menuInfo;
    }

    public Map<String, List<BookItemModel>> getMenuBooks() {
        return menuBooks;
    }

    public void setMenuBooks(Map<String, List<BookItemModel>> menuBooks) {
        this.menuBooks = menuBooks;
    }
}
