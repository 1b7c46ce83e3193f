/*
 * Maps a sub-title record for Gson. The @SerializedName annotations bind the snake_case JSON keys
 * title_id, title_order and title_content to camelCase fields, while id has no annotation and
 * binds to a key named id.
 */
package cn.selmevo.model.topic;

import com.google.gson.annotations.SerializedName;

public class SubTitleModel {
    @SerializedName("title_id")
    private Integer titleId;
    /**
     * @return titleId
     */
    public Integer getTitleId() {
        return titleId;
    }
    public void setTitleId(Integer titleId) {
        this.titleId = titleId;
    }
    /**
     * The order is kept as a String, so sorting it as text puts "10" before "2" unless a caller
     * parses it first.
     */
    @SerializedName("title_order")
    private String titleOrder;
    @SerializedName("title_content")
    private String titleContent;
    private Integer id;
    /**
     * @return titleOrder
     */
    public String getTitleOrder() {
        return titleOrder;
    }
    public void setTitleOrder(String titleOrder) {
        this.titleOrder = titleOrder;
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
     * @return id
     */
    public Integer getId() {
        return id;
    }
    public void setId(Integer id) {
        this.id = id;
    }
    
    
}
