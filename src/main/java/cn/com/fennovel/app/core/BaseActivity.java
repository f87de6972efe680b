/*
 * Base screen for every activity. onCreate first checks the app status tracked by
 * AppStatusTracker. If the app was force-killed or kicked off, it sends the user to HomeActivity
 * with an action extra and never builds the screen. Otherwise it runs the three abstract setup
 * steps in a fixed order. setContentView is wrapped to wire the toolbar title and back button by
 * mode. Starts and finishes are wrapped to pick a forward or backward slide, and shared handlers
 * turn request failures into logs, toasts or a kick-off.
 */
package cn.com.fennovel.app.core;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.api.Client;
import cn.com.fennovel.app.api.Service;
import cn.com.fennovel.app.home.HomeActivity;
import cn.com.fennovel.app.utils.L;
import cn.com.fennovel.app.utils.Utils;

import com.squareup.okhttp.ResponseBody;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

import static cn.com.fennovel.app.constant.ConstantValues.ACTION_KICKOFF;
import static cn.com.fennovel.app.constant.ConstantValues.ACTION_RESTART_APP_FROM_LAUNCHER;
import static cn.com.fennovel.app.constant.ConstantValues.KEY_HOME_ACTION;
import static cn.com.fennovel.app.constant.ConstantValues.STATUS_FORCEKILLED;
import static cn.com.fennovel.app.constant.ConstantValues.STATUS_KICKOFF;

/**
 * Implementing Action1<Throwable> lets the activity itself be passed as the error callback of an
 * Rx subscribe call, which lands in call(Throwable).
 */
public abstract class BaseActivity extends AppCompatActivity implements Action1<Throwable> {


    /**
     * In HOME and CUSTOM modes the toolbar views are not looked up, so toolbar_title and
     * toolbar_back stay null.
     */
    public static final int TOOLBAR_MODE_BACK = 1;
    public static final int TOOLBAR_MODE_DRAWER = 2;
    public static final int TOOLBAR_MODE_HOME = 3;
    public static final int TOOLBAR_MODE_NONE = 4;
    public static final int TOOLBAR_MODE_CUSTOM = 5;

    private int toolbar_mode = TOOLBAR_MODE_BACK;

    protected ImageView toolbar_back;
    protected TextView toolbar_title;

    /**
     * True only while backToHome(Intent) runs, so startActivity can choose the backward slide for
     * that single start.
     */
    private boolean isBackToHome;
    /**
     * Requests a screen adds here are unsubscribed in onDestroy, so no reply reaches a destroyed
     * screen.
     */
    protected CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // In both redirect branches, setUpContentView, setUpView and setUpData never run, so every
        // view a subclass assigns there stays null for this instance.
        if (AppStatusTracker.getInstance().getAppStatus() == STATUS_FORCEKILLED) {
            protectApp();
        } else if (AppStatusTracker.getInstance().getAppStatus() == STATUS_KICKOFF) {
            kickOff();
        } else {
            // The order matters: the layout must be set before setUpView can find views, and data
            // is loaded only after the views exist.
            setUpContentView();
            setUpView();
            setUpData();
        }
    }

    /**
     * Each call builds a fresh Client and service; nothing is cached between calls.
     */
    public Service getApiService() {
        return new Client().newService();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This call is paired with MobclickAgent.onPause so the analytics library can time each
        // visit to the page.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once a CompositeSubscription is unsubscribed, RxJava also unsubscribes anything added to
        // it later.
        subscriptions.unsubscribe();
    }

    @Override
    public void setContentView(int layoutResID) {
        // A title id of -1 leaves the layout's own title text alone, because setUpTitle only
        // applies positive ids.
        setContentView(layoutResID, -1, TOOLBAR_MODE_BACK);
    }

    public void setContentView(int layoutResID, int titleResId) {
        setContentView(layoutResID, titleResId, TOOLBAR_MODE_BACK);
    }

    public void setContentView(int layoutResID, int titleResId, int mode) {
        super.setContentView(layoutResID);

        // For the remaining modes, the layout must contain R.id.toolbar_title and
        // R.id.toolbar_back, or setUpMode and setUpTitle fail on a null view.
        if(!(mode == TOOLBAR_MODE_HOME || mode == TOOLBAR_MODE_CUSTOM)){
            toolbar_title = (TextView) findViewById(R.id.toolbar_title);
            toolbar_back = (ImageView) findViewById(R.id.toolbar_back);
            setUpMode(mode);
            setUpTitle(titleResId);
        }
    }

    protected abstract void setUpContentView();

    protected abstract void setUpView();

    protected abstract void setUpData();

    public void setUpTitle(int titleResId) {
        // An id of 0 or below means "keep the current text", so the -1 default never reaches
        // setText.
        if (titleResId > 0) {
            toolbar_title.setText(titleResId);
        }
    }

    public void setUpMode(int mode) {
        toolbar_mode = mode;
        // DRAWER behaves exactly like BACK here. HOME, CUSTOM and any unknown mode leave the back
        // button as the layout set it.
        if (mode == TOOLBAR_MODE_BACK || mode == TOOLBAR_MODE_DRAWER) {
            toolbar_back.setVisibility(View.VISIBLE);
            toolbar_back.setImageResource(R.drawable.button_back);
            toolbar_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNavigateClick();
                }
            });
        } else if (mode == TOOLBAR_MODE_NONE) {
            toolbar_back.setVisibility(View.GONE);
        }
    }

    /**
     * Subclasses override this to change what the toolbar back button does; by default it just
     * closes the screen.
     */
    public void onNavigateClick() {
        finish();
    }

    /**
     * This activity is not finished here. Only HomeActivity is started, with the restart action
     * and the backward slide.
     */
    protected void protectApp() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra(KEY_HOME_ACTION, ACTION_RESTART_APP_FROM_LAUNCHER);
        backToHome(intent);
    }

    /**
     * The tracked app status is left as it is; this method only navigates home with the kick-off
     * action.
     */
    protected void kickOff() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra(KEY_HOME_ACTION, ACTION_KICKOFF);
        backToHome(intent);
    }

    /**
     * Subclasses return false to keep the system's default animation when starting other screens.
     */
    protected boolean needPendingTransition() {
        return true;
    }

    /**
     * Set by any start and never reset. After this instance has started another screen, finish()
     * skips its own back slide.
     */
    private boolean isStartActivity;

    @Override
    public void startActivity(Intent intent) {
        // overridePendingTransition only affects the transition started just before it, so it must
        // follow super.startActivity.
        super.startActivity(intent);
        isStartActivity = true;
        if (needPendingTransition()) {
            if (this.isBackToHome) {
                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            } else {
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        isStartActivity = true;
        if (needPendingTransition()) {
            // Starts for a result always slide forward, even when isBackToHome is set.
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
    }

    public void backToHome() {
        backToHome(new Intent(this, HomeActivity.class));
    }

    /**
     * The flag holds only for this start, so later startActivity calls from this instance use the
     * forward slide again.
     */
    public void backToHome(Intent intent) {
        this.isBackToHome = true;
        startActivity(intent);
        this.isBackToHome = false;
    }

    @Override
    public void finish() {
        super.finish();
        // The back slide plays only if this instance never started another screen.
        if (!isStartActivity) {
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        }
    }

    /**
     * Every Throwable gets the same treatment: a stack trace, a log line, and a generic
     * network-error toast.
     */
    @Override
    public void call(Throwable throwable) {
        throwable.printStackTrace();
        L.e("error:" + throwable.getMessage());
        Utils.showToast(getApplicationContext(), R.string.toast_internet_error);
    }

    /**
     * 自定义 Throwable 处理逻辑
     */
    protected void handleThrowable(Throwable throwable) {
        // The default simply delegates to call, so a subclass can change error handling in one
        // place.
        call(throwable);
    }

    protected void handleErrorMessage(ResponseBody response) {
        handleErrorMessage(true, response);
    }

    /**
     * ResponseBody.bytes() reads and consumes the whole body, so the same body cannot be handled
     * twice. A body such as {"code":401,"msg":"…"} triggers kickOff and a toast even when toast is
     * false. A body that is not JSON throws inside the try, is only logged, and shows no toast.
     */
    protected void handleErrorMessage(boolean toast, ResponseBody response) {
        if (response != null) {
            try {
                String str = new String(response.bytes());
                L.e("request error" + str);
                JSONObject object = new JSONObject(str);
                // optInt returns 0 when "code" is missing, so only an explicit 401 kicks the user
                // off.
                if (object.optInt("code") == 401) {
                    kickOff();
                    toast = true;
                }
                if (toast) {
                    String msg = object.optString("msg");
                    Utils.showToast(getApplicationContext(), msg);
                }
            } catch (Exception e) {
                L.e(e.getMessage());
            }
        }
    }
}
