/*
 * Shows the user's mileage-bean balance with a pull-to-refresh list of balance changes. Each
 * refresh fetches the balance and its detail entries with the cached token, shows the balance and
 * replaces the list. Each row shows reason, date and a signed, coloured amount. Leaving always
 * reports RESULT_CANCELED.
 */
package cn.com.fennovel.app.user;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.api.response.BeanResponse;
import cn.com.fennovel.app.core.BaseListActivity;
import cn.com.fennovel.app.model.Balance;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.widgets.pull.BaseViewHolder;

import java.util.ArrayList;

import retrofit.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 里程宝
 */

public class MileageBeanActivity extends BaseListActivity<Balance.DetailEntity> {

    private TextView mTextView_beans, mTextView_reward, mTextView_mall;
    /**
     * Raw balance string from the last successful refresh, shown as is in the beans label.
     */
    private String balance;//里程宝数目

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_mileage_bean, R.string.fennovel_mileage_bean);
    }

    @Override
    protected void setUpView() {
        super.setUpView();
        mTextView_beans = (TextView) findViewById(R.id.tv_mileagebeanactivity_beans);
        mTextView_reward = (TextView) findViewById(R.id.tv_mileagebeanactivity_receivereward);
        // setCompoundDrawables draws only within bounds already set, so each icon gets a 50×50
        // pixel box first.
        Drawable drawable_get = getResources().getDrawable(R.mipmap.ico_get);
        drawable_get.setBounds(0,0,50,50);
        mTextView_reward.setCompoundDrawables(drawable_get,null,null,null);
        mTextView_mall = (TextView) findViewById(R.id.tv_mileagebeanactivity_ntegralmall);
        Drawable drawable_shop = getResources().getDrawable(R.mipmap.ico_shop);
        drawable_shop.setBounds(0,0,50,50);
        mTextView_mall.setCompoundDrawables(drawable_shop,null,null,null);
    }

    @Override
    protected void setUpData() {
        super.setUpData();
        recyclerView.enablePullToRefresh(true);
        recyclerView.setRefreshing();
    }

    /**
     * Same pattern as the voucher list: background request, main-thread callbacks, full
     * replacement of the list, and the refresh ended on every outcome.
     */
    @Override
    public void onRefresh(final int mode) {
        String token = PubCache.getInstance().getToken();
        final Observable<Response<BeanResponse>> request = getApiService().getBean(token);
        request.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<BeanResponse>>() {
                    @Override
                    public void call(Response<BeanResponse> response) {
                        if (response.isSuccess()){
                            Balance balance = response.body().getData();
                            // The local variable balance shadows the field, so the field is named
                            // through the outer class reference.
                            MileageBeanActivity.this.balance = balance.getBalance();
                            mTextView_beans.setText(MileageBeanActivity.this.balance);
                            // A new list replaces the old one, so pulling again never duplicates
                            // entries.
                            mDataList = new ArrayList<>();
                            mDataList.addAll(balance.getDetail());
                            adapter.notifyDataSetChanged();
                        }else {
                            handleErrorMessage(response.errorBody());
                        }
                        // Runs after both success and HTTP error, so the refresh indicator always
                        // stops after a reply.
                        recyclerView.onRefreshCompleted(mode);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleThrowable(throwable);
                        // Failures without a response also stop the indicator after the shared
                        // handler runs.
                        recyclerView.onRefreshCompleted(mode);
                    }
                });
    }

    @Override
    protected BaseViewHolder getDataHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.countbalanceactivity_item, parent, false);
        return new ViewHolder(view);
    }


    /**
     * Nothing here changes data the caller cares about, so back and navigate both return CANCELED.
     */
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
     * Row holder for one balance change; its three views are looked up once and reused.
     */
    class ViewHolder extends BaseViewHolder<Balance.DetailEntity> {

        private final TextView mTextView_reason;
        private final TextView mTextView_created_at;
        private final TextView mTextView_amounts;

        public ViewHolder(View itemView) {
            super(itemView);
            mTextView_reason = (TextView) itemView.findViewById(R.id.tv_countbalanceactivity_rewardname);
            mTextView_created_at = (TextView) itemView.findViewById(R.id.tv_countbalanceactivity_time);
            mTextView_amounts = (TextView) itemView.findViewById(R.id.tv_countbalanceactivity_money);
        }

        @Override
        public void onBind(Balance.DetailEntity detailEntitys) {
            mTextView_reason.setText(detailEntitys.getReason());
            // Keeps the first ten characters, so a value shaped like "yyyy-MM-dd HH:mm:ss" shows
            // as "yyyy-MM-dd". A string shorter than ten characters throws
            // StringIndexOutOfBoundsException.
            mTextView_created_at.setText(detailEntitys.getCreated_at().substring(0, 10));
            // Type "1" is a gain and "0" a spend: amounts "20" of type "0" show as "-20" in red.
            // For any other type the amount view is untouched, so a reused row keeps its old
            // amount.
            if (detailEntitys.getType().equals("1")) {
                mTextView_amounts.setText("+"+detailEntitys.getAmounts());
                mTextView_amounts.setTextColor(Color.GREEN);
            } else if(detailEntitys.getType().equals("0")) {
                mTextView_amounts.setText("-"+detailEntitys.getAmounts());
                mTextView_amounts.setTextColor(Color.RED);
            }
        }

        @Override
        public void onItemClick(View view, int position) {

        }
    }
}
