package cn.com.fennovel.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.api.response.VehicleResponse;
import cn.com.fennovel.app.car.CarBrandPickerActivity;
import cn.com.fennovel.app.car.CarModelPickerActivity;
import cn.com.fennovel.app.car.CarSeriesPickerActivity;
import cn.com.fennovel.app.core.BaseActivity;
import cn.com.fennovel.app.model.Device;
import cn.com.fennovel.app.model.vehicle.Vehicle;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.utils.Utils;

import java.util.HashMap;

import retrofit.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Receives the Device from the first screen, loads the user's default vehicle, and lets the user
 * pick another vehicle or a brand, series and model. Each picker returns through onActivityResult,
 * keyed by a request code. Brand, series and model form a chain: a different brand clears the
 * series and model, and a different series clears the model. bind links the device to the vehicle
 * and calls modify only on success; modify may update the vehicle's car details. Both paths end by
 * opening the third screen with request code 2, and that screen's RESULT_OK closes this one with
 * RESULT_OK.
 */
public class ActivationDevice_SecondActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvActivationdevicesecondactivityCarnumber;
    private RelativeLayout rlActivationdevicesecondactivityCarnumber;
    private TextView tvActivationdevicesecondactivityBrand;
    private RelativeLayout rlActivationdevicesecondactivityBrand;
    private TextView tvActivationdevicesecondactivitySeries;
    private RelativeLayout rlActivationdevicesecondactivitySeries;
    private TextView tvActivationdevicesecondactivityModel;
    private RelativeLayout rlActivationdevicesecondactivityModel;
    private Button btActivationdevicesecondactivityNext;
    /**
     * The device id taken from the incoming Device; it is sent in the bind request body.
     */
    private String device_id;
    private Device device;
    /**
     * These four codes tell the picker results apart in onActivityResult; code 2 is kept for the
     * third screen.
     */
    private static final int REQUEST_CODE_CHOOSE_CARNUMBER = 1001;
    private static final int REQUEST_CODE_CHOOSE_BRAND = 1002;
    private static final int REQUEST_CODE_CHOOSE_SERIES = 1003;
    private static final int REQUEST_CODE_CHOOSE_MODEL = 1004;
    /**
     * This field is set only by the brand picker, so it stays null until a brand is picked here,
     * and while it is blank the series picker will not open.
     */
    private String carBrandId;
    /**
     * This field is set only by the series picker, and while it is blank the model picker will not
     * open.
     */
    private String carSeriesId;
    /**
     * The model picked here; while it is null, bind falls back to the loaded vehicle's model id.
     */
    private String carModelId;
    /**
     * The brand, series and model names are sent alongside their ids in the vehicle update.
     */
    private String carBrandName;
    private String seriesName;
    private String carModelName;
    /**
     * The default vehicle from the last successful load; it is null until a load succeeds.
     */
    private Vehicle mSelectVehicle;
    /**
     * Re-read from the cached user on each load; bind checks it before sending anything.
     */
    private String currentVehicleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_activation_device__second, R.string.activation_device_title);
    }

    @Override
    protected void setUpView() {
        tvActivationdevicesecondactivityCarnumber = (TextView) findViewById(R.id.tv_activationdevicesecondactivity_carnumber);
        rlActivationdevicesecondactivityCarnumber = (RelativeLayout) findViewById(R.id.rl_activationdevicesecondactivity_carnumber);
        rlActivationdevicesecondactivityCarnumber.setOnClickListener(this);
        tvActivationdevicesecondactivityBrand = (TextView) findViewById(R.id.tv_activationdevicesecondactivity_brand);
        rlActivationdevicesecondactivityBrand = (RelativeLayout) findViewById(R.id.rl_activationdevicesecondactivity_brand);
        rlActivationdevicesecondactivityBrand.setOnClickListener(this);
        tvActivationdevicesecondactivitySeries = (TextView) findViewById(R.id.tv_activationdevicesecondactivity_series);
        rlActivationdevicesecondactivitySeries = (RelativeLayout) findViewById(R.id.rl_activationdevicesecondactivity_series);
        rlActivationdevicesecondactivitySeries.setOnClickListener(this);
        tvActivationdevicesecondactivityModel = (TextView) findViewById(R.id.tv_activationdevicesecondactivity_model);
        rlActivationdevicesecondactivityModel = (RelativeLayout) findViewById(R.id.rl_activationdevicesecondactivity_model);
        rlActivationdevicesecondactivityModel.setOnClickListener(this);
        btActivationdevicesecondactivityNext = (Button) findViewById(R.id.bt_activationdevicesecondactivity_next);
        btActivationdevicesecondactivityNext.setOnClickListener(this);
    }


    @Override
    protected void setUpData() {
        // The previous screen must put a Device under "key_vehicle"; if the extra is missing, the
        // next line throws.
        device = (Device) getIntent().getSerializableExtra("key_vehicle");
        device_id = device.getDevice_id();

        // Fills the four text views from the server's copy of the user's default vehicle.
        requestDefaultVehicle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            // The third screen finished with success, so the result is passed up and this screen
            // closes; code 2 matches none of the branches below.
            if(requestCode == 2){
                setResult(Activity.RESULT_OK);
                finish();
            }

            // The car picker has already saved the new default vehicle id in PubCache, so
            // reloading picks up the new vehicle.
            if(requestCode == REQUEST_CODE_CHOOSE_CARNUMBER){
                requestDefaultVehicle();
            }else if (requestCode == REQUEST_CODE_CHOOSE_BRAND) {
                // Choosing the same brand again keeps the series and model. Choosing another
                // brand, for example "7" when carBrandId is "5", clears both ids and both texts,
                // because they belonged to the old brand.
                String brandId = data.getStringExtra("key_brand_id");
                carBrandName = data.getStringExtra("key_brand_name");
                if(!brandId.equals(carBrandId)){
                    carBrandId = brandId;
                    carSeriesId=null;
                    carModelId=null;
                    tvActivationdevicesecondactivityModel.setText(null);
                    tvActivationdevicesecondactivitySeries.setText(null);
                }
                tvActivationdevicesecondactivityBrand.setText(carBrandName);
            } else if (requestCode == REQUEST_CODE_CHOOSE_SERIES) {
                // In the same way, a different series clears only the model, since the brand is
                // still valid.
                String seriesId = data.getStringExtra("key_series_id");
                seriesName = data.getStringExtra("key_series_name");
                if(!seriesId.equals(carSeriesId)){
                    carSeriesId = seriesId;
                    carModelId=null;
                    tvActivationdevicesecondactivityModel.setText(null);
                }
                tvActivationdevicesecondactivitySeries.setText(seriesName);
            } else if (requestCode == REQUEST_CODE_CHOOSE_MODEL) {
                // Nothing depends on the model, so it is stored as it is.
                carModelId = data.getStringExtra("key_model_id");
                carModelName = data.getStringExtra("key_model_name");
                tvActivationdevicesecondactivityModel.setText(carModelName);
            }
        }
    }

    private void requestDefaultVehicle() {
        final String token = PubCache.getInstance().getToken();
        // Uses the cached user's default vehicle id, which the car picker updates.
        currentVehicleId  = PubCache.getInstance().getUser().getVehicle_id();
        Observable<Response<VehicleResponse>> request_vehicles = getApiService().getVehicle(token,currentVehicleId);
        request_vehicles.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<VehicleResponse>>() {
                    @Override
                    public void call(Response<VehicleResponse> response) {
                        if (response.isSuccess()) {
                            // Only the texts change here; carBrandId, carSeriesId and carModelId
                            // are left alone. Earlier picks therefore still apply in bind and
                            // modify even though the text now shows the loaded vehicle's values.
                            mSelectVehicle = response.body().getData();
                            tvActivationdevicesecondactivityCarnumber.setText(mSelectVehicle.getLicense_no());
                            tvActivationdevicesecondactivityBrand.setText(mSelectVehicle.getCar_brand());
                            tvActivationdevicesecondactivitySeries.setText(mSelectVehicle.getCar_series());
                            tvActivationdevicesecondactivityModel.setText(mSelectVehicle.getCar_model());
                        } else {
                            handleErrorMessage(response.errorBody());
                        }
                    }
                }, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_activationdevicesecondactivity_carnumber:
                // The car picker makes the chosen vehicle the default on the server and in the
                // cache before returning.
                Intent intent = new Intent(this, CarPickerActivity.class);
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_CARNUMBER);
                break;
            case R.id.rl_activationdevicesecondactivity_brand:
                Intent intent1 = new Intent(this, CarBrandPickerActivity.class);
                startActivityForResult(intent1, REQUEST_CODE_CHOOSE_BRAND);
                break;
            case R.id.rl_activationdevicesecondactivity_series:
                // A series can be chosen only after a brand has been picked on this screen,
                // because the loaded vehicle's brand never sets carBrandId; otherwise the click
                // does nothing.
                if (!Utils.isBlank(carBrandId)) {
                    Intent intent2 = new Intent(this, CarSeriesPickerActivity.class);
                    intent2.putExtra("key_brand_id", carBrandId);
                    startActivityForResult(intent2, REQUEST_CODE_CHOOSE_SERIES);
                }
                break;
            case R.id.rl_activationdevicesecondactivity_model:
                // Likewise, the model picker opens only after a series has been picked here.
                if (!Utils.isBlank(carSeriesId)) {
                    Intent intent3 = new Intent(this, CarModelPickerActivity.class);
                    intent3.putExtra("key_series_id", carSeriesId);
                    startActivityForResult(intent3, REQUEST_CODE_CHOOSE_MODEL);
                }
                break;
            case R.id.bt_activationdevicesecondactivity_next:
//                下一步

                bind();
                break;
        }
    }

    private void bind() {
        // If the default vehicle id fails validation, a toast asks the user to choose a vehicle
        // ("请选择车辆") and no request is sent.
        if (!Utils.validateVehicleId(currentVehicleId)) {
            Utils.showToast(getApplicationContext(),"请选择车辆");

        } else {

            final String token = PubCache.getInstance().getToken();
            // The model picked here, else the model of the loaded vehicle, which modify leaves
            // as it is when no model was picked.
            String model_id = carModelId != null ? carModelId : mSelectVehicle != null ? mSelectVehicle.getModel_id() : null;
            // The bind body carries the device id and a model id; the model id may be null if no
            // model was picked and no vehicle has loaded.
            HashMap<String, String> data = new HashMap<>();
            data.put("device_id", device_id);
            data.put("model_id", model_id);
            Observable<Response<HashMap>> request = getApiService().bindCarAndDevice(token,currentVehicleId, data);
            request.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Response<HashMap>>() {
                        @Override
                        public void call(Response<HashMap> response) {
                            // The vehicle update in modify runs only after the bind has succeeded.
                            if (response.isSuccess()) {
                                modify();
                            } else {
                                handleErrorMessage(response.errorBody());
                            }
                        }
                    }, this);
        }
    }
    private void modify() {
        // If Utils.isBlank reports the picked brand, series and model ids as blank, no update is
        // sent. The success toast ("绑定车辆和设备成功") is shown and the flow goes straight to the third
        // screen.
        if (Utils.isBlank(carSeriesId, carBrandId, carModelId)) {
            Utils.showToast(getApplicationContext(),"绑定车辆和设备成功");
            Intent intent = new Intent(ActivationDevice_SecondActivity.this, ActivationDevice_ThirdActivity.class);
            startActivityForResult(intent,2);
        } else {
            final String token = PubCache.getInstance().getToken();

            // Ids and display names from the pickers are sent together, so the server gets both
            // forms of each choice.
            HashMap<String, String> data = new HashMap<>();
            data.put("brand_id", carBrandId);
            data.put("car_brand", carBrandName);
            data.put("series_id", carSeriesId);
            data.put("car_series", seriesName);
            data.put("model_id", carModelId);
            data.put("car_model", carModelName);

            // The update targets the same vehicle id that bind used.
            Observable<Response<HashMap>> request = getApiService().updateVehicle(token,currentVehicleId, data);
            request.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Response<HashMap>>() {
                        @Override
                        public void call(Response<HashMap> response) {
                            if (response.isSuccess()) {
                                // This path opens the third screen with the same request code 2 as
                                // the branch above, so both end in the same result handling.
                                Utils.showToast(getApplicationContext(),"绑定车辆和设备成功");

                                Intent intent = new Intent(ActivationDevice_SecondActivity.this, ActivationDevice_ThirdActivity.class);
                                startActivityForResult(intent,2);
                            } else {
                                handleErrorMessage(response.errorBody());
                            }
                        }
                    }, this);
        }
    }

}
