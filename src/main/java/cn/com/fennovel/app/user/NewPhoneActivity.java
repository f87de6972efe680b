/*
 * Moves a signed-in user's account to a new phone number in two server steps. The code button
 * checks the number, locks itself for 60 seconds and asks the server to send a code. The toolbar
 * action checks number and code and calls verifyMobile, then passes the returned session on to
 * updateMobile. The mobile, code and session fields carry values between those calls. After the
 * update the cached User gets the new number, and the success dialog returns RESULT_OK to the
 * caller and closes the screen.
 */
package cn.com.fennovel.app.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.core.BaseActivity;
import cn.com.fennovel.app.model.User;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.utils.Utils;

import java.util.HashMap;

import retrofit.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NewPhoneActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEditText_phone, mEditText_code;
    private Button mButton_code;
    private TextView toolbarOther;
    /**
     * next() fills all three and updatePhone() reads them. sendCode() also overwrites mobile, so
     * the number that gets verified is whatever the phone field held when next was pressed, which
     * may differ from the number the code was sent to.
     */
    private String session, mobile, code;
    /**
     * Kept so onDestroy can stop the ticks, whose callbacks write to the button, once the screen
     * is gone.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_new_phone, R.string.modify_phone);
    }

    @Override
    protected void setUpView() {
        toolbarOther = (TextView) findViewById(R.id.toolbar_other);
        toolbarOther.setText(R.string.phone_number_next);
        this.mEditText_phone = (EditText) findViewById(R.id.et_new_phone_activity_phone);
        this.mEditText_code = (EditText) findViewById(R.id.et_new_phone_activity_code);
        this.mButton_code = (Button) findViewById(R.id.bt_new_phone_activity_code);
        this.toolbarOther.setOnClickListener(this);
        this.mButton_code.setOnClickListener(this);
    }

    @Override
    protected void setUpData() {
    }

    @Override
    public void onClick(View v) {
        // Routes the two views given this listener in setUpView; any other id falls through and
        // does nothing.
        switch (v.getId()) {
            case R.id.toolbar_other:
                next();
                break;
            case R.id.bt_new_phone_activity_code:
                sendCode();
                break;
        }
    }

    private void next() {
        mobile = mEditText_phone.getText().toString();
        code = mEditText_code.getText().toString();
        // The phone is checked before the code, so when both are invalid only the phone toast is
        // shown.
        if (!Utils.validatePhoneNo(mobile)) {
            Utils.showToast(getApplicationContext(), R.string.toast_input_wrong_phone_no);
        } else if (!Utils.validateVerifyCode(code)) {
            Utils.showToast(getApplicationContext(), R.string.toast_input_wrong_phone_code);
        } else {
            HashMap<String, String> data = new HashMap<>();
            data.put("mobile", mobile);
            data.put("code", code);
            // The token cached in PubCache authenticates the call, and the map is the request
            // body.
            Observable<Response<HashMap>> request = getApiService().verifyMobile(PubCache.getInstance().getToken(), data);
            // The request runs on a new thread and the callback on the main thread, so the
            // callback may touch views and fields. The second subscribe argument, this, receives
            // thrown errors such as network failures, not HTTP error replies.
            subscriptions.add(request.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Response<HashMap>>() {
                        @Override
                        public void call(Response<HashMap> response) {
                            // isSuccess reflects the HTTP status; a non-success reply goes to
                            // handleErrorMessage with its error body.
                            if (response.isSuccess()) {
                                // The session issued by verification must be sent back with the
                                // same mobile and code, so updatePhone is reached only from this
                                // success path.
                                session = response.body().get("session").toString();
                                updatePhone();
                            } else {
                                handleErrorMessage(response.errorBody());
                            }
                        }
                    }, this));
        }
    }

    private void updatePhone() {
        HashMap<String, String> data = new HashMap<>();
        data.put("mobile", mobile);
        data.put("code", code);
        data.put("session", session);
        Observable<Response<HashMap>> request = getApiService().updateMobile(PubCache.getInstance().getToken(), data);
        subscriptions.add(request.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<HashMap>>() {
                    @Override
                    public void call(Response<HashMap> response) {
                        if (response.isSuccess()) {
                            // The cached number changes only after the server confirms, so a
                            // failed update leaves the local User as it was.
                            User user = PubCache.getInstance().getUser();
                            user.setMobile(mobile);
                            PubCache.getInstance().saveUser(user);
                            updateSuccessDialog();
                        } else {
                            handleErrorMessage(response.errorBody());
                        }
                    }
                }, this));
    }

    private void updateSuccessDialog() {
        new AlertDialog.Builder(this)
                .setTitle("更换手机号")
                .setMessage("手机号码更换成功")
                .setPositiveButton("好", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // RESULT_OK tells the opening activity that the number changed; cancelling
                        // the screen another way never sets it.
                        setResult(RESULT_OK);
                        finish();
                    }
                })
                .show();
    }

    private void sendCode() {
        mobile = mEditText_phone.getText().toString();
        if (!Utils.validatePhoneNo(mobile)) {
            Utils.showToast(getApplicationContext(), R.string.toast_input_wrong_phone_no);
        } else {
            // Counts 60000 ms in 1000 ms ticks. At 59400 ms left, integer division gives 59 and
            // the button reads "59s"; each tick keeps it disabled until onFinish restores the
            // retry label. The timer starts before the request, so the lockout applies even if
            // sending fails.
            countDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mButton_code.setText((millisUntilFinished / 1000) + "s");
                    mButton_code.setEnabled(false);
                }

                @Override
                public void onFinish() {
                    mButton_code.setText("重新获取验证码");
                    mButton_code.setEnabled(true);
                }
            }.start();

            // ask the server to send a verification code to this number
            HashMap<String, String> data = new HashMap<>();
            data.put("mobile", mobile);
            Observable<Response<HashMap>> request = getApiService().sendUpdateMobileVerification(PubCache.getInstance().getToken(), data);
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
                    }, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Still null if no code was ever requested on this screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
