/*
 * Builds the insurance tab, where five buttons and a three-image banner open insurance screens,
 * either directly or after asking the server what the user already has. checkInsurance and
 * checkCompensation send the cached token on a new thread, handle the reply on the main thread and
 * choose the next activity from it. A reply that is not a success goes to handleErrorMessage. The
 * banner follows the fragment lifecycle: it is started in onStart, stopped in onStop and destroyed
 * in onDestroyView. initView is the only place the views are looked up, so it must run before
 * initData and before those callbacks touch mBannerView.
 */
package cn.com.fennovel.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.activity.FennoVelIntroduceActivity;
import cn.com.fennovel.app.api.response.CompensationResponse;
import cn.com.fennovel.app.api.response.QuotationListResponse;
import cn.com.fennovel.app.compensation.CarOutageCompensationActivity;
import cn.com.fennovel.app.compensation.CarOutageCompensation_OrderActivity;
import cn.com.fennovel.app.core.BaseFragment;
import cn.com.fennovel.app.insurance.IWantPayActivity;
import cn.com.fennovel.app.insurance.InsuredInformationActivity;
import cn.com.fennovel.app.insurance.PolicyListActivity;
import cn.com.fennovel.app.insurance.QuotationResultActivity;
import cn.com.fennovel.app.model.Banner;
import cn.com.fennovel.app.model.Compensation;
import cn.com.fennovel.app.model.Quotation;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.utils.Utils;
import cn.com.fennovel.app.widgets.banner.BannerView;

import java.util.ArrayList;

import retrofit.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class InsuranceFragment extends BaseFragment implements View.OnClickListener,
		BannerView.OnBannerItemClickListener {

	private LinearLayout mButton_policy, mButton_claims;

	private TextView mButton_lcb, mButton_insurance, mButton_stop;

	private BannerView mBannerView;

	public InsuranceFragment() {
	}

	@Override
	protected int getInflaterId() {
		return R.layout.fragment_insurance;
	}

	@Override
	public void initView(View view) {
		// These view ids must match the cases in onClick, which dispatches on v.getId().
		mButton_claims = (LinearLayout) view.findViewById(R.id.bt_insurancefragment_claims);
		mButton_policy = (LinearLayout) view.findViewById(R.id.bt_insurancefragment_policy);
		mButton_lcb = (TextView) view.findViewById(R.id.bt_insurancefragment_lcb);
		mButton_insurance = (TextView) view.findViewById(R.id.bt_insurancefragment_insurance);
		mButton_stop = (TextView) view.findViewById(R.id.bt_insurancefragment_stop);
		TextView mTitle = (TextView) view.findViewById(R.id.toolbar_title);
		mTitle.setText(R.string.tab_insurance_label);
		mButton_claims.setOnClickListener(this);
		mButton_policy.setOnClickListener(this);
		mButton_lcb.setOnClickListener(this);
		mButton_insurance.setOnClickListener(this);
		mButton_stop.setOnClickListener(this);
		mBannerView = (BannerView) view.findViewById(R.id.mBannerView);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The order of these adds fixes the index that onBannerClick receives: 0 is the first
		// image, 1 the second, 2 the third. Reordering them means reordering that switch too.
		ArrayList<Banner> banners = new ArrayList<Banner>();
		banners.add(new Banner(R.drawable.ico_banner_01));
		banners.add(new Banner(R.drawable.ico_banner_02));
		banners.add(new Banner(R.drawable.ico_banner_03));
		mBannerView.setUpData(banners, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_insurancefragment_claims:// 理赔记录
			startActivity(new Intent(getActivity(), PolicyListActivity.class));
			break;
		case R.id.bt_insurancefragment_policy:// 支付，保单管理
			startActivity(new Intent(getActivity(), IWantPayActivity.class));
			break;
		case R.id.bt_insurancefragment_lcb:// 里程保
			startActivity(new Intent(getActivity(), FennoVelIntroduceActivity.class));
			break;
		case R.id.bt_insurancefragment_insurance:// 购买车险
			// This button and the second banner both call checkInsurance, so for the same server
			// state they reach the same screen.
			checkInsurance();
			break;
		case R.id.bt_insurancefragment_stop:// 购买停运险
			checkCompensation();
			break;
		default:
			break;
		}
	}

	private void checkInsurance() {
		String token = PubCache.getInstance().getToken();
		// The cached token identifies the user, and the reply lists the quotations already made.
		Observable<Response<QuotationListResponse>> request = getApiService().quotedLCB15List(token);
		// The network work runs on a new thread, and the callback moves to the main thread because
		// it starts activities. The fragment itself is passed as the error action, so transport
		// failures go to its own Throwable handling and not to this callback.
		request.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Response<QuotationListResponse>>() {
					@Override
					public void call(Response<QuotationListResponse> response) {
						if (response.isSuccess()) {
							ArrayList<Quotation> quotations = response.body().getData();
							if (Utils.isBlank(quotations)) {
								// 没有报价，先填写投保信息
								startActivity(new Intent(getActivity(), InsuredInformationActivity.class));
							} else {
								// 已有报价，打开最后一个报价的结果
								Intent intent = new Intent(getActivity(), QuotationResultActivity.class);
								// Example: with three quotations, the count 3 is sent together
								// with the order id at index 2, which is the last item in the list
								// as returned.
								intent.putExtra("KEY_QUOTATION_COUNT", quotations.size());
								intent.putExtra("key_order_id", quotations.get(quotations.size() - 1).getOrder_id());
								startActivity(intent);
							}
						} else {
							// An unsuccessful HTTP reply opens no screen; its error body goes to
							// the shared error handling.
							handleErrorMessage(response.errorBody());
						}
					}
				} , this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Banner cycling runs only between onStart and onStop.
		mBannerView.start();
	}

	@Override
	public void onStop() {
		super.onStop();
		mBannerView.stop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The banner is released with the view that contains it.
		mBannerView.destroy();
	}

	@Override
	public void onBannerClick(int index) {
		switch (index) {
		case 0:
			startActivity(new Intent(getActivity(), FennoVelIntroduceActivity.class));
			break;
		case 1:
			checkInsurance();
			break;
		case 2:
			checkCompensation();
			break;
		default:
			break;
		}
	}

	private void checkCompensation() {
		String token = PubCache.getInstance().getToken();
		// This follows the same token-then-branch pattern as checkInsurance, but the reply holds a
		// single compensation record instead of a list.
		Observable<Response<CompensationResponse>> request = getApiService().outageEntrapment(token);
		request.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Response<CompensationResponse>>() {
					@Override
					public void call(Response<CompensationResponse> response) {
						if (response.isSuccess()) {
							Compensation compensation = response.body().getData();
							// A missing payload or a blank order id both mean no outage order
							// exists yet, so the purchase screen opens. Otherwise the existing
							// order screen opens, and no extras are passed to it.
							if (compensation == null || Utils.isBlank(compensation.getOrder_id())) {
								startActivity(new Intent(getActivity(), CarOutageCompensationActivity.class));
							} else {
								startActivity(new Intent(getActivity(), CarOutageCompensation_OrderActivity.class));
							}

						} else {
							handleErrorMessage(response.errorBody());
						}
					}
				} , this);
	}
}
