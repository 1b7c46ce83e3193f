package com.tencent.tauth;

import android.content.Context;

/**
 * Stands in for the QQ Open SDK's Tencent entry point: only createInstance, whose result the app
 * keeps but never uses.
 */
public class Tencent {

    private Tencent() {
    }

    public static synchronized Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent();
    }
}
