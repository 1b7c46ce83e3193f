/*
 * Reply model for an update check: a flag that says whether to upgrade, a message, the new
 * version's name and a download url. Only the flag is primitive; the three strings may be null.
 */
package cn.selmevo.model.user;

import cn.selmevo.model.ResponseCommon;

/**
 * App upgrade check.
 */
public class UpgradeMessageReturn extends ResponseCommon {

    /**
     * A primitive boolean, so if it is never set it stays false, which reads as no upgrade.
     */
    private boolean upgradeFlag;
    private String message;
    private String versionName;
    private String url;

    public boolean isUpgradeFlag() {
        return upgradeFlag;
    }

    public void setUpgradeFlag(boolean upgradeFlag) {
        this.upgradeFlag = upgradeFlag;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
