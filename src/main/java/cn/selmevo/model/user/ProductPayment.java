/*
 * Gson-bound product row with an id, a display price and duration, a memo, and a vipType code.
 * @SerializedName maps the keys show_price, show_duration, memo and vip_type, while id binds by
 * its own name.
 */
package cn.selmevo.model.user;

import com.google.gson.annotations.SerializedName;

public class ProductPayment {

    /**
     * No annotation, so Gson matches a key named exactly id.
     */
    private Integer id;
    
       
      /** 
     * @return id 
     */
    public Integer getId() {
        return id;
    }
    /**
     * @param id id
     */
    public void setId(Integer id) {
        this.id = id;
    }
    /** 
     * @return showPrice 
     */
    public String getShowPrice() {
        return showPrice;
    }
    /**
     * @param showPrice showPrice
     */
    public void setShowPrice(String showPrice) {
        this.showPrice = showPrice;
    }
    /** 
     * @return showDuration 
     */
    public String getShowDuration() {
        return showDuration;
    }
    /**
     * @param showDuration showDuration
     */
    public void setShowDuration(String showDuration) {
        this.showDuration = showDuration;
    }
    /**
     * The price is kept as display text, and no numeric parsing or currency handling happens here.
     */
    @SerializedName("show_price")
    private String showPrice;
    @SerializedName("show_duration")
    private String showDuration;
    /**
     * The annotation names the same key, memo, that Gson would use without it.
     */
    @SerializedName("memo")
    private String memo;
    /** 
     * @return memo 
     */
    public String getMemo() {
        return memo;
    }
    /**
     * @param memo memo
     */
    public void setMemo(String memo) {
        this.memo = memo;
    }
    /**
     * Integer, so a missing vip_type key leaves null rather than 0.
     */
    @SerializedName("vip_type")
    private Integer vipType;
    /** 
     * @return vipType 
     */
    public Integer getVipType() {
        return vipType;
    }
    /**
     * @param vipType vipType
     */
    public void setVipType(Integer vipType) {
        this.vipType = vipType;
    }
    
}
