package cn.selmevo.model.home;

/**
 * One book of the home lists. peopleCount is filled by the app from the game server.
 */
public class BookItemModel {

    private String book;  // 书ID
    private String book_name;  // 书名
    private String type;  // 版本ID
    private String url;  // 封面图片地址
    private Integer peopleCount;

    public String getBook() {
        return book;
    }

    public void setBook(String book) {
        this.book = book;
    }

    public String getBook_name() {
        return book_name;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getPeopleCount() {
        return peopleCount;
    }

    public void setPeopleCount(Integer peopleCount) {
        this.peopleCount = peopleCount;
    }
}
