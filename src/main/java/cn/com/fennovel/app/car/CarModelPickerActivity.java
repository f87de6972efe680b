/*
 * Lists the car models of the series passed in as key_series_id, grouped under year headers, and
 * returns the tapped model's id and name to the caller as key_model_id and key_model_name.
 * setUpData starts the first load with setRefreshing, and pull-to-refresh repeats it. Each refresh
 * fetches from getModelList and rebuilds mDataList, which the base class's adapter displays. Back
 * and the toolbar navigation both finish with RESULT_CANCELED, which CarEditActivity ignores.
 */
package cn.com.fennovel.app.car;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.api.response.ModelListResponse;
import cn.com.fennovel.app.core.BaseSectionListActivity;
import cn.com.fennovel.app.model.common.Model;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.utils.Utils;
import cn.com.fennovel.app.widgets.pull.section.BaseSectionViewHolder;
import cn.com.fennovel.app.widgets.pull.section.SectionData;

import java.util.ArrayList;

import retrofit.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CarModelPickerActivity extends BaseSectionListActivity<Model> {

    private String seriesId;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_car_model_picker, R.string.car_model_picker_title);
    }

    @Override
    protected void setUpView() {
        super.setUpView();
    }

    @Override
    protected void setUpData() {
        super.setUpData();
        // seriesId is read before refreshing starts, because onRefresh sends it with the request.
        seriesId = getIntent().getStringExtra("key_series_id");
        recyclerView.enablePullToRefresh(true);
        recyclerView.setRefreshing();
    }

    @Override
    public void onNavigateClick() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Both the success and the error callbacks call onRefreshCompleted with the same mode, so the
     * refresh indicator stops however the call ends. An empty or missing model list skips
     * convertData and leaves the previous items in place.
     */
    @Override
    public void onRefresh(final int mode) {
        final String token = PubCache.getInstance().getToken();
        Observable<Response<ModelListResponse>> request = getApiService().getModelList(token, seriesId);
        request.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<ModelListResponse>>() {
                    @Override
                    public void call(Response<ModelListResponse> response) {
                        if (response.isSuccess()) {
                            ArrayList<Model> models = response.body().getData();
                            if (!Utils.isBlank(models)) {
                                convertData(models);
                            }
                        } else {
                            handleErrorMessage(response.errorBody());
                        }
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

    /**
     * Builds a flat list of header and item rows, adding a header each time a model's years value
     * differs from the previous model's. For example, years 2015, 2015, 2016 give header 2015,
     * model 0, model 1, header 2016, model 2. If a year's models are not adjacent in the response,
     * that year gets a header twice.
     */
    private void convertData(ArrayList<Model> models) {
        mDataList = new ArrayList<>();
        String header = null;
        for (int i = 0; i < models.size(); i++) {
            Model model = models.get(i);
            String years = model.getYears();
            if (header == null || !header.equals(years)) {
                header = years;
                mDataList.add(new SectionData(true, i, header));
            }
            mDataList.add(new SectionData(i, model));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected BaseSectionViewHolder getDataHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_car_model_picker_item, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends BaseSectionViewHolder<Model> {
        private final TextView mCarModelItemLabel;

        public ViewHolder(View itemView) {
            super(itemView);
            mCarModelItemLabel = (TextView) itemView.findViewById(R.id.mCarModelItemLabel);
        }

        @Override
        public void onBind(Model model) {
            mCarModelItemLabel.setText(model.getName_cn());
        }

        @Override
        public void onItemClick(View view, int position) {
            // position indexes the mixed mDataList, so it counts header rows too. The model is
            // read from the entry's t.
            Model model = mDataList.get(position).t;
            Intent intent = new Intent();
            intent.putExtra("key_model_id", model.getModel_id());
            intent.putExtra("key_model_name", model.getName_cn());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

}
