/*
 * Shows six wallet tiles in a three-column grid; their values come from the wallet API, and each
 * tile opens its own detail screen. setUpData builds the tiles in a fixed order and starts a
 * refresh. onRefresh fetches the wallet and writes each value into the tile at a fixed index, and
 * it also switches two tiles' target screens depending on their counts. ViewHolder binds the tiles
 * and starts the tapped tile's current activity, and any child screen returning RESULT_OK triggers
 * another refresh.
 */
package cn.com.fennovel.app.user;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.api.response.PurseResponse;
import cn.com.fennovel.app.core.BaseListActivity;
import cn.com.fennovel.app.model.PurseModel;
import cn.com.fennovel.app.model.Wallet;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.utils.Utils;
import cn.com.fennovel.app.widgets.pull.BaseViewHolder;

import java.util.ArrayList;

import retrofit.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PurseActivity extends BaseListActivity<Wallet> {

    /**
     * One request code serves every tile's screen; onActivityResult only checks the result code.
     */
    private static final int REQUEST_CODE_CHOOSE_PURSE = 1;

    private int[] icon = new int[]{R.mipmap.ico_balance, R.mipmap.ico_lichengdou, R.mipmap.icon_dkq, R.mipmap.ico_yangchebao, R.mipmap.ico_kalading, R.mipmap.ico_dache};
    private int[] iconName = new int[]{R.string.walletBalance, R.string.walletBeans, R.string.walletDiKouQuan, R.string.walletYangCheBao, R.string.walletKaLaDing, R.string.walletOtherTicket};
    PurseModel purseModel;
    /**
     * Fourth tile's count from the last refresh, which decides that tile's target screen.
     */
    private int ycb;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_purse, R.string.wallet);
    }

    @Override
    protected void setUpView() {
        super.setUpView();
    }

    @Override
    protected void setUpData() {
        super.setUpData();

        // Order matters: onRefresh writes by index 0 to 5, so reordering this list would put
        // values on the wrong tiles. Tiles 3 and 4 start on their no-ticket screens until a
        // refresh finds tickets.
        mDataList = new ArrayList<Wallet>();
        mDataList.add(new Wallet(R.mipmap.ico_balance, R.string.walletBalance, CountBalanceActivity.class));
        mDataList.add(new Wallet(R.mipmap.ico_lichengdou, R.string.walletBeans, MileageBeanActivity.class));
        mDataList.add(new Wallet(R.mipmap.icon_dkq, R.string.walletDiKouQuan, DeductibleVoucherActivity.class));
        mDataList.add(new Wallet(R.mipmap.ico_yangchebao, R.string.walletYangCheBao, NoTicketActivity.class));
        mDataList.add(new Wallet(R.mipmap.ico_kalading, R.string.walletKaLaDing, KldNoTicketActivity.class));
        mDataList.add(new Wallet(R.mipmap.ico_dache, R.string.walletOtherTicket, NoOtherTicketActivity.class));

        // The list is filled before refreshing starts, so the index writes in onRefresh find all
        // six tiles.
        recyclerView.enablePullToRefresh(true);
        recyclerView.setRefreshing();
    }

    @Override
    public void onRefresh(final int mode) {
        String token = PubCache.getInstance().getToken();
        Observable<Response<PurseResponse>> request = getApiService().getWallet(token);
        request
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<PurseResponse>>() {
                    @Override
                    public void call(Response<PurseResponse> response) {
                        if (response.isSuccess()) {
                            purseModel = response.body().getData();
                            String balance = purseModel.getBalance();
                            // Blank values fall back to "0.00" for the first two tiles and to "0"
                            // for the rest.
                            if (!Utils.isBlank(balance)) {
                                mDataList.get(0).balance = balance;
                            } else {
                                mDataList.get(0).balance = "0.00";
                            }
                            String beans = purseModel.getBeans();
                            if (!Utils.isBlank(beans)) {
                                mDataList.get(1).balance = beans;
                            } else {
                                mDataList.get(1).balance = "0.00";
                            }
                            String dkq = purseModel.getDkq();
                            if (!Utils.isBlank(dkq)) {
                                mDataList.get(2).balance = dkq;
                            } else {
                                mDataList.get(2).balance = "0";
                            }

                            // A positive count sends taps to YangCheBaoActivity; for example, ycb
                            // 2 shows "2". Zero or less shows "0" and opens NoTicketActivity.
                            ycb = purseModel.getYcb();
                            if (ycb > 0) {
                                mDataList.get(3).balance = "" + ycb;
                                mDataList.get(3).activityClass = YangCheBaoActivity.class;
                            } else {
                                mDataList.get(3).balance = "0";
                                mDataList.get(3).activityClass = NoTicketActivity.class;
                            }

                            String kld = purseModel.getKld();
                            // kld counts only when it is non-blank and not "0". For example, "3"
                            // opens KaLaDingActivity, while "" or "0" shows "0" and opens
                            // KldNoTicketActivity.
                            if (!Utils.isBlank(kld) && !kld.equals("0")) {
                                mDataList.get(4).balance = kld;
                                mDataList.get(4).activityClass = KaLaDingActivity.class;
                            } else {
                                mDataList.get(4).balance = "0";
                                mDataList.get(4).activityClass = KldNoTicketActivity.class;
                            }

                            String others = purseModel.getOthers();
                            if (!Utils.isBlank(others)) {
                                mDataList.get(5).balance = others;
                            } else {
                                mDataList.get(5).balance = "0";
                            }

                            adapter.notifyDataSetChanged();
                        } else {
                            handleErrorMessage(response.errorBody());
                        }
                        // Called after success, server errors and request failures alike, so the
                        // refresh indicator always stops.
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
    protected RecyclerView.LayoutManager getRecyclerLayoutManager() {
        // Three columns lay the six tiles out in two rows.
        return new GridLayoutManager(this, 3);
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // No decoration is drawn between tiles.
        return null;
    }

    @Override
    protected BaseViewHolder<Wallet> getDataHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.purse_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onNavigateClick() {
        // Both exits report RESULT_CANCELED, so the caller gets no change signal from this screen.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    class ViewHolder extends BaseViewHolder<Wallet> {

        private final TextView mPurseItemLabel;
        private final ImageView mPurseIcon;
        private final TextView mPurseItemValue;

        public ViewHolder(View itemView) {
            super(itemView);
            mPurseItemLabel = (TextView) itemView.findViewById(R.id.tv_purseItem_key);
            mPurseIcon = (ImageView) itemView.findViewById(R.id.iv_purseItem_icon);
            mPurseItemValue = (TextView) itemView.findViewById(R.id.tv_purseItem_value);
        }

        @Override
        public void onBind(Wallet wallet) {
            mPurseItemLabel.setText(wallet.labelResId);
            mPurseIcon.setImageResource(wallet.iconResId);
            mPurseItemValue.setText(wallet.balance);
        }

        @Override
        public void onItemClick(View view, int position) {
            // activityClass is read at tap time, so the target set by the latest refresh is used.
            Wallet wallets = mDataList.get(position);
            Intent intent = new Intent(PurseActivity.this, wallets.activityClass);
            startActivityForResult(intent, REQUEST_CODE_CHOOSE_PURSE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child screen returning RESULT_OK reloads all wallet values.
        if (resultCode == RESULT_OK) {
            recyclerView.setRefreshing();
        }
    }
}
