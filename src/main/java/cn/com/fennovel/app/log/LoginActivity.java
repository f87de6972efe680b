/*
 * Login screen that binds the phone and password fields and their buttons, and on confirm posts
 * the credentials, plus a cached push token when present, to the login endpoint off the UI thread.
 * A successful reply that carries a user stores the Bearer-prefixed token and the user in
 * PubCache, marks the app online and replaces this screen with HomeActivity. A failed reply goes
 * to handleErrorMessage. The other buttons open registration or password recovery, or clear a
 * field, and onActivityResult forwards results to the social SDK's SSO handler.
 */
package cn.com.fennovel.app.log;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.core.AppStatusTracker;
import cn.com.fennovel.app.core.BaseActivity;
import cn.com.fennovel.app.home.HomeActivity;
import cn.com.fennovel.app.model.LoginUser;
import cn.com.fennovel.app.model.User;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.utils.Utils;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;

import retrofit.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import static cn.com.fennovel.app.constant.ConstantValues.STATUS_ONLINE;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "LoginActivity";

    private Button mButton_sure, mButton_register, mButton_forget, mButton_canncalPhone, mButton_canncalPassword;
    private EditText mEditText_phone, mEditText_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void setUpContentView() {
        // Uses the three-argument overload with TOOLBAR_MODE_NONE, whereas the register and
        // recovery screens pass only layout and title.
        setContentView(R.layout.activity_login, R.string.login, TOOLBAR_MODE_NONE);
    }

    @Override
    protected void setUpView() {
        mButton_sure = (Button) findViewById(R.id.bt_loginactivity_sure);
        mButton_register = (Button) findViewById(R.id.bt_loginactivity_register);
        mButton_forget = (Button) findViewById(R.id.bt_loginactivity_forget);
        mEditText_phone = (EditText) findViewById(R.id.et_loginactivity_phone);
        mEditText_password = (EditText) findViewById(R.id.et_loginactivity_secret);
        mButton_canncalPhone = (Button) findViewById(R.id.bt_loginactivity_cancel1);
        mButton_canncalPassword = (Button) findViewById(R.id.bt_loginactivity_cancel2);
        // Every button routes to the onClick below, which dispatches on view id.
        mButton_register.setOnClickListener(this);
        mButton_sure.setOnClickListener(this);
        mButton_forget.setOnClickListener(this);
        mButton_canncalPhone.setOnClickListener(this);
        mButton_canncalPassword.setOnClickListener(this);
    }

    @Override
    protected void setUpData() {

    }

    /**
     * Social SDK controller obtained from a fixed descriptor; onActivityResult reads its config to
     * find the SSO handler.
     */
    final UMSocialService mController = UMServiceFactory
            .getUMSocialService("api.sample-app.example");

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The handler is looked up by request code, and when none matches the result is simply not
        // forwarded.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
                requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 登录
     */
    public void login() {
        // Both fields are read as typed with no local format check; a rejected login comes back as
        // an unsuccessful response.
        String mobile = mEditText_phone.getText().toString();
        String password = mEditText_password.getText().toString();
        HashMap<String, String> data = new HashMap<>();
        // The phone number is sent under the key name, not mobile as in registration.
        data.put("name", mobile);
        data.put("password", password);

        String pushToken = PubCache.getInstance().getPushToken();
        // push_token is added only when the cache holds a non-blank value, so a login without one
        // sends just name and password.
        if (!Utils.isBlank(pushToken)) {
            data.put("push_token", pushToken);
        }

        Observable<Response<LoginUser>> request = getApiService().login(data);
        // The request runs on a new thread and its result is delivered on the main thread, so the
        // callback can update views and start activities. The activity itself is passed as the
        // error callback, so it must be an Action1<Throwable>.
        request.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<Response<LoginUser>>() {
                            @Override
                            public void call(Response<LoginUser> response) {
                                if (response.isSuccess()) {
                                    LoginUser loginUser = response.body();
                                    // A success with an empty body or no user stops here silently:
                                    // nothing is stored and the screen stays.
                                    if (loginUser == null || loginUser.getUser() == null) {
                                        return;
                                    }
                                    User user = loginUser.getUser();
                                    // The token is cached with the Bearer prefix, e.g. token abc
                                    // is stored as Bearer abc.
                                    PubCache.getInstance().saveToken("Bearer " + loginUser.getToken());
                                    PubCache.getInstance().saveUser(user);
                                    // Status is set online before HomeActivity starts, and finish
                                    // removes the login screen so Back does not return to it.
                                    AppStatusTracker.getInstance().setAppStatus(STATUS_ONLINE);
                                    startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                                    finish();
                                } else {
                                    handleErrorMessage(response.errorBody());
                                }
                            }
                        }
                        , LoginActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_loginactivity_forget://忘记密码按钮
                startActivity(new Intent(LoginActivity.this, RetrievePasswordActivity.class));
                break;
            case R.id.bt_loginactivity_register://注册按钮
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                break;
            case R.id.bt_loginactivity_cancel1://帐号取消
                // Clearing the text makes the hint visible again, and setHint resets it to the
                // phone prompt.
                mEditText_phone.setText(null);
                mEditText_phone.setHint("请输入手机号");
                break;
            case R.id.bt_loginactivity_cancel2://密码取消
                mEditText_password.setText(null);
                mEditText_password.setHint("请输入密码");
                break;
            case R.id.bt_loginactivity_sure://登录
                // Only the confirm button triggers a network call here.
                login();
                break;
            default:
                break;
        }
    }


}
