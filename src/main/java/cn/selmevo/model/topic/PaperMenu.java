/*
 * Holds one menu entry: a numeric menu type, title text, a position, and a topic number held as a
 * String, so that number need not be purely numeric.
 */
package cn.selmevo.model.topic;

public class PaperMenu {

    /**
     * Integer rather than int, so an unset type stays null.
     */
    private Integer menuType;
    private String titleContent;
    /**
     * Null until set, and no range is checked on it.
     */
    private Integer position;
    private String topicNumber;
    /**
     * @return menuType
     */
    public Integer getMenuType() {
        return menuType;
    }
    public void setMenuType(Integer menuType) {
        this.menuType = menuType;
    }
    /**
     * @return titleContent
     */
    public String getTitleContent() {
        return titleContent;
    }
    public void setTitleContent(String titleContent) {
        this.titleContent = titleContent;
    }
    /**
     * @return position
     */
    public Integer getPosition() {
        return position;
    }
    public void setPosition(Integer position) {
        this.position = position;
    }
    /**
     * @return topicNumber
     */
    public String getTopicNumber() {
        return topicNumber;
    }
    public void setTopicNumber(String topicNumber) {
        this.topicNumber = topicNumber;
    }
    
    
}
