/*
 * Reply model that adds smsCode to ResponseCommon; the code is kept as text, so leading zeros
 * survive.
 */
package cn.selmevo.model.user;

import cn.selmevo.model.ResponseCommon;

/**
 * SMS code sent to a mobile.
 */
public class SmsCodeReturn extends ResponseCommon {

    private String smsCode;

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }
}
