// Stand-in for the Umeng social SDK (com.umeng.socialize.controller.UMSocialService). It does not
// do the real service's work: its config holds no sign-in handler.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SocializeConfig;

public class UMSocialService {

    private final SocializeConfig config = new SocializeConfig();

    public SocializeConfig getConfig() {
        return config;
    }
}
