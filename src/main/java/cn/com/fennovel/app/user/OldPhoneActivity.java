/*
 * First step of a phone change, in which the user proves they own the current number. The code
 * button validates the typed number, stores it in mobile, locks itself for 60 seconds and asks the
 * server to send a code. The toolbar action validates the entered code and sends it, with the
 * stored number, to verifyMobile. On success it opens NewPhoneActivity for a result, and a
 * RESULT_OK from there is passed on to this screen's own caller.
 */
package cn.com.fennovel.app.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.core.BaseActivity;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.utils.Utils;

import java.util.HashMap;

import retrofit.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class OldPhoneActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEditText_phone, mEditText_code;
    private Button mButton_code;
    private TextView toolbarOther;
    /**
     * Only sendCode sets mobile, so verifyCode uses the number a code was last requested for
     * rather than the field's current text; before any request it is null. code_input is re-read
     * on each toolbar tap.
     */
    private String mobile, code_input;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_old_phone, R.string.modify_phone);
    }

    @Override
    protected void setUpView() {
        this.toolbarOther = (TextView) findViewById(R.id.toolbar_other);
        this.mEditText_phone = (EditText) findViewById(R.id.et_oldphoneactivity_phone);
        this.mEditText_code = (EditText) findViewById(R.id.et_oldphoneactivity_code);
        this.mButton_code = (Button) findViewById(R.id.bt_oldphoneactivity_code);
        this.mButton_code.setOnClickListener(this);
        this.toolbarOther.setText(R.string.phone_number_next);
        this.toolbarOther.setOnClickListener(this);
    }

    @Override
    protected void setUpData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_other:
                // Only the code is checked here; the phone number was checked when the code was
                // requested.
                code_input = mEditText_code.getText().toString();
                if (!Utils.validateVerifyCode(code_input)) {
                    Utils.showToast(getApplicationContext(), R.string.toast_input_wrong_phone_code);
                } else {
                    verifyCode();
                }
                break;
            case R.id.bt_oldphoneactivity_code:
                sendCode();
                break;
        }
    }

    private void verifyCode() {
        HashMap<String, String> data = new HashMap<>();
        data.put("mobile", mobile);
        data.put("code", code_input);
        // Uses the same verifyMobile endpoint as the new-number screen. HTTP error replies go to
        // handleErrorMessage, and thrown errors go to this as the onError action.
        Observable<Response<HashMap>> request = getApiService().verifyMobile(PubCache.getInstance().getToken(), data);
        // The callback is observed on the main thread, where starting an activity is allowed.
        request.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<HashMap>>() {
                    @Override
                    public void call(Response<HashMap> response) {
                        if (response.isSuccess()) {
                            Intent intent = new Intent(OldPhoneActivity.this, NewPhoneActivity.class);
                            // onActivityResult acts on resultCode alone, so 101 only labels this
                            // launch.
                            startActivityForResult(intent, 101);
                        } else {
                            handleErrorMessage(response.errorBody());
                        }
                    }
                }, this);
    }

    private void sendCode() {
        mobile = mEditText_phone.getText().toString();
        if (!Utils.validatePhoneNo(mobile)) {
            Utils.showToast(getApplicationContext(), R.string.toast_input_wrong_phone_no);
        } else {
            // Each tick disables the button and shows whole seconds left, so 30999 ms gives "30s";
            // onFinish restores the retry text and re-enables the button. The timer starts before
            // the request, so the lockout holds even if sending fails.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK the user returns past both screens, and the profile gets RESULT_OK too so it
        // refreshes the phone row. A cancel or back press leaves this screen open for another try.
        if(resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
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
