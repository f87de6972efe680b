// Stand-in for the Umeng social SDK's service config (com.umeng.socialize.bean.SocializeConfig).
// It does not do the real service's work: no sign-in handler is ever registered, so none is found.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
