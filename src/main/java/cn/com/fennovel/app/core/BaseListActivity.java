package cn.com.fennovel.app.core;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.widgets.pull.BaseViewHolder;
import cn.com.fennovel.app.widgets.pull.DividerItemDecoration;
import cn.com.fennovel.app.widgets.pull.PullToRefreshView;

import java.util.ArrayList;

/**
 * List activity with one flat list of rows. Subclasses fill mDataList, call
 * adapter.notifyDataSetChanged and supply row holders through getDataHolder.
 */
public abstract class BaseListActivity<T> extends BaseActivity implements PullToRefreshView.OnRefreshListener {

    protected PullToRefreshView recyclerView;
    /**
     * Rows in display order; an adapter position indexes it directly. A null list is shown as
     * empty.
     */
    protected ArrayList<T> mDataList;

    protected BaseListAdapter adapter;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.base_list_activity, -1);
    }

    @Override
    protected void setUpView() {
        recyclerView = (PullToRefreshView) findViewById(R.id.recyclerView);
    }

    @Override
    protected void setUpData() {
        adapter = new BaseListAdapter();
        RecyclerView.ItemDecoration itemDecoration = getItemDecoration();
        if (itemDecoration != null) {
            recyclerView.addItemDecoration(itemDecoration);
        }
        recyclerView.setLayoutManager(getRecyclerLayoutManager());
        recyclerView.setAdapter(adapter);
        recyclerView.setOnRefreshListener(this);
    }

    /**
     * PullToRefreshView accepts only linear, grid and staggered grid managers.
     */
    protected RecyclerView.LayoutManager getRecyclerLayoutManager() {
        return new LinearLayoutManager(getApplicationContext());
    }

    /**
     * Returning null adds no decoration.
     */
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration(getApplicationContext(), R.drawable.list_divider);
    }

    protected abstract BaseViewHolder getDataHolder(ViewGroup parent, int viewType);

    @Override
    public void onRefresh(int mode) {

    }

    @Override
    public boolean needLoadMore() {
        return false;
    }

    public class BaseListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return getDataHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            // Holders from getDataHolder receive a T.
            holder.onBind(mDataList.get(position));
        }

        @Override
        public int getItemCount() {
            return mDataList != null ? mDataList.size() : 0;
        }
    }
}
