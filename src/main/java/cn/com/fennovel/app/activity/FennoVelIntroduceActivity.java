/*
 * Introduces the insurance product. When the offer button is pressed, it asks the server for the
 * user's existing quotations to decide which screen comes next. A blank list sends the user to the
 * insured-information form. Otherwise the quotation result screen opens with the number of
 * quotations and the last quotation's order id. HTTP errors go to the base handler, and throwables
 * go to the activity itself.
 */
package cn.com.fennovel.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.api.response.QuotationListResponse;
import cn.com.fennovel.app.core.BaseActivity;
import cn.com.fennovel.app.insurance.InsuredInformationActivity;
import cn.com.fennovel.app.insurance.QuotationResultActivity;
import cn.com.fennovel.app.model.Quotation;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.utils.Utils;

import java.util.ArrayList;

import retrofit.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FennoVelIntroduceActivity extends BaseActivity implements View.OnClickListener{
	private Button bt_lichengbaointroduce_offer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void setUpContentView() {
		setContentView(R.layout.activity_li_cheng_bao_introduce, R.string.home_green_insurance);
	}
	
	@Override
	protected void setUpView() {
		bt_lichengbaointroduce_offer = (Button)this.findViewById(R.id.bt_lichengbaointroduce_offer);
		bt_lichengbaointroduce_offer.setOnClickListener(this);
	}

	@Override
	protected void setUpData() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_lichengbaointroduce_offer:
			checkInsurance();
			break;
		}
	}
	/*
	 * 查看是否投保或已报价
	 * 如果没有报价,跳转到投保信息;如果已经报价,跳转到报价页面
	 */
	private void checkInsurance() {
		final String token = PubCache.getInstance().getToken();
		Observable<Response<QuotationListResponse>> request = getApiService().quotedLCB15List(token);
		request.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Response<QuotationListResponse>>() {
					@Override
					public void call(Response<QuotationListResponse> response) {
						if (response.isSuccess()) {
							ArrayList<Quotation> quotations = response.body().getData();
							// Utils.isBlank chooses between the two flows: a blank list means
							// nothing is quoted yet, so the form opens.
							if(Utils.isBlank(quotations)){
								Intent intent = new Intent(FennoVelIntroduceActivity.this,InsuredInformationActivity.class);
								startActivity(intent);
							}else{
								Intent intent = new Intent(FennoVelIntroduceActivity.this,QuotationResultActivity.class);
								intent.putExtra("KEY_QUOTATION_COUNT", quotations.size());
								// The order id comes from the last element. For example, with 3
								// quotations the count extra is 3 and the order id is read from
								// index 2.
								intent.putExtra("key_order_id", quotations.get(quotations.size() - 1).getOrder_id());
								startActivity(intent);
							}
						} else {
							handleErrorMessage(response.errorBody());
						}
					}
				}, this);
	}
}
