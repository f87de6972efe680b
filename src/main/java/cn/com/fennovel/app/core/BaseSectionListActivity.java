/*
 * Sectioned list screen. mDataList holds SectionData entries, each either a header or a row of
 * type T, and adapter positions index straight into that list. setUpData wires an adapter, a grid
 * layout manager, an optional divider and a span lookup, in that order. Headers inflate
 * item_header; every other row comes from the subclass's getDataHolder. Pull-to-refresh is hooked
 * up, but refresh does nothing and load-more is off by default.
 */
package cn.com.fennovel.app.core;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.widgets.pull.DividerItemDecoration;
import cn.com.fennovel.app.widgets.pull.PullToRefreshView;
import cn.com.fennovel.app.widgets.pull.section.BaseSectionAdapter;
import cn.com.fennovel.app.widgets.pull.section.BaseSectionViewHolder;
import cn.com.fennovel.app.widgets.pull.section.SectionData;
import cn.com.fennovel.app.widgets.pull.section.SectionedSpanSizeLookup;

import java.util.ArrayList;

/**
 * List activity whose rows are grouped under section headers.
 */
public abstract class BaseSectionListActivity<T> extends BaseActivity implements PullToRefreshView.OnRefreshListener {

    /**
     * Any view type other than 1 is routed to getDataHolder, so a subclass can add its own content
     * types.
     */
    private static final int VIEW_TYPE_HEADER = 1;
    private static final int VIEW_TYPE_CONTENT = 2;

    protected PullToRefreshView recyclerView;
    protected GridLayoutManager layoutManager;
    /**
     * Until a subclass fills this list, the adapter reports zero items.
     */
    protected ArrayList<SectionData<T>> mDataList;

    protected BaseListAdapter adapter;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.base_list_activity, 1);
    }

    @Override
    protected void setUpView() {
        recyclerView = (PullToRefreshView) findViewById(R.id.recyclerView);
    }

    @Override
    protected void setUpData() {
        // The adapter is built first because the span lookup below takes it.
        setUpAdapter();
        layoutManager = getRecyclerLayoutManager();

        int spanCount = layoutManager.getSpanCount();

        // A divider is added only for a single column; with more than one column, no decoration is
        // added.
        if (spanCount == 1) {
            RecyclerView.ItemDecoration itemDecoration = getItemDecoration();
            if (itemDecoration != null) {
                recyclerView.addItemDecoration(itemDecoration);
            }
        }

        recyclerView.setAdapter(adapter);
        // The lookup gets the same span count as the layout manager it is installed on.
        SectionedSpanSizeLookup lookup = new SectionedSpanSizeLookup(adapter, spanCount);
        layoutManager.setSpanSizeLookup(lookup);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOnRefreshListener(this);
    }

    /**
     * Return null from an override to skip the divider.
     */
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration(getApplicationContext(), R.drawable.list_divider);
    }

    protected void setUpAdapter() {
        adapter = new BaseListAdapter();
    }

    /**
     * Override to return more columns; the default is a one-column grid.
     */
    protected GridLayoutManager getRecyclerLayoutManager() {
        return new GridLayoutManager(getApplicationContext(), 1);
    }

    protected abstract BaseSectionViewHolder getDataHolder(ViewGroup parent, int viewType);

    protected BaseSectionViewHolder getHeaderDataHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header, parent, false);
        return new BasicHeaderViewHolder(view);
    }

    protected int getDataViewType(int position) {
        // Only the isHeader flag decides the type, so all rows share VIEW_TYPE_CONTENT unless this
        // is overridden.
        return mDataList.get(position).isHeader ? VIEW_TYPE_HEADER : VIEW_TYPE_CONTENT;
    }

    @Override
    public void onRefresh(int mode) {

    }

    @Override
    public boolean needLoadMore() {
        return false;
    }

    class BasicHeaderViewHolder extends BaseSectionViewHolder<String> {
        private TextView mTextView;

        public BasicHeaderViewHolder(View view) {
            super(view);
            mTextView = (TextView) view.findViewById(R.id.header);
        }

        @Override
        public void onBind(String name) {
            mTextView.setText(name);
        }

        @Override
        public void onItemClick(View view, int position) {

        }
    }

    public class BaseListAdapter extends BaseSectionAdapter<BaseSectionViewHolder> {
        @Override
        public BaseSectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Header positions get a BasicHeaderViewHolder by default; all other types go to the
            // subclass.
            return viewType == VIEW_TYPE_HEADER ? getHeaderDataHolder(parent) : getDataHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(BaseSectionViewHolder holder, int position) {
            SectionData<T> data = mDataList.get(position);
            if (data.isHeader) {
                // Header rows bind the header string and content rows bind data.t, so holders from
                // getDataHolder receive a T.
                holder.onBind(data.header);
            } else {
                holder.onBind(data.t);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return getDataViewType(position);
        }

        @Override
        public int getItemCount() {
            return mDataList != null ? mDataList.size() : 0;
        }

        @Override
        public boolean isSectionHeader(int position) {
            // This reads isHeader directly rather than going through getDataViewType, so
            // overriding that method does not change which positions count as headers.
            return mDataList.get(position).isHeader;
        }
    }
}
