/*
 * Account balance screen: a pull-to-refresh list of balance detail entries under the balance
 * total, with a toolbar action that opens WithdrawDepositActivity. Each refresh calls getBalance
 * with the cached token, then stores and shows the balance string, replaces mDataList with the
 * returned details and notifies the adapter. Both the success and the error path end the refresh
 * indicator. Withdrawal is allowed only when the parsed balance is above 50.00. A withdrawal that
 * returns RESULT_OK sets isBalanceChanged and starts a new refresh, and leaving by back or by
 * navigation reports RESULT_OK only if that flag is set.
 */
package cn.com.fennovel.app.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.api.response.BalanceResponse;
import cn.com.fennovel.app.core.BaseListActivity;
import cn.com.fennovel.app.model.Balance;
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
 * Drives the recyclerView, adapter and mDataList it inherits from BaseListActivity; rows are bound
 * by the inner ViewHolder.
 */
public class CountBalanceActivity extends BaseListActivity<Balance.DetailEntity> implements View.OnClickListener{
    /**
     * Request code that ties onActivityResult back to the withdraw screen.
     */
    private static final int REQUEST_CODE_CHOOSE_BALANCE = 101;
    private TextView mTextView_balance;
    /**
     * Raw balance string from the last successful refresh. It is null until then, which blocks
     * withdrawal.
     */
    private String balance;
    /**
     * Set once a withdrawal returns RESULT_OK and never reset, so it decides the result reported
     * on exit.
     */
    private boolean isBalanceChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_count_balance, R.string.my_countBalance);
    }

    @Override
    protected void setUpView() {
        super.setUpView();
        TextView toolbar_other = (TextView) findViewById(R.id.toolbar_other);
        toolbar_other.setText(R.string.countBalance_graw);
        mTextView_balance = (TextView) findViewById(R.id.tv_count_balance_activity_values);

        toolbar_other.setOnClickListener(this);
    }

    @Override
    protected void setUpData() {
        super.setUpData();
        // Enables pull-to-refresh and puts the list into its refreshing state as soon as the
        // screen opens.
        recyclerView.enablePullToRefresh(true);
        recyclerView.setRefreshing();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_other:
                // The null check covers taps made before the first refresh succeeds. The
                // comparison is strict, so "50.00" is refused and "50.01" is allowed; a
                // non-numeric string makes Double.parseDouble throw NumberFormatException.
                if(balance != null && Double.parseDouble(balance) > 50.00) {
                    Intent intent = new Intent(this,WithdrawDepositActivity.class);
                    // The raw string, not the parsed number, is passed on under the extra key
                    // balance.
                    intent.putExtra("balance",balance);
                    startActivityForResult(intent, REQUEST_CODE_CHOOSE_BALANCE);
                }else{
                    Utils.showToast(getApplicationContext(),"您的账户余额小于50元，不能提现");
                }
                break;
        }
    }

    @Override
    public void onRefresh(final int mode) {
        String token = PubCache.getInstance().getToken();
        Observable<Response<BalanceResponse>> request = getApiService().getBalance(token);
        request.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<BalanceResponse>>() {
                    @Override
                    public void call(Response<BalanceResponse> response) {
                        if (response.isSuccess()) {
                            // On a 2xx reply, the body's data supplies both the balance text and
                            // the detail rows.
                            Balance balanceInfo = response.body().getData();
                            balance = balanceInfo.getBalance();
                            mTextView_balance.setText(balance);

                            // A new list replaces the old one rather than being appended to, so 3
                            // old rows plus 2 returned rows leave 2 rows.
                            mDataList = new ArrayList<Balance.DetailEntity>();
                            mDataList.addAll(balanceInfo.getDetail());
                            adapter.notifyDataSetChanged();
                        } else {
                            handleErrorMessage(response.errorBody());
                        }

                        // Called after either branch, so a non-2xx status still stops the refresh
                        // indicator.
                        recyclerView.onRefreshCompleted(mode);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        // Failures that produce no reply at all go to the inherited handler and
                        // still end the refresh.
                        handleThrowable(throwable);
                        recyclerView.onRefreshCompleted(mode);
                    }
                });
    }

    @Override
    protected BaseViewHolder getDataHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, because RecyclerView attaches row views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.countbalanceactivity_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onNavigateClick() {
        // Both exits report RESULT_OK only if a withdrawal succeeded during this visit, which lets
        // the caller decide whether to reload.
        setResult(isBalanceChanged ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour so the same result rule applies; super.onBackPressed
        // is not called, and finish closes the screen instead.
        setResult(isBalanceChanged ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled withdrawal, leaves the flag and the list
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHOOSE_BALANCE:
                    isBalanceChanged = true;
                    // Starts a new balance refresh. The text set on the next line comes from a
                    // newly created Balance rather than from the server, and the refresh replaces
                    // it when its reply arrives.
                    recyclerView.setRefreshing();
                    mTextView_balance.setText(new Balance().getBalance());
                    break;
            }
        }
    }



    /**
     * Row holder for one balance detail, showing its reason, its creation time and a signed
     * amount.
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
            mTextView_created_at.setText(detailEntitys.getCreated_at());
            // Type "1" shows the amount in red with a plus sign and type "0" shows it in green
            // with a minus sign; for example, amount 20 with type "1" reads +20. Any other type
            // leaves the amount text and colour as the recycled view last had them.
            if(detailEntitys.getType().equals("1")){
                mTextView_amounts.setTextColor(Color.RED);
                mTextView_amounts.setText("+" + detailEntitys.getAmounts());
            }else if(detailEntitys.getType().equals("0")){
                mTextView_amounts.setTextColor(Color.GREEN);
                mTextView_amounts.setText("-" + detailEntitys.getAmounts());
            }

        }

        @Override
        public void onItemClick(View view, int position) {

        }
    }


}
