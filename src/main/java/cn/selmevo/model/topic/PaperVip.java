package cn.selmevo.model.topic;

import cn.selmevo.model.ResponseCommon;

/**
 * VIP check of a paper or video.
 */
public class PaperVip extends ResponseCommon {

    private boolean vip;

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }
}
