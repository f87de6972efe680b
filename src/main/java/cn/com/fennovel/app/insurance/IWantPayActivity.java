/*
 * Loads the signed-in user's orders and shows them as a pull-to-refresh list of cards, each with
 * an icon and action button chosen by order type. setUpData turns on pull-to-refresh and puts the
 * list into its refreshing state. onRefresh requests the orders with the cached token off the main
 * thread, then on the main thread rebuilds mDataList without type "4" orders and notifies the
 * adapter. Each card's button routes through onItemClick, which opens a screen chosen by the same
 * order type.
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
import cn.com.fennovel.app.compensation.CarOutageCompensation_PaymentActivity;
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

/**
 * 我要缴费
 */
public class IWantPayActivity extends BaseListActivity<Order> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_iwant_pay, R.string.i_need_insurance_pay);
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @Override
    protected void setUpView() {
        super.setUpView();
    }

    @Override
    protected void setUpData() {
        super.setUpData();
        recyclerView.enablePullToRefresh(true);
        recyclerView.setRefreshing();
    }

    @Override
    public void onRefresh(final int mode) {
        // The token is read from the shared cache on every refresh and passed to the request as it
        // is.
        String token = PubCache.getInstance().getToken();
        // 刷新数据
        Observable<Response<OrderListResponse>> request = getApiService().getOrders(token);
        // The network call runs on a new thread and its results are delivered on the main thread,
        // because both callbacks below change mDataList, the adapter and the RecyclerView, which
        // may only be touched on the UI thread.
        request.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<OrderListResponse>>() {
                    @Override
                    public void call(Response<OrderListResponse> response) {
                        if (response.isSuccess()) {
                            // The body is read only after isSuccess, since a failed response
                            // carries its payload in errorBody instead.
                            ArrayList<Order> orders = response.body().getData();
                            // A fresh list replaces the old one instead of being appended to, so
                            // each refresh shows only the latest response. A null or empty result
                            // empties the list.
                            mDataList = new ArrayList<Order>();
                            if (!Utils.isBlank(orders)) {
                                for (Order order : orders) {
                                    // Type "4" orders are dropped here. Comparing with the literal
                                    // first means a null order type does not throw, and such
                                    // orders are kept. For example, types "1", "4" and "2" leave
                                    // two rows.
                                    if (!"4".equals(order.getOrder_type())) {
                                        mDataList.add(order);
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            handleErrorMessage(response.errorBody());
                        }
                        // Reached on both success and error responses, and the throwable callback
                        // makes the same call, so the refresh indicator is ended with the same
                        // mode however the request finishes.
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
        // Inflating against the parent with attachToRoot false gives the row its RecyclerView
        // layout params while leaving attachment to the adapter.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_iwant_pay_item, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends BaseViewHolder<Order> {
        private final TextView mPolicyItemLicenseLabel;
        private final TextView mPolicyItemExpireLabel;
        private final Button mPolicyItemActionBtn;
        private final TextView mPolicyItemNameLabel;
        private final ImageView mPolicyItemIconImg;

        public ViewHolder(View itemView) {
            super(itemView);
            mPolicyItemIconImg = (ImageView) itemView.findViewById(R.id.mPolicyItemIconImg);
            mPolicyItemNameLabel = (TextView) itemView.findViewById(R.id.mPolicyItemNameLabel);
            mPolicyItemLicenseLabel = (TextView) itemView.findViewById(R.id.mPolicyItemLicenseLabel);
            mPolicyItemExpireLabel = (TextView) itemView.findViewById(R.id.mPolicyItemExpireLabel);
            mPolicyItemActionBtn = (Button) itemView.findViewById(R.id.mPolicyItemActionBtn);
        }

        @Override
        public void onBind(Order order) {
            mPolicyItemNameLabel.setText(order.getName());
            mPolicyItemLicenseLabel.setText(order.getLicense_no());
            mPolicyItemExpireLabel.setText("订单生成日期" + order.getValid_until());
            // The adapter position is captured at bind time, so the click handler passes the row
            // index as it was when this card was last bound.
            final int position = getAdapterPosition();
            mPolicyItemActionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(v, position);
                }
            });

            // 修改图标,按钮文字
            mPolicyItemActionBtn.setText("查看详情");
            // Holders are reused between rows, so the icon and button text are set for every type,
            // including clearing the icon for unknown types. Otherwise a recycled card would keep
            // a previous order's values. Only types "2" and "3" replace the default "view details"
            // text.
            if ("1".equals(order.getOrder_type())) {
                mPolicyItemIconImg.setImageResource(R.drawable.picture_sanze2);
            } else if ("2".equals(order.getOrder_type())) {
                mPolicyItemIconImg.setImageResource(R.drawable.ic_lcb_stop);
                mPolicyItemActionBtn.setText("申请补偿");
            } else if ("3".equals(order.getOrder_type())) {
                mPolicyItemIconImg.setImageResource(R.drawable.ico_lcbnew10);
                mPolicyItemActionBtn.setText("申请返现");
            } else if ("4".equals(order.getOrder_type())) {
                mPolicyItemIconImg.setImageResource(R.drawable.ico_lcbnew1_5);
            } else {
                mPolicyItemIconImg.setImageDrawable(null);
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            // Looks the order up in mDataList by the position passed from the button. Type "2"
            // opens the outage compensation payment screen without extras. Types "3" and "4" pass
            // the order id under "key_order_id". Any other type starts nothing.
            String orderType = mDataList.get(position).getOrder_type();
            String orderId = mDataList.get(position).getOrder_id();
            if ("2".equals(orderType)) {
                startActivity(new Intent(IWantPayActivity.this, CarOutageCompensation_PaymentActivity.class));
            } else if ("3".equals(orderType)) {
                Intent lcb10 = new Intent(IWantPayActivity.this, LCB10RewardActivity.class);
                lcb10.putExtra("key_order_id", orderId);
                startActivity(lcb10);
            } else if ("4".equals(orderType)) {
                Intent lcb15 = new Intent(IWantPayActivity.this, LCB15DetailActivity.class);
                lcb15.putExtra("key_order_id", orderId);
                startActivity(lcb15);
            }
        }
    }
}
