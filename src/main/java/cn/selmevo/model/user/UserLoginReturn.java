/*
 * Response wrapper adding one UserLoginResult, storeData, to ResponseCommon; storeData stays null
 * until set.
 */
package cn.selmevo.model.user;

import cn.selmevo.model.ResponseCommon;

public class UserLoginReturn extends ResponseCommon {

    private UserLoginResult storeData;

    /**
     * @return storeData
     */
    public UserLoginResult getStoreData() {
        return storeData;
    }

    public void setStoreData(UserLoginResult storeData) {
        this.storeData = storeData;
    }

}
