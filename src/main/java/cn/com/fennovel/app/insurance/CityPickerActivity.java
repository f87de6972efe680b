/*
 * Lets the user pick a city from a list loaded from the API and returns it to the calling screen.
 * setUpData turns on pull-to-refresh and puts the list into its refreshing state. onRefresh
 * fetches the cities with the stored token and replaces mDataList. Each row shows a city's
 * getName_cn value. Tapping a row finishes with RESULT_OK and the City under "key_city"; back or
 * the navigation button finishes with RESULT_CANCELED and no data.
 */
package cn.com.fennovel.app.insurance;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.api.response.CityListResponse;
import cn.com.fennovel.app.core.BaseListActivity;
import cn.com.fennovel.app.model.common.City;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.utils.Utils;
import cn.com.fennovel.app.widgets.pull.BaseViewHolder;

import java.util.ArrayList;

import retrofit.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CityPickerActivity extends BaseListActivity<City> {

    @Override protected void setUpContentView() {
        setContentView(R.layout.activity_city_picker, R.string.insurance_choose_city);
    }

    @Override protected void setUpView() {
        super.setUpView();

    }

    @Override protected void setUpData() {
        super.setUpData();
        recyclerView.enablePullToRefresh(true);
        recyclerView.setRefreshing();
    }

    /**
     * Runs the request off the main thread and handles the result on it. Every path, whether
     * success, error response or thrown error, calls onRefreshCompleted with the same mode so the
     * refresh indicator stops.
     */
    @Override public void onRefresh(final int mode) {
        String token = PubCache.getInstance().getToken();
        Observable<Response<CityListResponse>> request = getApiService().getCities(token);
        request.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Response<CityListResponse>>() {
                @Override public void call(Response<CityListResponse> response) {
                    if (response.isSuccess()) {
                        ArrayList<City> cities = response.body().getData();
                        // An empty or missing list keeps the cities already shown rather than
                        // clearing them.
                        if (!Utils.isBlank(cities)) {
                            // A new list replaces the old one instead of appending, so refreshing
                            // twice does not duplicate rows.
                            mDataList = new ArrayList<>();
                            mDataList.addAll(cities);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        handleErrorMessage(response.errorBody());
                    }
                    recyclerView.onRefreshCompleted(mode);
                }
            }, new Action1<Throwable>() {
                @Override public void call(Throwable throwable) {
                    handleThrowable(throwable);
                    recyclerView.onRefreshCompleted(mode);
                }
            });
    }

    @Override protected BaseViewHolder getDataHolder(ViewGroup parent, int viewType) {
        // Reuses the car-series picker row layout; the label view is looked up by that layout's
        // id.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_car_series_picker_item, parent, false);
        return new ViewHolder(view);
    }

    @Override public void onNavigateClick() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Gives the same cancelled result as the navigation button, so the caller gets RESULT_CANCELED
     * either way.
     */
    @Override public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    class ViewHolder extends BaseViewHolder<City> {
        final private TextView mCarSeriesItemLabel;

        public ViewHolder(View itemView) {
            super(itemView);
            mCarSeriesItemLabel = (TextView) itemView.findViewById(R.id.mCarSeriesItemLabel);
        }

        @Override public void onBind(City city) {
            mCarSeriesItemLabel.setText(city.getName_cn());
        }

        @Override public void onItemClick(View view, int position) {
            // position indexes mDataList directly, so it relies on the adapter rows matching that
            // list one to one.
            City city = mDataList.get(position);
            Intent intent = new Intent();
            intent.putExtra("key_city", city);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
