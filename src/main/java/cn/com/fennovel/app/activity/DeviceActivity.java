/*
 * Shows the device bound to the user's current vehicle, and lets the user pick a vehicle, bind a
 * device, or open the check and security settings screens. Each refresh reads the token and
 * vehicle id from PubCache, and only a valid id leads to the bound-device request. The response
 * then switches the screen between the detail rows and the "no bind" panel. The fetched
 * DeviceBinded is kept in a field so setUpRowView can build the rows from it after the callback. A
 * refresh starts on launch and again whenever a screen started for a result returns RESULT_OK.
 */
package cn.com.fennovel.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.api.response.DeviceBindedResponse;
import cn.com.fennovel.app.core.BaseActivity;
import cn.com.fennovel.app.model.DeviceBinded;
import cn.com.fennovel.app.utils.L;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.utils.Utils;
import cn.com.fennovel.app.widgets.row.GroupDescriptor;
import cn.com.fennovel.app.widgets.row.GroupView;
import cn.com.fennovel.app.widgets.row.OnRowChangedListener;
import cn.com.fennovel.app.widgets.row.OneRowDescriptor;

import retrofit.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DeviceActivity extends BaseActivity implements OnRowChangedListener, View.OnClickListener,SwipeRefreshLayout.OnRefreshListener{
	private  GroupView mHomeGroupView;
	private View mDeviceSettingLayout;
	private LinearLayout mLinearLayout_noBind;
	private Button mButton_bind;
	/**
	 * Re-read from the cached user on every refresh, so a vehicle chosen on another screen takes
	 * effect on the next pull.
	 */
	private String currentVehicleId ;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Last device returned by the server. It is assigned only when the response carries data, and
	 * setUpRowView reads it.
	 */
	private DeviceBinded deviceBinded;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void setUpContentView() {
		setContentView(R.layout.activity_device, R.string.device_title);
	}
	
	@Override
	protected void setUpView() {
		mHomeGroupView = (GroupView)findViewById(R.id.mHomeGroupView);
		mDeviceSettingLayout = findViewById(R.id.mDeviceSettingLayout);
		mLinearLayout_noBind = (LinearLayout)this.findViewById(R.id.ll_device_activity_no_bind);
		findViewById(R.id.mDeviceCheckLabel).setOnClickListener(this);
		findViewById(R.id.mDeviceSettingLabel).setOnClickListener(this);
		mButton_bind = (Button)this.findViewById(R.id.bt_deviceactivity_bind);
		mButton_bind.setOnClickListener(this);
		// Stays disabled until onRefresh confirms a valid vehicle id.
		mButton_bind.setEnabled(false);
		// 下拉控件
		mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.mSwipeRefreshLayout);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		
		TextView toolbar_other = (TextView)this.findViewById(R.id.toolbar_other);
		toolbar_other.setOnClickListener(this);
		toolbar_other.setText("车辆选择");
	}

	@Override
	protected void setUpData() {
		// Posted so the spinner is set once the layout is attached. onRefresh is called by hand
		// because setRefreshing(true) does not fire the refresh listener.
		mSwipeRefreshLayout.post(new Runnable(){
			@Override
            public void run() {
				mSwipeRefreshLayout.setRefreshing(true);
				onRefresh();
            }
        });

	}

	private void setUpRowView() {
		GroupDescriptor descriptor = new GroupDescriptor();
		
		// Each row uses its string resource id as the row id and shows one server field as
		// right-aligned detail text.
		OneRowDescriptor bindCarDescriptor = new OneRowDescriptor(
				R.string.device_bind_car).label(getString(R.string.device_bind_car)).detailLabel(deviceBinded.getCar_bind()).gravity(Gravity.RIGHT);
		descriptor.addDescriptor(bindCarDescriptor);
		
		OneRowDescriptor deviceTypeDescriptor = new OneRowDescriptor(
				R.string.device_device_type).label(getString(R.string.device_device_type)).detailLabel(deviceBinded.getDevice_type()).gravity(Gravity.RIGHT);
		descriptor.addDescriptor(deviceTypeDescriptor);
		
		OneRowDescriptor deviceNoDescriptor = new OneRowDescriptor(
				R.string.device_device_no).label(getString(R.string.device_device_no)).detailLabel(deviceBinded.getImei()).gravity(Gravity.RIGHT);
		descriptor.addDescriptor(deviceNoDescriptor);
		
		OneRowDescriptor currentStateDescriptor = new OneRowDescriptor(
				R.string.device_current_state).label(getString(R.string.device_current_state)).gravity(Gravity.RIGHT);
		// Only the exact string "1" counts as normal. Any other status, including null, shows the
		// error label.
		if("1".equals(deviceBinded.getStatus())){
			currentStateDescriptor.detailLabel("设备正常");
		}else{
			currentStateDescriptor.detailLabel("错误");
		}
		descriptor.addDescriptor(currentStateDescriptor);
		
		OneRowDescriptor bindTimeDescriptor = new OneRowDescriptor(
				R.string.device_bind_time).label(getString(R.string.device_bind_time)).detailLabel(deviceBinded.getActivated_at()).gravity(Gravity.RIGHT);
		descriptor.addDescriptor(bindTimeDescriptor);
		
		OneRowDescriptor lastConnectionTimeDescriptor = new OneRowDescriptor(
				R.string.device_last_connection_time).label(getString(R.string.device_last_connection_time)).detailLabel(deviceBinded.getLast_conn_at()).gravity(Gravity.RIGHT);
		descriptor.addDescriptor(lastConnectionTimeDescriptor);

		// The rows are rebuilt from scratch on each successful refresh, and the settings section
		// is made visible only here, once device data exists.
		mHomeGroupView.initializeData(descriptor, this);
		mHomeGroupView.hasPaddingTop(true);
		mHomeGroupView.notifyDataChanged();

		mDeviceSettingLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The rows only display values, so both edit callbacks do nothing.
	 */
	@Override
	public void onRowChanged(int rowId) {}
	@Override
	public void onRowChanged(int rowId, String content) {}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.toolbar_other:
			intent = new Intent(DeviceActivity.this,CarPickerActivity.class);
			// The request codes 101 and 102 are not checked on return. Any RESULT_OK from either
			// screen triggers a refresh.
			startActivityForResult(intent, 101);
			break;
		case R.id.bt_deviceactivity_bind:
			intent = new Intent(this, ActivationDevice_FirstActivity.class);
			startActivityForResult(intent, 102);
			break;
		case R.id.mDeviceCheckLabel:
			startActivity(new Intent(this, VehicleDetectionActivity.class));
			break;
		case R.id.mDeviceSettingLabel:
			startActivity(new Intent(this, SecuritySettingsActivity.class));
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		//判断车辆id是否有效
		String token = PubCache.getInstance().getToken();
		currentVehicleId = PubCache.getInstance().getUser().getVehicle_id();
		// With no valid vehicle, the device sections are hidden, the bind button is disabled and
		// the spinner is stopped before returning, so no request is sent.
		if(!Utils.validateVehicleId(currentVehicleId)){
			mHomeGroupView.setVisibility(View.GONE);
			mDeviceSettingLayout.setVisibility(View.GONE);
			mLinearLayout_noBind.setVisibility(View.VISIBLE);
			mButton_bind.setEnabled(false);
			Utils.showToast(getApplicationContext(), R.string.toast_please_select_your_default_vehicle);
			mSwipeRefreshLayout.setRefreshing(false);
			return;
		}else{
			mButton_bind.setEnabled(true);
		}
		Observable<Response<DeviceBindedResponse>> request = getApiService().bindedDevice(
				token, currentVehicleId);
		// The request runs on a new thread, and both callbacks run on the main thread because they
		// change views.
		request.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Response<DeviceBindedResponse>>() {
					@Override
					public void call(Response<DeviceBindedResponse> response) {
						if (response.isSuccess()) {
							// A successful reply with null data means no device is bound to this
							// vehicle, so the bind button and the no-bind panel replace the rows.
							if(response.body().getData()!=null){
								deviceBinded = response.body().getData();
								L.e("obtain success: "+deviceBinded.toString());
								
								mHomeGroupView.setVisibility(View.VISIBLE);
								mLinearLayout_noBind.setVisibility(View.GONE);
								mButton_bind.setVisibility(View.GONE);
								// deviceBinded must be assigned before this call, because every
								// row reads from it.
								setUpRowView();
							}else{
								mButton_bind.setVisibility(View.VISIBLE);
								mHomeGroupView.setVisibility(View.GONE);
								mDeviceSettingLayout.setVisibility(View.GONE);
								mLinearLayout_noBind.setVisibility(View.VISIBLE);
							}
						} else {
							// On an HTTP error only the sections are hidden, and the bind button
							// keeps whatever visibility it had before.
							mHomeGroupView.setVisibility(View.GONE);
							mDeviceSettingLayout.setVisibility(View.GONE);
							mLinearLayout_noBind.setVisibility(View.VISIBLE);
							handleErrorMessage(response.errorBody());
						}
						// Each outcome, including the throwable callback below, clears the
						// spinner.
						mSwipeRefreshLayout.setRefreshing(false);
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						handleThrowable(throwable);
						mSwipeRefreshLayout.setRefreshing(false);
					}
				});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from both the vehicle picker and the binding flow arrive here. The refresh is
		// posted the same way as in setUpData so the spinner appears.
		if(resultCode == this.RESULT_OK){
			mSwipeRefreshLayout.post(new Runnable(){
				@Override
	            public void run() {
					mSwipeRefreshLayout.setRefreshing(true);
					onRefresh();
	            }
	        });
		}
	}
	
}
