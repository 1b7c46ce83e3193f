/*
 * Response wrapper for bonus details: a list of BonusDetail records, their count, a lastPage
 * marker and several bonus amounts. All the amounts and lastPage are Strings, so any arithmetic or
 * comparison needs the caller to parse them first. bonusDetailCount is set separately from the
 * list and is never checked against its size.
 */
package cn.selmevo.model.user;

import cn.selmevo.model.ResponseCommon;

import java.util.List;

public class BonusDetailReturn extends ResponseCommon {

    /**
     * Integer, so null when unset. It is not derived from bonusDetail, and the two can disagree.
     */
    private Integer bonusDetailCount;
    /**
     * A String rather than a boolean, so callers must compare its text, and no parsing happens
     * here.
     */
    private String lastPage;
    /**
     * Amounts are held as text. Parsing them with BigDecimal keeps a value such as "0.50" exact,
     * whereas a double would not.
     */
    private String singleBonus;
    private String doubleBonus;
    /**
     * Null until set, not an empty list.
     */
    private List<BonusDetail> bonusDetail;
    /**
     * Also textual, and no sum of singleBonus, doubleBonus and eventBonus is computed into it.
     */
    private String bonusAmt;
    private String eventBonus;
    
    /** 
     * @return eventBonus 
     */
    public String getEventBonus() {
        return eventBonus;
    }

    /**
     * @param eventBonus
     *            eventBonus
     */
    public void setEventBonus(String eventBonus) {
        this.eventBonus = eventBonus;
    }

    /** 
     * @return singleBonus 
     */
    public String getSingleBonus() {
        return singleBonus;
    }

    /**
     * @param singleBonus
     *            singleBonus
     */
    public void setSingleBonus(String singleBonus) {
        this.singleBonus = singleBonus;
    }

    /** 
     * @return doubleBonus 
     */
    public String getDoubleBonus() {
        return doubleBonus;
    }

    /**
     * @param doubleBonus
     *            doubleBonus
     */
    public void setDoubleBonus(String doubleBonus) {
        this.doubleBonus = doubleBonus;
    }

    /** 
     * @return bonusAmt 
     */
    public String getBonusAmt() {
        return bonusAmt;
    }

    /**
     * @param bonusAmt
     *            bonusAmt
     */
    public void setBonusAmt(String bonusAmt) {
        this.bonusAmt = bonusAmt;
    }

    /** 
     * @return bonusDetail 
     */
    public List<BonusDetail> getBonusDetail() {
        return bonusDetail;
    }

    /**
     * @param bonusDetail
     *            bonusDetail
     */
    public void setBonusDetail(List<BonusDetail> bonusDetail) {
        this.bonusDetail = bonusDetail;
    }

    /** 
     * @return lastPage 
     */
    public String getLastPage() {
        return lastPage;
    }

    /**
     * @param lastPage
     *            lastPage
     */
    public void setLastPage(String lastPage) {
        this.lastPage = lastPage;
    }

    /** 
     * @return bonusDetailCount 
     */
    public Integer getBonusDetailCount() {
        return bonusDetailCount;
    }

    /**
     * @param bonusDetailCount
     *            bonusDetailCount
     */
    public void setBonusDetailCount(Integer bonusDetailCount) {
        this.bonusDetailCount = bonusDetailCount;
    }

}
