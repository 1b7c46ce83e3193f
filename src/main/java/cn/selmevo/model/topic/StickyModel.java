/*
 * Mutable state for the pinned header of a paper: the list position it belongs to, a title, an
 * optional button and the topic fields shown with it. Every setter stores its value as given, so
 * whoever fills the object must keep the fields consistent with one another.
 */
package cn.selmevo.model.topic;

/**
 * Header that sticks at the top of a paper while its topic scrolls by; kept in TopicCache.
 */
public class StickyModel {

    /**
     * A primitive int, so an unset position reads as 0, which is the first row, rather than null.
     */
    private int position;
    private String title;
    /**
     * showButton and buttonText are independent; hiding the button does not clear its text, and
     * setting the text does not show the button.
     */
    private boolean showButton;
    private String buttonText;
    private boolean listenFlag;
    /**
     * The topic fields are boxed or text and stay null until set, so unboxing an unset topicId
     * throws a NullPointerException.
     */
    private Integer topicId;
    private String topicOrder;
    private String topicContent;
    private String url;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isShowButton() {
        return showButton;
    }

    public void setShowButton(boolean showButton) {
        this.showButton = showButton;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public boolean isListenFlag() {
        return listenFlag;
    }

    public void setListenFlag(boolean listenFlag) {
        this.listenFlag = listenFlag;
    }

    public Integer getTopicId() {
        return topicId;
    }

    public void setTopicId(Integer topicId) {
        this.topicId = topicId;
    }

    public String getTopicOrder() {
        return topicOrder;
    }

    public void setTopicOrder(String topicOrder) {
        this.topicOrder = topicOrder;
    }

    public String getTopicContent() {
        return topicContent;
    }

    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
