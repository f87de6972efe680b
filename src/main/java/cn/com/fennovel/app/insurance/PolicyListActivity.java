/*
 * Lists the user's orders with pull-to-refresh and opens a detail screen for the chosen order.
 * setUpData turns on pull-to-refresh and starts a refresh, which reaches onRefresh. onRefresh
 * fetches all orders for the cached token, replaces mDataList, redraws the adapter and finishes
 * the refresh with the mode it was given. Each row is bound by ViewHolder, whose action button
 * sends the row position to onItemClick, where the order type picks the screen to open.
 */
package cn.com.fennovel.app.insurance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.api.response.OrderListResponse;
import cn.com.fennovel.app.compensation.CarOutageCompensation_OrderActivity;
import cn.com.fennovel.app.core.BaseListActivity;
import cn.com.fennovel.app.model.Order;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.utils.Utils;
import cn.com.fennovel.app.widgets.pull.BaseViewHolder;

import java.util.ArrayList;

import retrofit.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PolicyListActivity extends BaseListActivity<Order> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_policy_list, R.string.insurance_list);
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // Returns null, so this list sets no item decoration of its own.
        return null;
    }

    @Override
    protected void setUpView() {
        super.setUpView();
    }

    @Override
    protected void setUpData() {
        super.setUpData();
        // Pull-to-refresh is turned on before the first refresh starts.
        recyclerView.enablePullToRefresh(true);
        // Starts a refresh as soon as the screen opens, so the list loads without a user gesture.
        recyclerView.setRefreshing();
    }

    @Override
    public void onRefresh(final int mode) {
        String token = PubCache.getInstance().getToken();
        // The whole order list is fetched in one request, with no paging.
        Observable<Response<OrderListResponse>> request = getApiService().getOrders(token);
        request.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<OrderListResponse>>() {
                    @Override
                    public void call(Response<OrderListResponse> response) {
                        if (response.isSuccess()) {
                            // A new list replaces the old one. When Utils.isBlank reports the
                            // response blank, it stays empty.
                            ArrayList<Order> orders = response.body().getData();
                            mDataList = new ArrayList<>();
                            if (!Utils.isBlank(orders)) {
                                mDataList.addAll(orders);
                            }
                            // The whole data set is redrawn because the list was replaced, not
                            // changed in place.
                            adapter.notifyDataSetChanged();
                        } else {
                            // An HTTP error keeps the previous list and only reports the error.
                            handleErrorMessage(response.errorBody());
                        }
                        // Runs after both success and an HTTP error.
                        recyclerView.onRefreshCompleted(mode);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleThrowable(throwable);
                        // A thrown error also completes the refresh, so the indicator stops.
                        recyclerView.onRefreshCompleted(mode);
                    }
                });
    }

    @Override
    protected BaseViewHolder getDataHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_policy_list_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * The holder is an inner class, so it reads the activity's mDataList and starts activities
     * from it.
     */
    class ViewHolder extends BaseViewHolder<Order> {
        private final ImageView mPolicyItemIconImg;
        private final TextView mPolicyItemNameLabel;
        private final TextView mPolicyItemLicenseLabel;
        private final TextView mPolicyItemExpireLabel;
        private final Button mPolicyItemActionBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            mPolicyItemIconImg = (ImageView) itemView.findViewById(R.id.mPolicyItemIconImg);
            mPolicyItemNameLabel = (TextView) itemView.findViewById(R.id.mPolicyItemNameLabel);
            mPolicyItemLicenseLabel = (TextView) itemView.findViewById(R.id.mPolicyItemLicenseLabel);
            mPolicyItemExpireLabel = (TextView) itemView.findViewById(R.id.mPolicyItemExpireLabel);
            mPolicyItemActionBtn = (Button) itemView.findViewById(R.id.mPolicyItemActionBtn);
        }

        @Override
        public void onBind(Order model) {
            mPolicyItemNameLabel.setText(model.getName());
            mPolicyItemLicenseLabel.setText(model.getLicense_no());
            mPolicyItemExpireLabel.setText("订单生成日期" + model.getValid_until());
            // The position is read at bind time, and the click handler uses this stored value
            // rather than asking the adapter again.
            final int position = getAdapterPosition();
            mPolicyItemActionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the action button is wired to onItemClick, so taps elsewhere on the row
                    // do nothing here.
                    ViewHolder.this.onItemClick(v, position);
                }
            });
            // Order types "1" to "4" pick the icon. Any other type clears it.
            if ("1".equals(model.getOrder_type())) {
                mPolicyItemIconImg.setImageResource(R.drawable.picture_sanze2);
            } else if ("2".equals(model.getOrder_type())) {
                mPolicyItemIconImg.setImageResource(R.drawable.ic_lcb_stop);
            } else if ("3".equals(model.getOrder_type())) {
                mPolicyItemIconImg.setImageResource(R.drawable.ico_lcbnew10);
            } else if ("4".equals(model.getOrder_type())) {
                mPolicyItemIconImg.setImageResource(R.drawable.ico_lcbnew1_5);
            } else {
                // Clearing the icon is needed because a recycled holder would otherwise keep the
                // icon of the order it showed before.
                mPolicyItemIconImg.setImageDrawable(null);
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            // Looks up the order in mDataList by the position stored at bind time.
            String orderType = mDataList.get(position).getOrder_type();
            String orderId = mDataList.get(position).getOrder_id();
            // Type "2" opens the compensation order screen without an id. Types "3" and "4" pass
            // the order id under "key_order_id", the key LCB15DetailActivity reads. Type "1" and
            // any other type do nothing.
            if ("2".equals(orderType)) {
                startActivity(new Intent(PolicyListActivity.this, CarOutageCompensation_OrderActivity.class));
            } else if ("3".equals(orderType)) {
                Intent lcb10 = new Intent(PolicyListActivity.this, LCB10DetailActivity.class);
                lcb10.putExtra("key_order_id", orderId);
                startActivity(lcb10);
            } else if ("4".equals(orderType)) {
                // Type "4" orders open the LCB15 detail screen, which loads the quotation by this
                // id.
                Intent lcb15 = new Intent(PolicyListActivity.this, LCB15DetailActivity.class);
                lcb15.putExtra("key_order_id", orderId);
                startActivity(lcb15);
            }
        }
    }

}
