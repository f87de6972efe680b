/*
 * Reads the token and the current vehicle id from PubCache and, if Utils.validateVehicleId accepts
 * the id, asks the API which device is bound to that vehicle. The request runs on a new thread and
 * its result comes back on the main thread. There the state label is set to no device, normal,
 * error or failed. HTTP errors go to handleErrorMessage and thrown errors go to handleThrowable,
 * both inherited from BaseActivity.
 */
package cn.com.fennovel.app.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.api.response.DeviceBindedResponse;
import cn.com.fennovel.app.core.BaseActivity;
import cn.com.fennovel.app.model.DeviceBinded;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.utils.Utils;

import retrofit.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Checks the box bound to the user's current vehicle and shows its state and last connection
 * time.
 */
public class VehicleDetectionActivity extends BaseActivity {

    /**
     * Shows the checking text while the request runs, then the outcome or a failure.
     */
    private TextView mDetectionStateLabel;
    /**
     * Set only when a device is returned; in every other case it keeps the text from the layout.
     */
    private TextView mDetectionConnectionLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_vehicle_detection, R.string.vehicle_detection_title);
    }

    @Override
    protected void setUpView() {
        mDetectionStateLabel = (TextView) findViewById(R.id.mDetectionStateLabel);
        mDetectionConnectionLabel = (TextView) findViewById(R.id.mDetectionConnectionLabel);
    }

    @Override
    protected void setUpData() {
        String token = PubCache.getInstance().getToken();
        String currentVehicleId = PubCache.getInstance().getUser().getVehicle_id();
        // Without a valid vehicle there is nothing to check, so no request is sent.
        if (!Utils.validateVehicleId(currentVehicleId)) {
            mDetectionStateLabel.setText(R.string.vehicle_detection_no_vehicle);
            Utils.showToast(getApplicationContext(), R.string.toast_please_select_your_default_vehicle);
            return;
        }
        // The checking text is set before the request starts, so the label has something to show
        // while waiting for the result.
        mDetectionStateLabel.setText(R.string.vehicle_detection_checking);
        Observable<Response<DeviceBindedResponse>> request = getApiService().bindedDevice(token, currentVehicleId);
        // subscribeOn takes the network call off the UI thread. observeOn brings both callbacks
        // back to the main thread, because the labels may only be changed there.
        request.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<DeviceBindedResponse>>() {
                    @Override
                    public void call(Response<DeviceBindedResponse> response) {
                        // isSuccess is true for 2xx statuses; only then does body() hold the
                        // parsed DeviceBindedResponse.
                        if (response.isSuccess()) {
                            DeviceBinded device = response.body().getData();
                            // Null data means the vehicle has no bound device.
                            if (device == null) {
                                mDetectionStateLabel.setText(R.string.vehicle_detection_no_device);
                            } else {
                                // Only status "1" counts as normal, as on DeviceActivity.
                                if ("1".equals(device.getStatus())) {
                                    mDetectionStateLabel.setText(R.string.vehicle_detection_normal);
                                } else {
                                    mDetectionStateLabel.setText(R.string.vehicle_detection_error);
                                }
                                // The last connection time is shown exactly as the server sent it,
                                // with no formatting.
                                mDetectionConnectionLabel.setText(device.getLast_conn_at());
                            }
                        } else {
                            // For a non-2xx reply the label shows failed and the error body goes
                            // to the shared handler.
                            mDetectionStateLabel.setText(R.string.vehicle_detection_failed);
                            handleErrorMessage(response.errorBody());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Reached on network or parse failure, when no response exists at all.
                        mDetectionStateLabel.setText(R.string.vehicle_detection_failed);
                        handleThrowable(throwable);
                    }
                });
    }
}
