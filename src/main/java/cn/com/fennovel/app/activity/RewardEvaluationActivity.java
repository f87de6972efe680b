/*
 * Fetches the current vehicle's assessment scores and draws them on a radar chart, alongside a
 * button for adding supplementary information and a tips dialog. Five integer scores from the
 * response's "data" map are each divided by 100 before they reach the chart. The chart is first
 * shown with all zeros. The network reply arrives later on the main thread and replaces those
 * values.
 */
package cn.com.fennovel.app.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.core.BaseActivity;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.view.RadarView;

import java.util.HashMap;
import java.util.Map;

import retrofit.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RewardEvaluationActivity extends BaseActivity implements View.OnClickListener{
	private RadarView mRadarView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void setUpContentView() {
		setContentView(R.layout.activity_reward_evaluation, R.string.reward_valuate);
	}
	
	@Override
	protected void setUpView() {
		mRadarView = (RadarView)findViewById(R.id.rv_rewardevaluationactivity_show);
		findViewById(R.id.bt_rewardevaluationactivity_add).setOnClickListener(this);
		findViewById(R.id.mEvaluationTipsImg).setOnClickListener(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void setUpData() {
		String token = PubCache.getInstance().getToken();
		String currentVehicleId = PubCache.getInstance().getUser().getVehicle_id();
		Observable<Response<HashMap>> request = getApiService().getCarAssess(token,currentVehicleId);
		request.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Response<HashMap>>() {
					@Override
					public void call(Response<HashMap> response) {
						if (response.isSuccess()) {
							HashMap map = response.body();
							// This if guards only the try block. Without a "data" key, the zero
							// chart stays as it is.
							if(map.containsKey("data"))
							try {
								Map<String,String> data = (Map<String, String>) map.get("data");
								// Each score is parsed from a string. A missing key or non-numeric
								// text throws, and the catch below leaves the zero chart on
								// screen.
								int identity = Integer.parseInt(data.get("identity"));
								int drivingRuotine = Integer.parseInt(data.get("driving_routine"));
								int drivingMileage = Integer.parseInt(data.get("driving_mileage"));
								int drivingHabit = Integer.parseInt(data.get("driving_habit"));
								int drivingExperience = Integer.parseInt(data.get("driving_experience"));
								// Scores are scaled to fractions, so 85 becomes 0.85f. They are
								// passed in the order identity, routine, mileage, habit,
								// experience.
								mRadarView.setUpData(identity/100f,drivingRuotine/100f,drivingMileage/100f,drivingHabit/100f,drivingExperience/100f);
								mRadarView.show();
							} catch (Exception e) {
								
							}
						} else {
							handleErrorMessage(response.errorBody());
						}
					}
				}, this);
		
		// This runs right after subscribing and before any reply, so the chart appears at once
		// with all values at zero.
		mRadarView.setUpData(0f, 0f, 0f, 0f, 0f);
		mRadarView.show();
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.bt_rewardevaluationactivity_add:
			intent = new Intent(this,SupplementaryInformationactivity.class);
			startActivity(intent);
			break;
		case R.id.mEvaluationTipsImg:
			showTips();
			break;
		}
	}
	
	/*
	 * 奖励车险评估说明
	 */
	private void showTips() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with a null parent because the dialog supplies its own container through
		// setView.
		View v = inflater.inflate(R.layout.rewardecaluation_dialog, null);
		
		Button IKnow = (Button)v.findViewById(R.id.bt_rewardevaluationactivity_know);
		builder.setView(v);
		
		// The dialog is created before the button is wired, so the click listener can capture it
		// and dismiss it.
		final AlertDialog dialog = builder.create();
		
		IKnow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
		
		dialog.show();
	}

}
