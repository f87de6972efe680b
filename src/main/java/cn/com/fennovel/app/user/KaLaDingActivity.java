/*
 * Booking form for a service with a name, phone and address field. Submitting checks only the
 * phone number locally, then posts all three values with the cached token. A successful reply
 * shows a confirmation dialog whose button finishes the activity with RESULT_OK. Errors go to the
 * shared handlers.
 */
package cn.com.fennovel.app.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

/**
 * 卡拉丁
 */

public class KaLaDingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The field named count holds the name that is sent under the "name" key.
     */
    private EditText mEditText_count, mEditText_phone, mEditText_address;
    private Button mButton_commit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_ka_la_ding, R.string.kalading_title);
    }

    @Override
    protected void setUpView() {
        mEditText_count = (EditText) findViewById(R.id.et_ka_la_ding_activity_count);
        mEditText_phone = (EditText) findViewById(R.id.et_ka_la_ding_activity_phone);
        mEditText_address = (EditText) findViewById(R.id.et_ka_la_ding_activity_address);
        mButton_commit = (Button) findViewById(R.id.bt_ka_la_ding_activity_commit);
        mButton_commit.setOnClickListener(this);
    }

    /**
     * Nothing is prefilled; all three fields start empty.
     */
    @Override
    protected void setUpData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_ka_la_ding_activity_commit:
                commit();
                break;
        }
    }

    /**
     * The three values are sent exactly as typed; name and address are not checked, so they may be
     * empty.
     */
    private void commit() {
        String name = mEditText_count.getText().toString();
        String mobile = mEditText_phone.getText().toString();
        String address = mEditText_address.getText().toString();
        String token = PubCache.getInstance().getToken();
        HashMap<String, String> data = new HashMap<>();
        data.put("name",name);
        data.put("mobile",mobile);
        data.put("address",address);
        // The map is built before this check, but an invalid phone number returns here with a
        // toast and nothing is sent.
        if (!Utils.validatePhoneNo(mobile)){
            Utils.showToast(getApplicationContext(),"输入的手机号码不合法");
            return;
        }
        // Runs on a new thread with callbacks on the main thread. The activity itself is passed as
        // the error callback.
        final Observable<Response<HashMap>> request = getApiService().kalading(token,data);
        request.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<HashMap>>() {
                    @Override
                    public void call(Response<HashMap> response) {
                        if (response.isSuccess()){
                            AlertDialog.Builder builder = new AlertDialog.Builder(KaLaDingActivity.this);
                            builder.setTitle("服务预约成功");
                            builder.setMessage("我们将尽快电话联系您，确认服务时间");
                            builder.setPositiveButton("好", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The caller gets RESULT_OK only after the user taps the
                                    // dialog button.
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }).show();
                        }else {
                            // A failed booking leaves the form filled in so the user can retry.
                            handleErrorMessage(response.errorBody());
                        }
                    }
                },this);
    }
}
