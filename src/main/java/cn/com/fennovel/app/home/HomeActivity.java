/*
 * Hosts the home screen: a tab indicator over one frame, where each tab click builds a new
 * fragment for that tab. Startup refreshes the cached user from the API and starts the push and
 * update SDKs. onNewIntent lets other screens route the app back through here to restart, log out
 * or be kicked off. switchToTripFragment, from OnHomeOperateListener, jumps straight to the trip
 * tab at a given sub-page. A version dialog can download a new package through the system
 * DownloadManager.
 */
package cn.com.fennovel.app.home;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.api.response.UserResponse;
import cn.com.fennovel.app.core.BaseActivity;
import cn.com.fennovel.app.core.BaseFragment;
import cn.com.fennovel.app.fragment.TripFragment;
import cn.com.fennovel.app.log.LoginActivity;
import cn.com.fennovel.app.log.WelcomeActivity;
import cn.com.fennovel.app.model.User;
import cn.com.fennovel.app.model.UserInfo;
import cn.com.fennovel.app.model.Version;
import cn.com.fennovel.app.utils.FileUtils;
import cn.com.fennovel.app.utils.L;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.utils.Utils;
import cn.com.fennovel.app.widgets.tab.Tab;
import cn.com.fennovel.app.widgets.tab.TabIndicator;
import cn.jpush.android.api.JPushInterface;

import com.umeng.update.UmengUpdateAgent;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import retrofit.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import static cn.com.fennovel.app.constant.ConstantValues.ACTION_KICKOFF;
import static cn.com.fennovel.app.constant.ConstantValues.ACTION_LOGOUT;
import static cn.com.fennovel.app.constant.ConstantValues.ACTION_RESTART_APP_FROM_LAUNCHER;

/**
 * homeactivity主页 是一个tabhost 四个item
 */
public class HomeActivity extends BaseActivity implements TabIndicator.OnTabClickListener, OnHomeOperateListener {


    private TabIndicator tab_indicator;
    private ArrayList<Tab> tabs;
    private BaseFragment mCurrentFragment;
    /**
     * Time of the last back press that did not exit, used by onBackPressed.
     */
    private long lastExitTimeStamp;

    public UserInfo mUserInfo;
    private DownloadManager downManager;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_home, -1, TOOLBAR_MODE_HOME);

    }

    @Override
    protected void setUpView() {
        tab_indicator = (TabIndicator) findViewById(R.id.tab_indicator);
        tab_indicator.setOnTabClickListener(this);
    }

    @Override
    protected void setUpData() {

        mUserInfo = UserInfo.getInstance();

        // The order of this list fixes the tab indices used by onTabClick and by
        // switchToTripFragment's index 1.
        tabs = TabBuilder.build();
        tab_indicator.initializeData(tabs);
        tab_indicator.setCurrentTab(0);
        //update again
        fetchUser();

        //jpush
        JPushInterface.init(getApplicationContext());

        //umeng update
        UmengUpdateAgent.update(this);


    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents without this extra get -1 and fall to the default case, so a plain relaunch of
        // this screen changes nothing.
        int action = intent.getIntExtra("key_home_action", -1);
        switch (action) {
            case ACTION_RESTART_APP_FROM_LAUNCHER: // protect
                protectApp();
                break;
            case ACTION_LOGOUT: // logout
                logout();
                break;
            case ACTION_KICKOFF: // kick off
                kickOff();
                break;
            //home is default activity
            default:
                break;
        }
    }

    private void logout() {
        // logout and kickOff run the same steps: clear the cached user and token, open the login
        // screen, and finish this screen. protectApp goes to the welcome screen without clearing
        // the cache.
        reset();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    protected void protectApp() {
        L.e("home activity :protectApp");
        startActivity(new Intent(this, WelcomeActivity.class));
        finish();
    }

    @Override
    protected void kickOff() {
        reset();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    private void reset() {
        PubCache.getInstance().clear();
    }

    private void fetchUser() {

        final String token = PubCache.getInstance().getToken();

        Observable<Response<UserResponse>> request = getApiService().me(token);
        // The request runs on a new thread and both callbacks run on the main thread. A successful
        // body with null data leaves the cached user untouched. Passing an error action stops
        // RxJava from raising OnErrorNotImplementedException, and because that action is empty, a
        // network failure leaves the cached user as it was.
        request.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<UserResponse>>() {
                    @Override
                    public void call(Response<UserResponse> response) {
                        if (response.isSuccess()) {
                            User user = response.body().getData();
                            if (user != null) {
                                PubCache.getInstance().saveUser(user);
                            }
                        } else {
                            handleErrorMessage(false, response.errorBody());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * 显示新版本升级提醒
     */

    public void fetchNewVersion() {
        // Builds a Version locally with fixed fields instead of asking a server. A force_update of
        // 0 gives the dialog a dismiss button.
        final Version version = new Version();
        version.force_update = 0;
        version.need_update = 1;
        version.description = "need update";
        version.link = "https://shouji.360tpcdn.com//150706//5a9bec48b764a892df801424278a4285//com.mt.mtxx.mtxx_434.apk";
        showVersionDialog(version);
    }

    private void showVersionDialog(final Version version) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("新版本升级提醒")
                .setMessage(version.description)
                .setPositiveButton("点击升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        upgradeVersion(version);
                    }
                });
        // With force_update 0 the dialog gets a "not now" button and can be cancelled with back or
        // an outside tap. With any other value, upgrading is the only way out.
        if (version.force_update == 0) {
            builder.setNegativeButton("暂不升级", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setCancelable(true);
        } else {
            builder.setCancelable(false);
        }
        builder.show();
    }

    private void upgradeVersion(Version version) {

        // The download runs only on Wi-Fi and never while roaming, and shows a notification while
        // running. The file goes to this app's external Downloads folder, named by
        // FileUtils.getFileName from the link.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(version.link));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle(getString(R.string.app_name));
        request.setDescription(version.description);
        request.setAllowedOverRoaming(false);
        request.setDestinationInExternalFilesDir(this,
                Environment.DIRECTORY_DOWNLOADS, FileUtils.getFileName(version.link));
        downManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        downManager.enqueue(request);
    }

    /**
     * 切换主tab页面 home trip insurance my
     */
    @Override
    public void onTabClick(int index) {
        // The index comes from the indicator and is used unchecked against the four tabs
        // TabBuilder returns.
        Tab tab = tabs.get(index);
        setUpCurrentFragment(tab);
    }

    private void setUpCurrentFragment(Tab tab) {

        try {
            // Each tab's fragment class needs a public no-argument constructor. Each click creates
            // a new instance, so the previous tab's fragment state is not kept. If reflection
            // fails, the stack trace is printed and the frame keeps its old fragment.
            Constructor<? extends BaseFragment> con = tab.getFragment().getConstructor();
            mCurrentFragment = con.newInstance();

            // commitAllowingStateLoss does not throw if the activity has already saved its state,
            // but the change may be lost if that state is later restored.
            getSupportFragmentManager().beginTransaction().replace(R.id.mHomeFrame, mCurrentFragment)
                    .commitAllowingStateLoss();

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // The first press records the time and shows the "press again to exit" toast. For example,
        // presses at 0 ms and 1200 ms exit. Presses at 0 ms and 2000 ms only show the toast again
        // and reset the timer.
        if (System.currentTimeMillis() - lastExitTimeStamp < 1500) {
            super.onBackPressed();
        } else {
            lastExitTimeStamp = System.currentTimeMillis();
            Utils.showToast(getApplicationContext(), "再按一次退出程序");
        }
    }

    /**
     * 切换到行程tab 并且选中其中某个子页面
     *
     * @param which 子页面索引
     */
    @Override
    public void switchToTripFragment(int which) {
        // Moves the indicator to index 1, the trip tab in TabBuilder's order. The fragment is
        // built here with the sub-page index, because setUpCurrentFragment only uses the
        // no-argument constructor.
        tab_indicator.setCurrentTab(1, false);
        mCurrentFragment = TripFragment.newInstance(which);
        getSupportFragmentManager().beginTransaction().replace(R.id.mHomeFrame, mCurrentFragment)
                .commitAllowingStateLoss();
    }
}
