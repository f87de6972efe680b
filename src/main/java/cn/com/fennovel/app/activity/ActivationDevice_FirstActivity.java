/*
 * Collects an IMEI and a code from two text fields and posts them, with the cached token, to the
 * device-add endpoint. On success it opens the second activation screen, passing the returned
 * device. When that screen later returns RESULT_OK, this screen reports RESULT_OK to its own
 * caller and closes, so the whole activation flow ends together.
 */
package cn.com.fennovel.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.api.response.DeviceResponse;
import cn.com.fennovel.app.core.BaseActivity;
import cn.com.fennovel.app.model.Device;
import cn.com.fennovel.app.utils.PubCache;

import java.util.HashMap;

import retrofit.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ActivationDevice_FirstActivity extends BaseActivity implements View.OnClickListener {

    private EditText etActivationDeviceFirstActivityImei;
    private EditText etActivationDeviceFirstActivityCode;
    private Button btActivationDeviceFirstActivitySure;
    private Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpContentView() {
        // Sets the layout together with the title string resource.
        setContentView(R.layout.activity_activation_device_first, R.string.activation_device_title);
    }

    @Override
    protected void setUpView() {
        etActivationDeviceFirstActivityImei = (EditText) findViewById(R.id.et_activation_device_first_activity_imei);
        etActivationDeviceFirstActivityCode = (EditText) findViewById(R.id.et_activation_device_first_activity_code);
        btActivationDeviceFirstActivitySure = (Button) findViewById(R.id.bt_activation_device_first_activity_sure);
        // The activity itself handles the click through onClick.
        btActivationDeviceFirstActivitySure.setOnClickListener(this);
    }

    @Override
    protected void setUpData() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_activation_device_first_activity_sure:

                final String imei = etActivationDeviceFirstActivityImei.getText().toString();
                String code = etActivationDeviceFirstActivityCode.getText().toString();
                // The token comes from the PubCache singleton and is passed as its own argument,
                // separate from the request body.
                final String token = PubCache.getInstance().getToken();

                // The body keys are "imei" and "code", taken exactly as typed with no trimming or
                // checks, so empty fields are sent as empty strings.
                HashMap<String, String> data = new HashMap<>();
                data.put("imei", imei);
                data.put("code", code);
                Observable<Response<DeviceResponse>> request = getApiService().addDevice(token, data);
                // The request runs on a new thread, and its result is delivered on the main thread
                // so views can be touched and activities started; the activity, passed as the
                // second argument, receives any error such as a network failure.
                request.subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Response<DeviceResponse>>() {
                            @Override
                            public void call(Response<DeviceResponse> response) {
                                // A response that is not successful has its error body handed to
                                // handleErrorMessage, and the user stays on this screen.
                                if (response.isSuccess()) {
                                    Intent intent = new Intent(ActivationDevice_FirstActivity.this, ActivationDevice_SecondActivity.class);
                                    // The extra is named "key_vehicle" but carries the Device from
                                    // getData; the second screen reads it back under the same key.
                                    intent.putExtra("key_vehicle",response.body().getData());
                                    startActivityForResult(intent,1);
                                } else {
                                    handleErrorMessage(response.errorBody());
                                }
                            }
                        }, this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is passed on, so a cancelled second screen leaves this screen open for
        // another try.
        if (resultCode == Activity.RESULT_OK){
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
