package cn.com.fennovel.app.log;

import android.content.Intent;
import android.os.Bundle;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.core.AppStatusTracker;
import cn.com.fennovel.app.core.BaseActivity;
import cn.com.fennovel.app.home.HomeActivity;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.utils.Utils;

import static cn.com.fennovel.app.constant.ConstantValues.STATUS_OFFLINE;
import static cn.com.fennovel.app.constant.ConstantValues.STATUS_ONLINE;

/**
 * Launcher. Opens the home screen when a token is cached, otherwise the login screen, and closes.
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A new process starts as force-killed. The status is set here, before BaseActivity checks
        // it, or this screen would be sent home and back here again.
        boolean hasToken = !Utils.isBlank(PubCache.getInstance().getToken());
        AppStatusTracker.getInstance().setAppStatus(hasToken ? STATUS_ONLINE : STATUS_OFFLINE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_welcome, -1, TOOLBAR_MODE_NONE);
    }

    @Override
    protected void setUpView() {

    }

    @Override
    protected void setUpData() {
        if (Utils.isBlank(PubCache.getInstance().getToken())) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            startActivity(new Intent(this, HomeActivity.class));
        }
        finish();
    }
}
