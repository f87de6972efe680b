/*
 * Hosts the trip tab and switches between two child fragments, driving habits and vehicle income,
 * fetching a week of trips for whichever one is showing. setUpTab creates each child the first
 * time its tab is selected; after that it only changes which frame is visible and recolors the
 * labels. onWeekChanged requests the selected week for the current vehicle. It hands the result to
 * the child of the current tab, or null when there is no vehicle or the request fails. When a car
 * picked through CarPickerActivity changes the cached vehicle id, onCarChanged is called on the
 * current child.
 */
package cn.com.fennovel.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.activity.CarPickerActivity;
import cn.com.fennovel.app.api.response.TripResponse;
import cn.com.fennovel.app.core.BaseFragment;
import cn.com.fennovel.app.listener.OnTripOperationListener;
import cn.com.fennovel.app.model.trip.Trips;
import cn.com.fennovel.app.utils.DateUtil;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.utils.Utils;

import java.util.Date;

import retrofit.Response;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TripFragment extends BaseFragment implements OnTripOperationListener, View.OnClickListener {

	private LinearLayout mRadioGroup;
	private TextView mTripTabLabel1, mTripTabLabel2;
	private View mTripTabFrame0, mTripTabFrame1;
	/**
	 * The value -1 matches no tab, so the first setUpTab call always runs its switch.
	 */
	private int mCurrentTabIndex = -1;
	private DrivingHabitsFragment mDrivingHabitsFragment;
	private VehicleIncomeFragment mVehicleIncomeFragment;

	/**
	 * The tab index travels in the arguments bundle, so it survives when the fragment is
	 * recreated; initData reads it back.
	 */
	public static TripFragment newInstance(int index) {
		TripFragment fragment = new TripFragment();
		Bundle args = new Bundle();
		args.putInt("key_trip_tab_index", index);
		fragment.setArguments(args);
		return fragment;
	}

	public TripFragment() {
	}

	private View mView;

	@Override
	public void initView(final View view) {
		mView = view;
		// 底层
		mRadioGroup = (LinearLayout) mView.findViewById(R.id.rg_fragment_tripandreward);
		// 驾驶习惯（用户行程记录列表）
		mTripTabLabel1 = (TextView) mView.findViewById(R.id.mTripTabLabel1);
		mTripTabLabel1.setOnClickListener(this);
		// 车辆收益（用户行程记录列表）
		mTripTabLabel2 = (TextView) mView.findViewById(R.id.mTripTabLabel2);
		mTripTabLabel2.setOnClickListener(this);
		mTripTabFrame0 = mView.findViewById(R.id.mTripTabFrame0);
		mTripTabFrame1 = mView.findViewById(R.id.mTripTabFrame1);

		// This value is the baseline that onActivityResult compares against to detect a change of
		// car.
		vehicleId = PubCache.getInstance().getUser().getVehicle_id();
		mButton_car = (ImageView) mView.findViewById(R.id.bt_tripfragment_car);
		mButton_car.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 101 is sent, but onActivityResult checks only the result code.
				startActivityForResult(new Intent(getActivity(), CarPickerActivity.class), 101);
			}
		});
	}

	public void setUpTab(int index) {
		// Selecting the tab that is already current does nothing.
		if (index != mCurrentTabIndex) {
			mCurrentTabIndex = index;
			switch (mCurrentTabIndex) {
			case 0:
				if (mDrivingHabitsFragment == null) {
					mDrivingHabitsFragment = new DrivingHabitsFragment();
					// Each child is added only once. Later switches keep the same child and only
					// hide its frame, so its state is kept.
					setUpFragment(R.id.mTripTabFrame0, mDrivingHabitsFragment);
				}
				mTripTabFrame0.setVisibility(View.VISIBLE);
				mTripTabFrame1.setVisibility(View.GONE);
				mTripTabLabel1.setTextColor(getResources().getColor(R.color.general_label_white));
				mTripTabLabel2.setTextColor(getResources().getColor(R.color.general_label_green));
				// 底层
				mRadioGroup.setBackgroundResource(R.drawable.bg_trip_tab_h);
				break;
			case 1:
				if (mVehicleIncomeFragment == null) {
					mVehicleIncomeFragment = new VehicleIncomeFragment();
					setUpFragment(R.id.mTripTabFrame1, mVehicleIncomeFragment);
				}
				mTripTabFrame0.setVisibility(View.GONE);
				mTripTabFrame1.setVisibility(View.VISIBLE);
				mTripTabLabel1.setTextColor(getResources().getColor(R.color.general_label_orange));
				mTripTabLabel2.setTextColor(getResources().getColor(R.color.general_label_white));
				// 底层
				mRadioGroup.setBackgroundResource(R.drawable.bg_trip_tab_n);
				break;
			default:
				break;
			}
		}
	}

	private void setUpFragment(int tabId, BaseFragment fragment) {
		// commitAllowingStateLoss lets the replace go through even after the state has been saved,
		// at the cost of this change being lost on restore.
		getChildFragmentManager().beginTransaction().replace(tabId, fragment).commitAllowingStateLoss();
	}

	@Override
	protected int getInflaterId() {
		return R.layout.fragment;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Without arguments, or without the key, tab 0 is selected, because getInt returns 0 for a
		// missing key.
		int index = 0;
		if (getArguments() != null) {
			index = getArguments().getInt("key_trip_tab_index");
		}
		setUpTab(index);
	}

	private String vehicleId;
	private ImageView mButton_car;
	/**
	 * The week request in flight. A new week drops it, so an older reply cannot overwrite a newer
	 * week; it is also dropped with the view.
	 */
	private Subscription mTripSubscription;

	@Override
	public void onWeekChanged(Date selectedDate) {
		// Unsubscribing first means only the reply for the latest week can reach the child
		// fragments.
		if (mTripSubscription != null) {
			mTripSubscription.unsubscribe();
		}
		String token = PubCache.getInstance().getToken();
		// The vehicle id is read from the cache each time instead of from the field, so a car
		// chosen elsewhere is used.
		String vehicleId = PubCache.getInstance().getUser().getVehicle_id();
		// With no vehicle (a blank id or "0"), no request is sent and the current child is cleared
		// with null.
		if (Utils.isBlank(vehicleId) || "0".equals(vehicleId)) {
			if (mCurrentTabIndex == 0) {
				mDrivingHabitsFragment.setUpTrips(null);
			} else {
				mVehicleIncomeFragment.setUpRewards(null);
			}
			return;
		}
		// The request is keyed by the token, the vehicle and the selected date in the format
		// DateUtil produces for the server.
		String date = DateUtil.getServerDate(selectedDate);
		Observable<Response<TripResponse>> request = getApiService().getTripsByDate(token, vehicleId, date);
		mTripSubscription = request.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Response<TripResponse>>() {
					@Override
					public void call(Response<TripResponse> response) {
						// On an HTTP error, trips stays null, so the child is cleared after the
						// error is reported.
						Trips trips = null;
						if (response.isSuccess()) {
							trips = response.body().getData();
						} else {
							handleErrorMessage(response.errorBody());
						}
						// The tab is read when the reply arrives, not when the request was sent,
						// so if the user switches tabs in between, the data goes to the newly
						// shown child.
						if (mCurrentTabIndex == 0) {
							mDrivingHabitsFragment.setUpTrips(trips);
						} else {
							mVehicleIncomeFragment.setUpRewards(trips);
						}
					}
				} , new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						// A transport failure is reported first, and then the child is cleared the
						// same way as for an empty reply.
						handleThrowable(throwable);
						if (mCurrentTabIndex == 0) {
							mDrivingHabitsFragment.setUpTrips(null);
						} else {
							mVehicleIncomeFragment.setUpRewards(null);
						}
					}
				});
	}

	@Override
	public void release() {
		// Dropping the request in flight means its callback cannot reach the children once this is
		// called.
		if (mTripSubscription != null) {
			mTripSubscription.unsubscribe();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			String id = PubCache.getInstance().getUser().getVehicle_id();
			// A null id, or the same id as before, leaves the children untouched; only a real
			// change calls onCarChanged.
			if (id != null && !id.equals(vehicleId)) {
				vehicleId = id;
				if (mCurrentTabIndex == 0) {
					mDrivingHabitsFragment.onCarChanged();
				} else {
					mVehicleIncomeFragment.onCarChanged();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Label 1 selects tab 0 and label 2 selects tab 1.
		switch (v.getId()) {
		case R.id.mTripTabLabel1:// 驾驶习惯
			setUpTab(0);
			break;
		case R.id.mTripTabLabel2:// 车辆收益
			setUpTab(1);
			break;
		default:
			break;
		}
	}
}
