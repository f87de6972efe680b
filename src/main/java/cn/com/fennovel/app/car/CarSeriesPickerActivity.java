/*
 * Lets the user pick one car series of a brand and returns it to the caller as an activity result.
 * The brand id comes in the launching intent under key_brand_id and is read in setUpData.
 * setUpData then starts a pull-to-refresh, and onRefresh loads that brand's series from the API
 * into mDataList. Each row shows the series' Chinese name. Tapping a row returns RESULT_OK with
 * key_series_id and key_series_name, while the toolbar navigation and the back key both return
 * RESULT_CANCELED.
 */
package cn.com.fennovel.app.car;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.api.response.SeriesListResponse;
import cn.com.fennovel.app.core.BaseListActivity;
import cn.com.fennovel.app.model.common.Series;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.utils.Utils;
import cn.com.fennovel.app.widgets.pull.BaseViewHolder;

import java.util.ArrayList;

import retrofit.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CarSeriesPickerActivity extends BaseListActivity<Series> {

    /**
     * Brand whose series are listed; null if the caller sent no key_brand_id extra, and it is
     * passed to getSeriesList unchanged either way.
     */
    private String mBrandId;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_car_series_picker, R.string.car_series_picker_title);
    }

    @Override
    protected void setUpView() {
        super.setUpView();
    }

    @Override
    protected void setUpData() {
        super.setUpData();
        mBrandId = getIntent().getStringExtra("key_brand_id");

        recyclerView.enablePullToRefresh(true);
        // Starts the first refresh; mBrandId is assigned before it so the request carries the
        // brand.
        recyclerView.setRefreshing();
    }

    @Override
    public void onRefresh(final int mode) {
        String token = PubCache.getInstance().getToken();
        Observable<Response<SeriesListResponse>> request = getApiService().getSeriesList(token,
                mBrandId);
        // The request runs on a new thread and results come back on the main thread, so both
        // callbacks may touch the adapter and views directly.
        request.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<Response<SeriesListResponse>>() {
                            @Override
                            public void call(Response<SeriesListResponse> response) {
                                if (response.isSuccess()) {
                                    ArrayList<Series> series = response.body().getData();
                                    // An empty or missing list leaves the current rows as they are
                                    // rather than clearing them; a non-empty one replaces
                                    // mDataList with a new copy before the adapter is told to
                                    // redraw.
                                    if (!Utils.isBlank(series)) {
                                        mDataList = new ArrayList<Series>();
                                        mDataList.addAll(series);
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    handleErrorMessage(response.errorBody());
                                }
                                // Ends the refresh for the same mode that started it; this runs on
                                // both the success and error-body branches and again in the
                                // throwable handler, so every outcome stops the spinner.
                                recyclerView.onRefreshCompleted(mode);
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                handleThrowable(throwable);
                                recyclerView.onRefreshCompleted(mode);
                            }
                        }
                );
    }

    @Override
    protected BaseViewHolder getDataHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.activity_car_series_picker_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onNavigateClick() {
        // Navigate and back both report cancellation, so the caller can tell a dismissal from a
        // pick.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    class ViewHolder extends BaseViewHolder<Series> {

        private final TextView mCarSeriesItemLabel;

        public ViewHolder(View itemView) {
            super(itemView);
            mCarSeriesItemLabel = (TextView) itemView.findViewById(R.id.mCarSeriesItemLabel);
        }

        @Override
        public void onBind(Series series) {
            mCarSeriesItemLabel.setText(series.getName_cn());
        }

        @Override
        public void onItemClick(View view, int position) {
            // Looks the series up in the activity's mDataList by the clicked position, so position
            // must index that list.
            Series series = mDataList.get(position);
            Intent intent = new Intent();
            intent.putExtra("key_series_id", series.getSeries_id());
            intent.putExtra("key_series_name", series.getName_cn());
            // The series id and Chinese name go back under key_series_id and key_series_name, then
            // the picker closes.
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
