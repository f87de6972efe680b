/*
 * Shows the user's quoted cars as a single-choice list and hands the chosen one back to the caller
 * as an activity result. setUpData reads the current licence number from the launching intent and
 * enables pull-to-refresh. onRefresh fetches the quotation list with the cached token and replaces
 * mDataList with it. Each row's radio button is checked when its licence number matches the
 * current one. onItemClick finishes with RESULT_OK and the chosen Quotation, while back and the
 * navigation button finish with RESULT_CANCELED.
 */
package cn.com.fennovel.app.insurance;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.api.response.QuotationListResponse;
import cn.com.fennovel.app.core.BaseListActivity;
import cn.com.fennovel.app.model.Quotation;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.utils.Utils;
import cn.com.fennovel.app.widgets.pull.BaseViewHolder;

import java.util.ArrayList;

import retrofit.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 选择购买保险的车
 */
public class InsuranceCarPickerActivity extends BaseListActivity<Quotation> {
    private String mBrandId;
    private String curLicenseId;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_car_series_picker, R.string.insurance_choose_other_car_title);
    }

    @Override
    protected void setUpView() {
        super.setUpView();
    }

    @Override
    protected void setUpData() {
        super.setUpData();
        // The key must match the extra the caller sets. onBind compares each row's licence number
        // against this value.
        curLicenseId = getIntent().getStringExtra("key_license_no");
        recyclerView.enablePullToRefresh(true);
        recyclerView.setRefreshing();
    }

    @Override
    public void onRefresh(final int mode) {
        String token = PubCache.getInstance().getToken();
        // 刷新数据
        Observable<Response<QuotationListResponse>> request = getApiService().quotedLCB15List(token);
        request.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<QuotationListResponse>>() {
                    @Override
                    public void call(Response<QuotationListResponse> response) {
                        if (response.isSuccess()) {
                            ArrayList<Quotation> quotations = response.body().getData();
                            // A null or empty list skips the replacement, so mDataList and the
                            // adapter keep an earlier result on screen. Only a non-empty list
                            // replaces it.
                            if (!Utils.isBlank(quotations)) {
                                mDataList = new ArrayList<Quotation>();
                                mDataList.addAll(quotations);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            handleErrorMessage(response.errorBody());
                        }
                        // Reached on both success and error responses, and the throwable handler
                        // makes the same call, so the refreshing state ends either way.
                        recyclerView.onRefreshCompleted(mode);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleThrowable(throwable);
                        recyclerView.onRefreshCompleted(mode);
                    }
                });
    }

    @Override
    protected BaseViewHolder getDataHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_insurance_car_picker_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onNavigateClick() {
        // Both navigation and back report RESULT_CANCELED, so the caller gets no quotation extra
        // from these exits.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    class ViewHolder extends BaseViewHolder<Quotation> {
        private final TextView mCarLicenseLabel;
        private final RadioButton mCarRadioBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            mCarLicenseLabel = (TextView) itemView.findViewById(R.id.mCarLicenseLabel);
            mCarRadioBtn = (RadioButton) itemView.findViewById(R.id.mCarRadioBtn);
        }

        @Override
        public void onBind(Quotation quotation) {
            // The radio state is set in both branches because holders are recycled, and setting
            // only true would leave a stale check on a reused row. Calling equals on curLicenseId
            // means a null licence number on the quotation does not throw.
            if (curLicenseId.equals(quotation.getLicense_no())) {
                mCarRadioBtn.setChecked(true);
            } else {
                mCarRadioBtn.setChecked(false);
            }
            mCarLicenseLabel.setText("车牌号" + quotation.getLicense_no());
        }

        @Override
        public void onItemClick(View view, int position) {
            Quotation quotation = mDataList.get(position);
            Intent intent = new Intent();
            // putExtra stores the Quotation as a Serializable or Parcelable object, and the result
            // intent carries it under "key_quotation" when this activity finishes with RESULT_OK.
            intent.putExtra("key_quotation", quotation);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
