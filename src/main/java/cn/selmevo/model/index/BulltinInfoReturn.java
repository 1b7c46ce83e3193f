/*
 * Response for the notice on the index screen: its text, its URL and whether to show it, alongside
 * the inherited error code and message.
 */
package cn.selmevo.model.index;

import cn.selmevo.model.ResponseCommon;

public class BulltinInfoReturn extends ResponseCommon {
    private String bulletinInfo;
    private String bulletinUrl;

    /**
     * A boxed Boolean, so it can be null as well as true or false; using a null value directly in
     * an if condition throws on unboxing.
     */
    private Boolean showBulletin;


    public String getBulletinInfo() {
        return bulletinInfo;
    }

    public void setBulletinInfo(String bulletinInfo) {
        this.bulletinInfo = bulletinInfo;
    }

    public String getBulletinUrl() {
        return bulletinUrl;
    }

    public void setBulletinUrl(String bulletinUrl) {
        this.bulletinUrl = bulletinUrl;
    }

    public Boolean getShowBulletin() {
        return showBulletin;
    }

    public void setShowBulletin(Boolean showBulletin) {
        this.showBulletin = showBulletin;
    }
}
