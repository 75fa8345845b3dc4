// Stand-in for the Mobvista SDK's MVSDKContext (not the real library): called members only.
package com.mobvista.msdk.base.controller;

public class MVSDKContext {

    private static final MVSDKContext INSTANCE = new MVSDKContext();

    private String appId;

    public static MVSDKContext getInstance() {
        return INSTANCE;
    }

    public String getAppId() {
        return appId;
    }
}
