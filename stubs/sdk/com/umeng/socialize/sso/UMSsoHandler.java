// Stand-in for the Umeng social SDK's single sign-on handler (com.umeng.socialize.sso.UMSsoHandler).
// It does not do the real service's work: it never signs in and ignores the callback.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
