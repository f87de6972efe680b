/*
 * Lets the user pick an oil from a fixed list built by OilBuilder.getAllOils, grouped under
 * headers by each oil's type, and returns the chosen name as key_oil_name. No network call is
 * made: refreshing just rebuilds the list, and pull-to-refresh is turned off right after the
 * initial load is started. Back and toolbar navigation return RESULT_CANCELED.
 */
package cn.com.fennovel.app.car;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.core.BaseSectionListActivity;
import cn.com.fennovel.app.model.common.Oil;
import cn.com.fennovel.app.widgets.pull.section.BaseSectionViewHolder;
import cn.com.fennovel.app.widgets.pull.section.SectionData;

import java.util.ArrayList;

public class CarOilPickerActivity extends BaseSectionListActivity<Oil> {

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_car_oil_picker, R.string.car_oil);
    }

    @Override
    protected void setUpView() {
        super.setUpView();
    }

    @Override
    protected void setUpData() {
        super.setUpData();
        recyclerView.setRefreshing();
        recyclerView.enablePullToRefresh(false);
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

    @Override
    public void onRefresh(int mode) {
        convertData(OilBuilder.getAllOils());
        recyclerView.onRefreshCompleted(mode);
    }

    /**
     * Uses the same grouping as the model picker: a header row is added whenever an oil's type
     * differs from the previous oil's. The source list must keep oils of one type together to get
     * one header per type.
     */
    private void convertData(ArrayList<Oil> models) {
        mDataList = new ArrayList<>();
        String header = null;
        for (int i = 0; i < models.size(); i++) {
            Oil oil = models.get(i);
            String type = oil.type;
            if (header == null || !header.equals(type)) {
                header = type;
                mDataList.add(new SectionData(true, i, header));
            }
            mDataList.add(new SectionData(i, oil));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected BaseSectionViewHolder getDataHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_car_oil_picker_item, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends BaseSectionViewHolder<Oil> {
        private final TextView mCarOilItemLabel;

        public ViewHolder(View itemView) {
            super(itemView);
            mCarOilItemLabel = (TextView) itemView.findViewById(R.id.mCarOilItemLabel);
        }

        @Override
        public void onBind(Oil model) {
            mCarOilItemLabel.setText(model.name);
        }

        @Override
        public void onItemClick(View view, int position) {
            Oil oil = mDataList.get(position).t;
            Intent intent = new Intent();
            // Only the name is returned; CarEditActivity stores it as oil and shows it in the oil
            // row.
            intent.putExtra("key_oil_name", oil.name);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

}
