/*
 * Shows the current user's vehicle as a group of labelled rows, loaded from the API by the vehicle
 * id held on the cached user. A pull or the initial post triggers onRefresh, which calls
 * getCarDetail. On success, getCarDetail stores the vehicle and rebuilds the rows. Tapping the
 * license-plate row opens CarEditActivity in edit mode with this vehicle. The toolbar text opens
 * CarPickerActivity. Each onStart after the first reloads the data, so changes made on those
 * screens show on return.
 */
package cn.com.fennovel.app.car;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.activity.CarPickerActivity;
import cn.com.fennovel.app.api.response.VehicleResponse;
import cn.com.fennovel.app.core.BaseActivity;
import cn.com.fennovel.app.model.vehicle.Vehicle;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.widgets.row.ContainerView;
import cn.com.fennovel.app.widgets.row.EditorRowDescriptor;
import cn.com.fennovel.app.widgets.row.GroupDescriptor;
import cn.com.fennovel.app.widgets.row.OnRowChangedListener;
import cn.com.fennovel.app.widgets.row.OneRowDescriptor;

import java.util.ArrayList;

import retrofit.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import static cn.com.fennovel.app.constant.ConstantValues.ACTION_EDIT;

/**
 * 车辆资料
 */
public class CarDetailActivity extends BaseActivity
	implements OnRowChangedListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

	private ContainerView mCarContainerView;
	private String mCarId;
	private SwipeRefreshLayout mSwipeRefreshLayout;
    private Vehicle vehicle;
    private TextView toolbar_other;

	@Override
	protected void setUpContentView() {
		setContentView(R.layout.activity_car_detail, R.string.car_information_title);
	}

	@Override
	protected void setUpView() {
		mCarContainerView = (ContainerView) findViewById(R.id.mCarContainerView);
		mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.mSwipeRefreshLayout);
		mSwipeRefreshLayout.setOnRefreshListener(this);
        toolbar_other = (TextView)findViewById(R.id.toolbar_other);
        toolbar_other.setText("选择车辆");
        toolbar_other.setOnClickListener(this);
    }

	@Override
	protected void setUpData() {
		// The id is read again on every call, so a reload uses whatever vehicle id the cached user
		// holds at that moment.
		mCarId = PubCache.getInstance().getUser().getVehicle_id();
		// Posted so the spinner is switched on after the view has been laid out, and the first
		// fetch starts at the same time.
		mSwipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				mSwipeRefreshLayout.setRefreshing(true);
				onRefresh();
			}
		});
	}


	/**
	 * Needs vehicle to be non-null, and is called only after a successful response. Row ids are
	 * string resource ids, and onRowChanged switches on them. Only the license-plate row has an
	 * action. The engine and frame rows use EditorRowDescriptor, and the frame row shows
	 * getCar_vin.
	 */
	protected void setUpContainer() {
		ArrayList<GroupDescriptor> groupDescriptors = new ArrayList<GroupDescriptor>();
		GroupDescriptor groupDescriptor;
		OneRowDescriptor descriptor;
		EditorRowDescriptor editorDescriptor;

		groupDescriptor = new GroupDescriptor();
		descriptor = new OneRowDescriptor(R.string.car_license_no).label(getString(R.string.car_license_no)).detailLabel(vehicle.getLicense_no()).gravity(Gravity.RIGHT).hasAction(true);
		groupDescriptor.addDescriptor(descriptor);

		descriptor = new OneRowDescriptor(R.string.car_brand).label(getString(R.string.car_brand)).detailLabel(vehicle.getCar_brand()).gravity(Gravity.RIGHT).hasAction(false);
		groupDescriptor.addDescriptor(descriptor);

		descriptor = new OneRowDescriptor(R.string.car_series).label(getString(R.string.car_series)).detailLabel(vehicle.getCar_series()).gravity(Gravity.RIGHT).hasAction(false);
		groupDescriptor.addDescriptor(descriptor);


		descriptor = new OneRowDescriptor(R.string.car_model).label(getString(R.string.car_model)).detailLabel(vehicle.getCar_model()).gravity(Gravity.RIGHT).hasAction(false);
		groupDescriptor.addDescriptor(descriptor);

		descriptor = new OneRowDescriptor(R.string.car_oil).label(getString(R.string.car_oil)).detailLabel(vehicle.getOil_type()).gravity(Gravity.RIGHT).hasAction(false);
		groupDescriptor.addDescriptor(descriptor);

		editorDescriptor = new EditorRowDescriptor(R.string.car_engine_no).label(getString(R.string.car_engine_no)).detailLabel(vehicle.getEngine_no()).gravity(Gravity.RIGHT).hasAction(false);
		groupDescriptor.addDescriptor(editorDescriptor);
		editorDescriptor = new EditorRowDescriptor(R.string.car_frame_no).label(getString(R.string.car_frame_no)).detailLabel(vehicle.getCar_vin()).gravity(Gravity.RIGHT).hasAction(false);
		groupDescriptor.addDescriptor(editorDescriptor);
		groupDescriptors.add(groupDescriptor);

		// This activity is passed as the row listener, so row taps arrive in onRowChanged.
		mCarContainerView.initializeData(groupDescriptors, this);
		mCarContainerView.hasPaddingTop(true);
		mCarContainerView.notifyDataChanged();
	}


	private void getCarDetail() {
		String userToken = PubCache.getInstance().getToken();
		Observable<Response<VehicleResponse>> request_vehicles = getApiService().getVehicle(userToken, mCarId);
		request_vehicles.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Response<VehicleResponse>>()
				{
					@Override
					public void call(Response<VehicleResponse> response) {
						// On success the vehicle is replaced and the whole container is rebuilt.
						// On error the previous vehicle and rows stay.
						if (response.isSuccess()) {
                            vehicle = response.body().getData();
                            setUpContainer();
						} else {
							handleErrorMessage(response.errorBody());
						}

						// The spinner is stopped on both the success path and the error path.
						mSwipeRefreshLayout.setRefreshing(false);
					}
				}, new Action1<Throwable>()
				{
					@Override
					public void call(Throwable throwable) {
						handleThrowable(throwable);
						mSwipeRefreshLayout.setRefreshing(false);
					}
				});
	}

    /**
     * The first onStart is skipped. Later ones, such as on return from the edit or picker screen,
     * call setUpData to reread the id and refetch.
     */
    private boolean isFirst = true;
    @Override
    protected void onStart() {
        super.onStart();
        if (!isFirst) {
            setUpData();
        }
        isFirst = false;
    }

    @Override
	public void onRowChanged(int rowId) {
		switch (rowId) {
			case R.string.car_license_no:
				Intent intent = new Intent(this, CarEditActivity.class);
				// The editor receives the currently loaded vehicle together with ACTION_EDIT.
				intent.putExtra("key_vehicle", vehicle);
				intent.putExtra("key_action", ACTION_EDIT);
				startActivity(intent);
				break;
		}
	}

	@Override
	public void onRowChanged(int rowId, String content) {

	}

	@Override
	public void onRefresh() {
		getCarDetail();
	}

	@Override
	public void onClick(View v) {
		// The toolbar text set to "选择车辆" in setUpView opens the vehicle picker.
		switch (v.getId()) {
			case R.id.toolbar_other:
				startActivity(new Intent(this, CarPickerActivity.class));
				break;
		}
	}
}
