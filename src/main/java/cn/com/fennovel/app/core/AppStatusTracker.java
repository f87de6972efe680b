/*
 * Holds one status int for the whole process. init must run before getInstance, which returns null
 * until then. Each new instance starts at STATUS_FORCEKILLED until some caller sets another
 * status.
 */
package cn.com.fennovel.app.core;

import android.app.Application;

import cn.com.fennovel.app.constant.ConstantValues;

/**
 * 应用状态。进程被杀后重建时从 STATUS_FORCEKILLED 开始，恢复的页面会回到首页再由 WelcomeActivity 重新启动。
 */
public class AppStatusTracker {

    private static AppStatusTracker instance;

    private int appStatus = ConstantValues.STATUS_FORCEKILLED;

    private AppStatusTracker() {
    }

    public static void init(Application application) {
        instance = new AppStatusTracker();
    }

    public static AppStatusTracker getInstance() {
        return instance;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
