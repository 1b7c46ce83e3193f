package cn.selmevo.util;

import cn.selmevo.R;

public class UserUtil {

    /**
     * Users have no picture of their own: every player shows the default avatar.
     */
    public static int getUserAvatar() {
        return R.mipmap.def_avatar;
    }
}
