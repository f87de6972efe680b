/*
 * Lists the user's vehicles in a pull-to-refresh list and checks the one whose id matches the
 * cached default vehicle. Tapping a row makes that vehicle the default, first on the server and
 * then in PubCache, and returns it to the caller with RESULT_OK. onRefresh loads the list through
 * initData, and setUpData enables pull-to-refresh and calls setRefreshing. A button opens the
 * vehicle editor, and a RESULT_OK from it refreshes the list. The inner ViewHolder reads the
 * activity's mDataList and the shared cache.
 */
package cn.com.fennovel.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.api.response.VehicleListResponse;
import cn.com.fennovel.app.car.CarEditActivity;
import cn.com.fennovel.app.core.BaseListActivity;
import cn.com.fennovel.app.model.User;
import cn.com.fennovel.app.model.vehicle.Vehicle;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.widgets.pull.BaseViewHolder;
import cn.com.fennovel.app.widgets.pull.PullToRefreshView;

import java.util.HashMap;

import retrofit.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 选择车辆
 */
public class CarPickerActivity extends BaseListActivity<Vehicle> implements View.OnClickListener {

    /**
     * Opens the vehicle editor so a new vehicle can be added.
     */
    private Button mCarAddNewBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_car_picker, R.string.car_picker_title1);
        // The button is bound here, right after the layout is set.
        mCarAddNewBtn = (Button) findViewById(R.id.mCarAddNewBtn);
        mCarAddNewBtn.setOnClickListener(this);
    }

    @Override
    protected void setUpView() {
        super.setUpView();
    }

    @Override
    public void onRefresh(int mode) {
        // The mode is ignored, so every refresh reloads the whole list.
        initData();
    }

    @Override
    protected void setUpData() {
        super.setUpData();
        // Enables pull-to-refresh and puts the list into its refreshing state straight away.
        recyclerView.enablePullToRefresh(true);
        recyclerView.setRefreshing();
    }

    void initData() {
        final String token = PubCache.getInstance().getToken();
        Observable<Response<VehicleListResponse>> request = getApiService().getVehicles(token);
        request.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<VehicleListResponse>>() {
                    @Override
                    public void call(Response<VehicleListResponse> response) {
                        if (response.isSuccess()) {
                            // Replaces the list reference as a whole and then tells the adapter to
                            // redraw.
                            mDataList = response.body().getData();
                            adapter.notifyDataSetChanged();
                        } else {
                            handleErrorMessage(response.errorBody());
                        }
                        // Completing the refresh both here and in the throwable handler stops the
                        // indicator after success, after an error response and after a failure.
                        recyclerView.onRefreshCompleted(PullToRefreshView.MODE_PULL_REFRESH);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleThrowable(throwable);
                        recyclerView.onRefreshCompleted(PullToRefreshView.MODE_PULL_REFRESH);
                    }
                });
    }

    @Override
    protected BaseViewHolder<Vehicle> getDataHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.carpicker_item, parent, false);
        return new CarPickerActivity.ViewHolder(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mCarAddNewBtn:
                // Request code 101 is not checked when the result comes back.
                startActivityForResult(new Intent(this, CarEditActivity.class), 101);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK, whatever its request code, reloads the list.
        if (resultCode == Activity.RESULT_OK) {
            recyclerView.setRefreshing();
        }
    }

    class ViewHolder extends BaseViewHolder<Vehicle> {

        private final TextView tv_bindcarnumber_item_number;
        private final RadioButton rb_bindcaractivityitem_check;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_bindcarnumber_item_number = (TextView) itemView.findViewById(R.id.tv_bindcarnumber_item_number);
            rb_bindcaractivityitem_check = (RadioButton) itemView.findViewById(R.id.rb_bindcaractivityitem_check);
        }

        @Override
        public void onBind(Vehicle vehicle) {
            tv_bindcarnumber_item_number.setText(vehicle.getLicense_no());
            // The default id is read from the cache each time a row binds, and a row is checked
            // when its car id equals that id.
            String defalutVechile = PubCache.getInstance().getUser().getVehicle_id();
            rb_bindcaractivityitem_check.setChecked((vehicle.getCar_id().equals(defalutVechile)));
        }

        @Override
        public void onItemClick(View view, int position) {
            // The position indexes mDataList, the same list the adapter shows.
            final Vehicle vehicle = mDataList.get(position);
            HashMap<String, String> data = new HashMap<>();
            // The profile update sets the tapped vehicle as the user's default through the
            // "vehicle_id" field.
            data.put("vehicle_id", vehicle.getCar_id());
            final String token = PubCache.getInstance().getToken();
            Observable<Response<HashMap>> request = getApiService().updateProfile(token, data);
            request.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Response<HashMap>>() {
                        @Override
                        public void call(Response<HashMap> response) {
                            if(response.isSuccess()) {
                                // The cache changes only after the server accepts, so both hold
                                // the same default; the second activation screen reads this id
                                // when it reloads.
                                User user = PubCache.getInstance().getUser();
                                user.setVehicle_id(vehicle.getCar_id());
                                PubCache.getInstance().saveUser(user);

                                Intent intent = new Intent();
                                // The vehicle is returned under "key_vehicle", but the second
                                // activation screen reloads from the cache and does not read this
                                // extra.
                                intent.putExtra("key_vehicle", vehicle);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            } else {
                                handleErrorMessage(response.errorBody());
                            }
                        }
                    }, CarPickerActivity.this);
        }
    }
}
