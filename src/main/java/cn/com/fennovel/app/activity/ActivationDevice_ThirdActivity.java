package cn.com.fennovel.app.activity;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.core.BaseActivity;

/**
 * Last activation step. The second step has already bound the device to the vehicle, so this
 * screen only confirms it. Its OK returns RESULT_OK, which closes steps two and one back to
 * DeviceActivity.
 */
public class ActivationDevice_ThirdActivity extends BaseActivity implements View.OnClickListener {

    private Button btActivationDeviceThirdActivitySure;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_activation_device_third, R.string.activation_device_title);
    }

    @Override
    protected void setUpView() {
        btActivationDeviceThirdActivitySure = (Button) findViewById(R.id.bt_activation_device_third_activity_sure);
        btActivationDeviceThirdActivitySure.setOnClickListener(this);
    }

    @Override
    protected void setUpData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_activation_device_third_activity_sure:
                done();
                break;
        }
    }

    private void done() {
        setResult(Activity.RESULT_OK);
        finish();
    }
}
