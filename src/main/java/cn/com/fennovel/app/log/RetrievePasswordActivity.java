/*
 * Password reset screen in two steps: request an SMS code for a validated phone number, then
 * submit that code with a new password. The phone number is captured into a field at the code step
 * and reused by the reset step, so both requests use the same number. The code button runs a
 * 60-second countdown that disables it. A successful reset opens LoginActivity and closes this
 * screen, while a failure of either request goes to handleErrorMessage.
 */
package cn.com.fennovel.app.log;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.core.BaseActivity;
import cn.com.fennovel.app.utils.Utils;

import java.util.HashMap;

import retrofit.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 找回密码
 */
public class RetrievePasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEditText_phone, mEditText_code, mEditText_password;
    private Button mButton_canncal, mButton_code, mButton_sure;
    /**
     * The phone number captured when the code button is pressed. The reset request sends this
     * value, not the field's current text, and it stays null until the code button is first
     * pressed.
     */
    private String mobile;
    /**
     * Holds the latest timer so onDestroy can cancel it.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_retrieve_password, R.string.modify_password);
    }

    @Override
    protected void setUpView() {
        mEditText_phone = (EditText) findViewById(R.id.et_retrievepasswordactivity_phone);
        mButton_canncal = (Button) findViewById(R.id.bt_retrievepasswordactivity_cancel);
        mEditText_code = (EditText) findViewById(R.id.et_retrievepasswordactivity_code);
        mButton_code = (Button) findViewById(R.id.bt_retrievepasswordactivity_code);
        mEditText_password = (EditText) findViewById(R.id.et_retrievepasswordactivity_newpassword);
        mButton_sure = (Button) findViewById(R.id.bt_retrievepasswordactivity_sure);
        mButton_canncal.setOnClickListener(this);
        mButton_code.setOnClickListener(this);
        mButton_sure.setOnClickListener(this);
    }

    @Override
    protected void setUpData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_retrievepasswordactivity_cancel://手机号取消
                // Cleared with an empty string here, where the other screens pass null; both make
                // the hint show again.
                mEditText_phone.setText("");
                mEditText_phone.setHint("请输入手机号");
                break;
            case R.id.bt_retrievepasswordactivity_code://获取验证码
                // Same 60 s total with a 1 s tick as registration: the label shows whole seconds
                // left and the button stays disabled until the countdown ends.
                countDownTimer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        mButton_code.setText(millisUntilFinished / 1000 + "s");
                        mButton_code.setEnabled(false);
                    }

                    @Override
                    public void onFinish() {
                        mButton_code.setText("重新获取验证码");
                        mButton_code.setEnabled(true);
                    }
                };
                mobile = mEditText_phone.getText().toString();
                // An invalid number shows a toast and leaves the new timer unstarted, so the
                // button stays clickable and no request is sent.
                if (!Utils.validatePhoneNo(mobile)) {
                    Utils.showToast(getApplicationContext(),"输入的手机号码不合法");
                    break;
                }
                countDownTimer.start();
                HashMap<String, String> data = new HashMap<>();
                data.put("mobile", mobile);
                // Only failure is reported; a successful code send shows nothing.
                Observable<Response<HashMap>> request = getApiService().sendResetPasswordVerification(data);
                request.subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Response<HashMap>>() {
                                       @Override
                                       public void call(Response<HashMap> response) {
                                           if (!response.isSuccess()) {
                                               handleErrorMessage(response.errorBody());
                                           }
                                       }
                                   }
                                , RetrievePasswordActivity.this);
                break;
            case R.id.bt_retrievepasswordactivity_sure://确认修改密码
                // The reset step validates the code and then the password, stopping at the first
                // failure; the phone is not checked again because it comes from the code step.
                String code = mEditText_code.getText().toString();
                String password = mEditText_password.getText().toString();
                if (!Utils.validateVerifyCode(code)) {
                    Utils.showToast(getApplicationContext(),"验证码必须是6位数字");
                } else if (!Utils.validatePassword(password)) {
                    Utils.showToast(getApplicationContext(),"密码中不能输入中文和非法字符(6到20位字符)");
                } else {
                    HashMap<String, String> resetData = new HashMap<>();
                    // This mobile is the value captured by the last press of the code button.
                    resetData.put("mobile", mobile);
                    resetData.put("code", code);
                    resetData.put("password", password);
                    Observable<Response<HashMap>> resetRequest = getApiService().resetPassword(resetData);
                    resetRequest.subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Response<HashMap>>() {
                                           @Override
                                           public void call(Response<HashMap> response) {
                                               if (response.isSuccess()) {
                                                   // After a successful reset the user goes to
                                                   // LoginActivity, and finish removes this screen from
                                                   // the back stack.
                                                   startActivity(new Intent(RetrievePasswordActivity.this, LoginActivity.class));
                                                   finish();
                                               } else {
                                                   handleErrorMessage(response.errorBody());
                                               }
                                           }
                                       }
                                    , RetrievePasswordActivity.this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its ticks do not update views after destruction; the timer is
        // null when the code button was never pressed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
