// Stand-in for the Umeng social SDK (com.umeng.socialize.controller.UMServiceFactory). It does not
// do the real service's work: the service it hands out signs nobody in.
package com.umeng.socialize.controller;

public class UMServiceFactory {

    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }
}
