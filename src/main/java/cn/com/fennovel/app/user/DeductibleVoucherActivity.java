/*
 * Shows the user's deductible vouchers: three counters (available, used, expired) above a
 * pull-to-refresh list of voucher cards. Each refresh fetches all voucher data with the cached
 * token, overwrites the counters and replaces the whole list. Each row's background, label and
 * text colour depend on the card's status and expired flags. The activity hands RESULT_OK back to
 * its caller only if a child activity returned OK for the choose-voucher request code while it was
 * open.
 */
package cn.com.fennovel.app.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.api.response.DkqResponse;
import cn.com.fennovel.app.core.BaseListActivity;
import cn.com.fennovel.app.model.Dkq;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.widgets.pull.BaseViewHolder;

import java.util.ArrayList;

import retrofit.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 抵扣券
 */

public class DeductibleVoucherActivity extends BaseListActivity<Dkq.CardsEntity> {

    /**
     * Counter labels filled from the server's available, used and expired counts on each
     * successful refresh.
     */
    private TextView mTextView_effectiveNumber, mTextView_usednumber, mTextView_overnumber;
    private static final int REQUEST_CODE_CHOOSE_DEDUCTIBLE = 1;
    /**
     * Starts false; onActivityResult sets it, and back or navigate turns it into the result code
     * for the caller.
     */
    boolean isDkqChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_deductible_voucher, R.string.voucher);
    }

    @Override
    protected void setUpView() {
        super.setUpView();
        mTextView_effectiveNumber = (TextView) findViewById(R.id.tv_debuctible_voucher_activity_effectivenumber);
        mTextView_usednumber = (TextView) findViewById(R.id.tv_debuctible_voucher_activity_usednumber);
        mTextView_overnumber = (TextView) findViewById(R.id.tv_debuctible_voucher_activity_overnumber);
    }

    /**
     * Turns on pull-to-refresh and starts a refresh right away, so the list loads as soon as the
     * screen opens.
     */
    @Override
    protected void setUpData() {
        super.setUpData();
        recyclerView.enablePullToRefresh(true);
        recyclerView.setRefreshing();
    }

    /**
     * The same full reload serves every refresh mode; mode is only passed back to
     * onRefreshCompleted so the widget can stop the matching indicator.
     */
    @Override
    public void onRefresh(final int mode) {
        String token = PubCache.getInstance().getToken();
        final Observable<Response<DkqResponse>> request = getApiService().getDkq(token);
        // The request runs on a new background thread, and both callbacks run on the main thread
        // so they can touch views.
        request.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<DkqResponse>>() {
                    @Override
                    public void call(Response<DkqResponse> response) {
                        if (response.isSuccess()) {
                            Dkq dkq = response.body().getData();
                            String avaible_num = dkq.getAvaible_num();
                            String used_num = dkq.getUsed_num();
                            String expired_num = dkq.getExpired_num();

                            // Each count string gets the suffix 张 appended unchanged, so an
                            // available count of "3" shows as "3张".
                            mTextView_effectiveNumber.setText(avaible_num+"张");
                            mTextView_usednumber.setText(used_num+"张");
                            mTextView_overnumber.setText(expired_num+"张");

                            // A fresh list replaces the old one instead of appending, so repeated
                            // refreshes never duplicate cards.
                            mDataList = new ArrayList<>();
                            mDataList.addAll(dkq.getCards());
                            adapter.notifyDataSetChanged();
                        } else {
                            handleErrorMessage(response.errorBody());
                        }
                        // Called on success and on HTTP error alike, so the refresh indicator
                        // stops either way.
                        recyclerView.onRefreshCompleted(mode);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleThrowable(throwable);
                        // Network or parse failures also end the refresh, or the list would stay
                        // in its refreshing state.
                        recyclerView.onRefreshCompleted(mode);
                    }
                });

    }

    /**
     * Each row inflates the voucher item layout without attaching it; the recycler view attaches
     * it.
     */
    @Override
    protected BaseViewHolder getDataHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.deductiblevoucher_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Back and toolbar navigation report the same result: OK if the vouchers changed here,
     * otherwise CANCELED.
     */
    @Override
    public void onNavigateClick() {
        setResult(isDkqChanged ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(isDkqChanged ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

	/**
	 * Only an OK result for the choose-voucher code marks the vouchers changed and reloads the
	 * list. Other codes and non-OK results are ignored.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHOOSE_DEDUCTIBLE:
                	isDkqChanged=true;
                	recyclerView.setRefreshing();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Binds one voucher card. The six views are looked up once per inflated row and reused for
     * every card bound to it.
     */
    class ViewHolder extends BaseViewHolder<Dkq.CardsEntity> {

        private final RelativeLayout mRelativeLayout_item;
        private final TextView mTextView_itemTitle;
        private final TextView mTextView_itemMoney;
        private final TextView mTextView_itemCarNumber;
        private final TextView mTextView_calander;
        private final TextView mTextView_calandered;

        public ViewHolder(View itemView) {
            super(itemView);
            mRelativeLayout_item = (RelativeLayout) itemView.findViewById(R.id.rl_deductble_voucher_item);
            mTextView_itemTitle = (TextView) itemView.findViewById(R.id.tv_deductble_voucher_item_title);
            mTextView_calander = (TextView) itemView.findViewById(R.id.tv_deductble_voucher_item_calander);
            mTextView_calandered = (TextView) itemView.findViewById(R.id.tv_deductble_voucher_calandered);
            mTextView_itemMoney = (TextView) itemView.findViewById(R.id.tv_deductble_voucher_item_money);
            mTextView_itemCarNumber = (TextView) itemView.findViewById(R.id.tv_deductble_voucher_item_carnumber);

        }

        /**
         * Title and validity date are set before the state branches. Status "0" with expired "0"
         * gives the normal background, a hidden label and dark text. Status "0" with expired "1",
         * or status "1", gives the grey background, a visible label and grey text. Any other
         * status or expired value changes none of the state views, so a reused row keeps what its
         * previous card set.
         */
        @Override
        public void onBind(Dkq.CardsEntity cardsEntity) {
            mTextView_itemTitle.setText(cardsEntity.getCard_type());
            mTextView_calander.setText(cardsEntity.getValid_to());
            if (cardsEntity.getStatus().equals("0")) {
                //未使用 status 为0
                mRelativeLayout_item.setBackgroundResource(R.drawable.youhuiquan01);
                // The expired flag is checked only for unused cards; a used card always shows
                // "已使用", whatever its expired flag.
                if (cardsEntity.getExpired().equals("0")) {
                    //未过期
                    mRelativeLayout_item.setBackgroundResource(R.drawable.youhuiquan01);
                    mTextView_calandered.setVisibility(View.GONE);
                    mTextView_itemCarNumber.setTextColor(Color.parseColor("#333333"));
                } else if (cardsEntity.getExpired().equals("1")) {
                    //expired 为1代表已过期了
                    mTextView_calandered.setVisibility(View.VISIBLE);
                    mTextView_calandered.setText("已过期");
                    mTextView_itemCarNumber.setTextColor(Color.parseColor("#B0B2B7"));
                    mRelativeLayout_item.setBackgroundResource(R.drawable.youhuiquan03);
                }
            } else if (cardsEntity.getStatus().equals("1")) {
                //已使用 status 为1
                    mTextView_calandered.setVisibility(View.VISIBLE);
                    // The same overlay view carries both labels, so its text must be set in each
                    // branch that shows it.
                    mTextView_calandered.setText("已使用");
                    mTextView_itemCarNumber.setTextColor(Color.parseColor("#B0B2B7"));
                    mRelativeLayout_item.setBackgroundResource(R.drawable.youhuiquan03);

            }
            // The amount is prefixed with the yuan sign, so "50" shows as "￥50".
            mTextView_itemMoney.setText("￥"+cardsEntity.getAmounts());
            mTextView_itemCarNumber.setText(cardsEntity.getLicense_no());
        }

        @Override
        public void onItemClick(View view, int position) {
        }

    }
}
