/*
 * Shows a sectioned list of SectionData rows, where each row is either a header or a content item,
 * inside a PullToRefreshView that uses a grid layout. onViewCreated builds the inner adapter and
 * asks the subclass hooks for the layout manager and decoration. It then installs a span lookup,
 * registers this fragment as the refresh listener, and calls setUpData last. Subclasses fill
 * mDataList and supply content view holders. The adapter reads mDataList directly for the item
 * count, view types and binding.
 */
package cn.com.fennovel.app.core;

import android.os.Bundle;
import android.support.annotation.Nullable;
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

public abstract class BaseSectionListFragment<T> extends BaseFragment implements
        PullToRefreshView.OnRefreshListener {

    /**
     * A HEADER view type goes to getHeaderDataHolder. Every other type, including CONTENT and any
     * extra type a subclass returns, goes to getDataHolder.
     */
    protected static final int VIEW_TYPE_HEADER = 1;
    protected static final int VIEW_TYPE_CONTENT = 2;

    protected PullToRefreshView recyclerView;
    protected BaseListAdapter adapter;
    private GridLayoutManager layoutManager;

    /**
     * A null list makes getItemCount return 0. getDataViewType, isSectionHeader and
     * onBindViewHolder index the list with no null check.
     */
    protected ArrayList<SectionData<T>> mDataList;

    /**
     * Default header row: it binds the header string into R.id.header and ignores clicks.
     */
    public class BasicHeaderViewHolder extends BaseSectionViewHolder<String> {

        private TextView headerLabel;

        public BasicHeaderViewHolder(View itemView) {
            super(itemView);
            headerLabel = (TextView) itemView.findViewById(R.id.header);
        }

        @Override
        public void onBind(String data) {
            headerLabel.setText(data);
        }

        @Override
        public void onItemClick(View v, int adapterPosition) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (PullToRefreshView) view.findViewById(R.id.recyclerView);
        adapter = new BaseListAdapter();
        layoutManager = getRecyclerLayoutManager();
        int spanCount = layoutManager.getSpanCount();
        // With more than one column no decoration is added, even when getItemDecoration returns
        // one.
        if (spanCount == 1){
            RecyclerView.ItemDecoration itemDecoration = getItemDecoration();
            if (itemDecoration != null){
                recyclerView.addItemDecoration(itemDecoration);
            }
        }
        recyclerView.setAdapter(adapter);
        // Per-position span sizes come from SectionedSpanSizeLookup, built from this adapter and
        // the layout's span count.
        SectionedSpanSizeLookup lookup = new SectionedSpanSizeLookup(adapter, spanCount);
        layoutManager.setSpanSizeLookup(lookup);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOnRefreshListener(this);

        // Runs after the adapter, layout and listener are wired, so a subclass can fill mDataList
        // here and notify the adapter.
        setUpData();
    }

    /**
     * Can be overridden. Returning null adds no decoration.
     */
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration(getContext(), R.drawable.list_divider);
    }

    /**
     * One column by default. Override with a larger span count for a grid, which also turns off
     * the divider.
     */
    protected GridLayoutManager getRecyclerLayoutManager() {
        return new GridLayoutManager(getContext(), 1);
    }

    protected BaseSectionViewHolder getHeaderDataHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_header, viewGroup, false);
        return new BasicHeaderViewHolder(view);
    }

    /**
     * Receives every non-header view type, so it must handle each content type that
     * getDataViewType can return.
     */
    protected abstract BaseSectionViewHolder getDataHolder(ViewGroup viewGroup, int viewType);

    protected abstract void setUpData();

    /**
     * Can be overridden to split content rows into more types. The default gives HEADER when
     * isHeader is set and CONTENT otherwise.
     */
    protected int getDataViewType(int position) {
        SectionData sectionData = mDataList.get(position);
        return sectionData.isHeader ? VIEW_TYPE_HEADER : VIEW_TYPE_CONTENT;
    }

    @Override
    public void onRefresh(int type) {

    }

    @Override
    public boolean needLoadMore() {
        return false;
    }

    public class BaseListAdapter extends BaseSectionAdapter<BaseSectionViewHolder> {

        @Override
        public BaseSectionViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            BaseSectionViewHolder baseSectionViewHolder;
            switch (viewType) {
                case VIEW_TYPE_HEADER:
                    baseSectionViewHolder = getHeaderDataHolder(viewGroup);
                    break;
                default:
                    baseSectionViewHolder = getDataHolder(viewGroup, viewType);
                    break;
            }
            return baseSectionViewHolder;
        }

        @Override
        public void onBindViewHolder(final BaseSectionViewHolder baseSectionViewHolder, int position) {
            // The holder receives the header string for header rows and the t field otherwise. It
            // must match the type that getItemViewType chose for the same position.
            SectionData sectionData = mDataList.get(position);
            if (sectionData.isHeader){
                baseSectionViewHolder.onBind(sectionData.header);
            }else {
                baseSectionViewHolder.onBind(sectionData.t);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return getDataViewType(position);
        }

        @Override
        public int getItemCount() {
            if (mDataList != null) {
                return mDataList.size();
            } else {
                return 0;
            }
        }

        @Override
        public boolean isSectionHeader(int position) {
            return mDataList.get(position).isHeader;
        }

    }
}
