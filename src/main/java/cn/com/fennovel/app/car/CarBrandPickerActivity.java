/*
 * Shows a list of car brands grouped under their pinyin initials, with a side column of initials
 * for jumping. A refresh fetches brands with the cached token. convertData then rebuilds mDataList
 * and indexes, and both adapters redraw. Tapping an initial scrolls the main list to that
 * section's header row. Tapping a brand returns its id and name with RESULT_OK. Back and the
 * navigation button both return RESULT_CANCELED with no extras.
 */
package cn.com.fennovel.app.car;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.api.response.BrandListResponse;
import cn.com.fennovel.app.core.BaseSectionListActivity;
import cn.com.fennovel.app.model.common.Brand;
import cn.com.fennovel.app.model.common.Index;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.utils.Utils;
import cn.com.fennovel.app.widgets.pull.BaseViewHolder;
import cn.com.fennovel.app.widgets.pull.section.BaseSectionViewHolder;
import cn.com.fennovel.app.widgets.pull.section.SectionData;

import java.util.ArrayList;

import retrofit.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 车辆品牌
 */
public class CarBrandPickerActivity extends BaseSectionListActivity<Brand> {

	private RecyclerView mIndexRecycler;
	private IndexAdapter mIndexAdapter;
	/**
	 * Null until the first non-empty load. getItemCount treats null as zero rows.
	 */
	private ArrayList<Index> indexes;
	@Override
	protected void setUpContentView() {
		setContentView(R.layout.activity_car_brand_picker, R.string.car_picker_title);
	}
	@Override
	protected void setUpView() {
		super.setUpView();
		mIndexRecycler = (RecyclerView) findViewById(R.id.mIndexRecycler);
		mIndexRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
	}

	@Override
	protected void setUpData() {
		super.setUpData();
		mIndexAdapter = new IndexAdapter();
		mIndexRecycler.setAdapter(mIndexAdapter);
		recyclerView.enablePullToRefresh(true);
		recyclerView.setRefreshing();
	}

	@Override
	public void onRefresh(final int mode) {
		String userToken = PubCache.getInstance().getToken();
		Observable<Response<BrandListResponse>> request = getApiService().getBrandList(userToken);
		// The request runs on a new thread, and results come back on the main thread, so the
		// callbacks can touch views.
		request.subscribeOn(Schedulers.newThread())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Action1<Response<BrandListResponse>>() {
				@Override
				public void call(Response<BrandListResponse> response) {
					if (response.isSuccess()) {
						ArrayList<Brand> brands = response.body().getData();
						// A null or blank brand list leaves the previous rows and indexes in
						// place.
						if (!Utils.isBlank(brands)) {
							convertData(brands);
						}
					} else {
						handleErrorMessage(response.errorBody());
					}
					// Refresh completion is reported with the same mode on both the success path
					// and the error path, so the spinner always stops.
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
	 * Expects brands sorted by pinyin, so that each initial forms one contiguous run. Every pinyin
	 * must be non-empty, because charAt(0) is read. The '#' start value makes the first brand
	 * always open a section. For pinyin "aodi", "baoma", "benchi", mDataList becomes [header a(0),
	 * brand 0, header b(1), brand 1, brand 2] and indexes becomes [a→0, b→2]. Each index stores
	 * the row position of its header, which the index column scrolls to.
	 */
	private void convertData(ArrayList<Brand> brands) {
		mDataList = new ArrayList<>();
		indexes = new ArrayList<Index>();
		char header = '#';
		for(int i = 0; i < brands.size(); i++) {
			Brand brand = brands.get(i);
			char initial = brand.pinyin.charAt(0);
			if (header == '#' || header != initial) {
				header = initial;
				indexes.add(new Index(String.valueOf(header), mDataList.size()));
				mDataList.add(new SectionData(true, i, String.valueOf(header)));
			}

			mDataList.add(new SectionData(i, brand));
		}

		// The index column is sized to fit exactly its rows. For example, 5 initials at a 40 px
		// row height gives 200 px, centered vertically beside the list.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mIndexRecycler.getLayoutParams();
		params.height = indexes.size() * getResources().getDimensionPixelSize(R.dimen.banner_index_height);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		mIndexRecycler.setLayoutParams(params);
		// Both lists were replaced, so both adapters must be refreshed.
		adapter.notifyDataSetChanged();
		mIndexAdapter.notifyDataSetChanged();
	}

	@Override
	protected BaseSectionViewHolder getDataHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_car_brand_picker_item, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onNavigateClick() {
		// The caller receives RESULT_CANCELED and no brand data.
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	@Override
	public void onBackPressed() {
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	class ViewHolder extends BaseSectionViewHolder<Brand> {

		private final TextView mCarBrandItemLabel;

		public ViewHolder(View itemView) {
			super(itemView);
			mCarBrandItemLabel = (TextView) itemView.findViewById(R.id.mCarBrandItemLabel);
		}

		@Override
		public void onBind(Brand brand) {
			mCarBrandItemLabel.setText(brand.name);
		}

		@Override
		public void onItemClick(View view, int position) {
			// The position indexes mDataList, which also holds header rows. This assumes the
			// clicked row is a brand row.
			Brand brand = mDataList.get(position).t;
			Intent data = new Intent();
			// The caller reads the chosen brand back under these two keys.
			data.putExtra("key_brand_id", brand.id);
			data.putExtra("key_brand_name", brand.name);
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}


	class IndexAdapter extends RecyclerView.Adapter<BaseViewHolder> {

		@Override
		public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_car_brand_picker_index_item, parent, false);
			return new IndexViewHolder(view);
		}

		@Override
		public int getItemCount() {
			return indexes != null ? indexes.size() : 0;
		}

		@Override
		public void onBindViewHolder(BaseViewHolder holder, int position) {
			holder.onBind(indexes.get(position));
		}
	}

	class IndexViewHolder extends BaseViewHolder<Index> {

		private final TextView mCarBrandIndexItemLabel;

		public IndexViewHolder(View itemView) {
			super(itemView);
			mCarBrandIndexItemLabel = (TextView)itemView.findViewById(R.id.mCarBrandIndexItemLabel);
		}

		@Override
		public void onBind(Index index) {
			mCarBrandIndexItemLabel.setText(index.index);
		}

		@Override
		public void onItemClick(View view, int position) {
			Index index = indexes.get(position);
			// index.position is the header row's position in mDataList, as recorded by
			// convertData.
			recyclerView.setSelection(index.position);
		}
	}
}
