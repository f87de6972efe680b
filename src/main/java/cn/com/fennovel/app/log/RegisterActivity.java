/*
 * Registration screen with a phone field and its clear button, a button that requests an SMS
 * verification code and then counts down 60 seconds on itself, a code field, a password field, and
 * links that open the service agreement and privacy policy in WebViewActivity. Confirm validates
 * phone, code and password locally and then posts them. Success caches the Bearer-prefixed token
 * and the user and opens HomeActivity, while failure goes to handleErrorMessage. The countdown
 * timer is kept in a field so onDestroy can cancel it.
 */
package cn.com.fennovel.app.log;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.activity.WebViewActivity;
import cn.com.fennovel.app.core.BaseActivity;
import cn.com.fennovel.app.home.HomeActivity;
import cn.com.fennovel.app.model.LoginUser;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.utils.Utils;

import java.util.HashMap;

import retrofit.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "RegisterActivity";
    private Button mButton_cancel, mButton_code, mButton_sure;
    private EditText mEditText_phone, mEditText_code, mEditText_password;

    private TextView mRegisterPrivacyTv;//privacy
    private TextView mRegisterServiceTv;//service

    String token;
    /**
     * The most recently created countdown, kept so onDestroy can stop it.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    protected void setUpContentView() {
        // Two-argument overload: layout and title only.
        setContentView(R.layout.activity_register, R.string.register_title);
    }

    @Override
    protected void setUpView() {
        mEditText_phone = (EditText) findViewById(R.id.et_registeractivity_phone);
        mButton_cancel = (Button) findViewById(R.id.bt_registeractivity_cancel1);
        mEditText_code = (EditText) findViewById(R.id.et_registerctivity_code);
        mButton_code = (Button) findViewById(R.id.bt_registeractivity_code);
        mEditText_password = (EditText) findViewById(R.id.et_registeractivity_password);
        mButton_sure = (Button) findViewById(R.id.bt_registeractivity_sure);
        mButton_cancel.setOnClickListener(this);
        mButton_sure.setOnClickListener(this);
        mButton_code.setOnClickListener(this);

        // The agreement and privacy text views are made clickable and share the same onClick
        // dispatcher as the buttons.
        mRegisterServiceTv = (TextView) findViewById(R.id.mRegisterServiceTv);
        mRegisterServiceTv.setOnClickListener(this);
        mRegisterPrivacyTv = (TextView) findViewById(R.id.mRegisterPrivacyTv);
        mRegisterPrivacyTv.setOnClickListener(this);
    }

    @Override
    protected void setUpData() {

    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; ids not listed here do nothing.
        switch (v.getId()) {
            case R.id.bt_registeractivity_cancel1://手机号输入的取消按钮
                mEditText_phone.setText(null);
                mEditText_phone.setHint("请输入手机号");
                break;
            case R.id.bt_registeractivity_code://获取验证码
                getCode();
                break;
            case R.id.bt_registeractivity_sure://确定
                regsiter();
                break;
            case R.id.mRegisterServiceTv:
                Intent intent = new Intent(RegisterActivity.this, WebViewActivity.class);
                // WebViewActivity receives an action key selecting the page and a title to
                // display; the privacy branch differs only in these two extras.
                intent.putExtra("key_web_view_action", "license");
                intent.putExtra("key_web_view_title", "开开保用户服务协议");
                startActivity(intent);
                break;
            case R.id.mRegisterPrivacyTv:
                Intent privacyIntent = new Intent(RegisterActivity.this, WebViewActivity.class);
                privacyIntent.putExtra("key_web_view_action", "privacy");
                privacyIntent.putExtra("key_web_view_title", "开开保隐私政策");
                startActivity(privacyIntent);
                break;
        }
    }

    private void regsiter() {
        String mobile = mEditText_phone.getText().toString();
        String password = mEditText_password.getText().toString();
        String code = mEditText_code.getText().toString();
        // Checks run in the order phone, code, password and stop at the first failure with a
        // single toast. For example, a valid phone with an invalid code shows only the code
        // message, and the password is not checked.
        if (!Utils.validatePhoneNo(mobile)) {
            Utils.showToast(getApplicationContext(), "输入的手机号码不合法");
        } else if (!Utils.validateVerifyCode(code)) {
            Utils.showToast(getApplicationContext(), "验证码必须是6位数字");
        } else if (!Utils.validatePassword(password)) {
            Utils.showToast(getApplicationContext(), "请至少输入6位密码");
        } else {
            HashMap<String, String> data = new HashMap<>();
            // Registration sends the phone under mobile, together with the password and the code
            // received by SMS.
            data.put("mobile", mobile);
            data.put("password", password);
            data.put("code", code);
            Observable<Response<LoginUser>> request = getApiService().register(data);
            // Network work runs on a new thread and the callback on the main thread; the activity
            // also serves as the error callback.
            request.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Action1<Response<LoginUser>>() {
                                @Override
                                public void call(Response<LoginUser> response) {
                                    if (response.isSuccess()) {
                                        LoginUser user = response.body();
                                        // Stores the Bearer-prefixed token and the user, then
                                        // replaces this screen with HomeActivity so Back does not
                                        // return to registration.
                                        PubCache.getInstance().saveToken("Bearer " + user.getToken());
                                        PubCache.getInstance().saveUser(user.getUser());
                                        startActivity(new Intent(RegisterActivity.this, HomeActivity.class));
                                        finish();
                                    } else {
                                        handleErrorMessage(response.errorBody());
                                    }
                                }
                            }
                            , RegisterActivity.this);
        }


    }

    private void getCode() {

        // 60000 ms in total with a 1000 ms tick. The label counts seconds down and the button
        // stays disabled until onFinish, so no new code can be requested during the countdown.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, e.g. 42750 ms left shows 42s.
                mButton_code.setText(millisUntilFinished / 1000 + "s");
                mButton_code.setEnabled(false);
            }

            @Override
            public void onFinish() {
                mButton_code.setText("重新获取验证码");
                mButton_code.setEnabled(true);
            }
        };
        // The countdown starts before the request is sent, so the button is locked whether or not
        // the request later fails.
        countDownTimer.start();
        String mobile = mEditText_phone.getText().toString();
        HashMap<String, String> data = new HashMap<>();
        data.put("mobile", mobile);
        // Only a successful reply shows the code-sent toast; a failure goes to handleErrorMessage.
        Observable<Response<HashMap>> request = getApiService().sendRegister(data);
        request.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<HashMap>>() {
                               @Override
                               public void call(Response<HashMap> response) {
                                   if (response.isSuccess()) {
                                       Utils.showToast(getApplicationContext(), R.string.compensation_verify_code_sent);
                                   } else {
                                       handleErrorMessage(response.errorBody());
                                   }
                               }
                           }
                        , RegisterActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from updating the button of a destroyed activity; the
        // null check covers the case where no code was ever requested.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
