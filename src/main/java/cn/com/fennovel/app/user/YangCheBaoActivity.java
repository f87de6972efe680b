/*
 * Shows the user's vouchers in a pull-to-refresh list and lets the serial number of unused,
 * unexpired ones be copied. setUpData turns on pull-to-refresh and puts the list into its
 * refreshing state. onRefresh fetches the vouchers with the cached token, replaces mDataList and
 * notifies the adapter. getDataHolder inflates one item layout per row, and ViewHolder.onBind maps
 * each voucher's status and expired flags to the copy button, background, badge and text colour.
 * Leaving by back or navigation reports RESULT_CANCELED, and an OK result from a started activity
 * reloads the list.
 */
package cn.com.fennovel.app.user;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.api.response.YcbResponse;
import cn.com.fennovel.app.core.BaseListActivity;
import cn.com.fennovel.app.model.Dkq;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.utils.Utils;
import cn.com.fennovel.app.widgets.pull.BaseViewHolder;

import java.util.ArrayList;

import retrofit.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class YangCheBaoActivity extends BaseListActivity<Dkq.CardsEntity> {

    /**
     * Binds one voucher row. Its views are looked up once in the constructor and reused for every
     * voucher the recycled holder is later bound to.
     */
    class ViewHolder extends BaseViewHolder<Dkq.CardsEntity> {

        private final RelativeLayout mRelativeLayout_item;
        private final TextView mTextView_itemTitle;
        private final TextView mTextView_calander;
        private final TextView mTextView_calandered;
        private final TextView mTextView_itemMoney;
        private final TextView mTextView_itemCarNumber;
        private final TextView mTextView_carNumberTitle;
        private Button mButton_copy;

        public ViewHolder(View itemView) {
            super(itemView);
            mRelativeLayout_item = (RelativeLayout) itemView.findViewById(R.id.rl_deductble_voucher_item);
            mTextView_itemTitle = (TextView) itemView.findViewById(R.id.tv_deductble_voucher_item_title);
            mTextView_calander = (TextView) itemView.findViewById(R.id.tv_deductble_voucher_item_calander);
            mTextView_calandered = (TextView) itemView.findViewById(R.id.tv_deductble_voucher_calandered);
            mTextView_itemMoney = (TextView) itemView.findViewById(R.id.tv_deductble_voucher_item_money);
            mTextView_itemCarNumber = (TextView) itemView.findViewById(R.id.tv_deductble_voucher_item_carnumber);
            mTextView_carNumberTitle = (TextView) itemView.findViewById(R.id.tv_deductble_voucher_item_carnumbertitle);
            mButton_copy = (Button) itemView.findViewById(R.id.bt_deductble_voucher_item_copy);
        }

        @Override
        public void onBind(final Dkq.CardsEntity cardsEntity) {

            // Only unused, unexpired vouchers can be copied
            if (cardsEntity.getStatus().equals("0")&&cardsEntity.getExpired().equals("0")){
                // The listener captures this binding's voucher, so an enabled button always copies
                // the row it currently shows. Disabled rows may keep an older listener, but a
                // disabled button does not receive clicks.
                mButton_copy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Puts the serial number on the system clipboard as plain text. This is
                        // the same value shown in the number field below.
                        ClipboardManager cmb = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(cardsEntity.getSerial_no());
                        Utils.showToast(getApplicationContext(), "复制成功");
                    }
                });
                mButton_copy.setEnabled(true);
            }else {
                mButton_copy.setEnabled(false);
            }

            // The label is reset on every bind, so each row always shows the same fixed text.
            mTextView_carNumberTitle.setText("编号:");
            mTextView_itemTitle.setText(cardsEntity.getCard_type());
            mTextView_calander.setText(cardsEntity.getValid_to());
            // Status "0" means unused and "1" means used. Expired "1" marks an unused voucher as
            // lapsed. Unused and unexpired vouchers get the youhuiquan01 background, no badge and a
            // dark serial number. Used or expired ones get youhuiquan03, a grey serial number and a
            // badge.
            if (cardsEntity.getStatus().equals("0")) {
                mRelativeLayout_item.setBackgroundResource(R.drawable.youhuiquan01);
                if (cardsEntity.getExpired().equals("0")) {
                    mRelativeLayout_item.setBackgroundResource(R.drawable.youhuiquan01);
                    mTextView_calandered.setVisibility(View.GONE);
                    mTextView_itemCarNumber.setTextColor(Color.parseColor("#333333"));
                } else if (cardsEntity.getExpired().equals("1")) {
                    mTextView_calandered.setVisibility(View.VISIBLE);
                    mTextView_calandered.setText("已过期");
                    mTextView_itemCarNumber.setTextColor(Color.parseColor("#B0B2B7"));
                    mRelativeLayout_item.setBackgroundResource(R.drawable.youhuiquan03);
                }
            } else if (cardsEntity.getStatus().equals("1")) {
                mTextView_calandered.setVisibility(View.VISIBLE);
                mTextView_calandered.setText("已使用");
                mTextView_itemCarNumber.setTextColor(Color.parseColor("#B0B2B7"));
                mRelativeLayout_item.setBackgroundResource(R.drawable.youhuiquan03);
            }
            // The amount string is shown unchanged after a yuan sign, so an amount of "50" renders
            // as ￥50.
            mTextView_itemMoney.setText("￥"+cardsEntity.getAmounts());
            mTextView_itemCarNumber.setText(cardsEntity.getSerial_no());
        }

        /**
         * Row taps do nothing; only the copy button reacts.
         */
        @Override
        public void onItemClick(View view, int position) {

        }
        }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_yang_che_bao, R.string.walletYangCheBao);
    }

    @Override
    protected void setUpView() {
        super.setUpView();

    }

    @Override
    protected void setUpData() {
        super.setUpData();
        // Pull-to-refresh is enabled and the list enters its refreshing state as soon as the data
        // step runs.
        recyclerView.enablePullToRefresh(true);
        recyclerView.setRefreshing();
    }

    @Override
    public void onRefresh(final int mode) {
        String token = PubCache.getInstance().getToken();
        Observable<Response<YcbResponse>> request = getApiService().getYcb(token);
        request.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<YcbResponse>>() {
                    @Override
                    public void call(Response<YcbResponse> response) {
                        if (response.isSuccess()) {
                            // Each successful refresh builds a new list from the response, so the
                            // rows are replaced rather than appended whatever the mode, and an
                            // empty response clears the list. mode is only handed back to
                            // onRefreshCompleted.
                            ArrayList<Dkq.CardsEntity> dkq = response.body().getData();
                            mDataList = new ArrayList<>();
                            mDataList.addAll(dkq);
                            adapter.notifyDataSetChanged();
                        } else {
                            handleErrorMessage(response.errorBody());
                        }
                        // Called on both the success path and the error path so the refreshing
                        // indicator stops either way.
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.deductiblevoucher_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onNavigateClick() {
        // Toolbar navigation and the back key both finish with RESULT_CANCELED, so the caller sees
        // the same result either way.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from any started activity triggers a reload, since requestCode is not checked.
        if (resultCode == RESULT_OK) {
            recyclerView.setRefreshing();
        }
    }
}
