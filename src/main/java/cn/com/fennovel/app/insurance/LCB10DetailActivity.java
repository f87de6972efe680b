/*
 * Shows one order's detail screen, read-only. The order id comes from the launching intent, and
 * each refresh fetches the order with the cached token. A successful fetch stores the order in
 * lcb10 and rebuilds the row list from it. It also fills the reward labels and enables the claim
 * button when the claim flag allows. The button opens LCB10RewardActivity with the loaded object.
 * setUpData reads mSwipeRefreshLayout, so setUpView must have run before it.
 */
package cn.com.fennovel.app.insurance;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.api.response.Lcb10Response;
import cn.com.fennovel.app.core.BaseActivity;
import cn.com.fennovel.app.model.Lcb10;
import cn.com.fennovel.app.utils.CompanyBuilder;
import cn.com.fennovel.app.utils.InsuranceBuilder;
import cn.com.fennovel.app.utils.Lcb10Builder;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.widgets.row.ContainerView;
import cn.com.fennovel.app.widgets.row.GridRowDescriptor;
import cn.com.fennovel.app.widgets.row.GroupDescriptor;
import cn.com.fennovel.app.widgets.row.OnRowChangedListener;
import cn.com.fennovel.app.widgets.row.OneRowDescriptor;
import cn.com.fennovel.app.widgets.row.TableRowDescriptor;

import java.util.ArrayList;

import retrofit.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LCB10DetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        OnRowChangedListener, View.OnClickListener {

    private ContainerView mLCB10ContainerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Button mInsurancePayBtn;
    /**
     * Null until the first successful fetch and replaced by each later one. setUpDetail reads it,
     * and onClick hands it to the reward screen.
     */
    private Lcb10 lcb10;

    /**
     * Read once from the "key_order_id" extra and sent with the token on every fetch.
     */
    private String orderId;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_lcb_10_detail, R.string.lcb_10_detail_title);
    }

    @Override
    protected void setUpView() {
        mLCB10ContainerView = (ContainerView) findViewById(R.id.mLCB10ContainerView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mInsurancePayBtn = (Button) findViewById(R.id.mInsurancePayBtn);
        mInsurancePayBtn.setOnClickListener(this);
        // Starts disabled, so it can't be tapped before an order is loaded. Only setUpDetail turns
        // it on.
        mInsurancePayBtn.setEnabled(false);
    }

    @Override
    protected void setUpData() {
        orderId = getIntent().getStringExtra("key_order_id");
        // Posted so the spinner is set once the view is attached and laid out. setRefreshing does
        // not call the refresh listener, so onRefresh is called by hand to start the first load.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        });
    }

    @Override
    public void onRefresh() {
        fetchDetail();
    }


    /**
     * 获取详情
     */
    private void fetchDetail() {
        String token = PubCache.getInstance().getToken();
        Observable<Response<Lcb10Response>> request = getApiService().getLCB10Detail(token, orderId);
        // The request runs on a new thread, and results come back on the main thread because
        // setUpDetail touches views. Both the success and error paths stop the spinner, so a
        // failed refresh does not leave it spinning.
        subscriptions.add(request.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<Lcb10Response>>() {
                    @Override
                    public void call(Response<Lcb10Response> response) {
                        if (response.isSuccess()) {
                            lcb10 = response.body().getData();
                            setUpDetail();
                        } else {
                            handleErrorMessage(response.errorBody());
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleThrowable(throwable);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }));
    }

    /**
     * Builds a fresh descriptor list on every call and hands it to the container, so a refresh
     * replaces the rows and does not append. All rows go into one group, and the duration row
     * reads as "valid_from--valid_to".
     */
    private void setUpDetail() {
        ArrayList<GroupDescriptor> groupDescriptors = new ArrayList<>();
        GroupDescriptor groupDescriptor1 = new GroupDescriptor();

        OneRowDescriptor licenseDescriptor = new OneRowDescriptor(R.string.insurance_quote_license)
                .iconResId(R.mipmap.icon_car)
                .label(getString(R.string.insurance_quote_license))
                .detailLabel(lcb10.getLicense_no())
                .gravity(Gravity.RIGHT)
                .hasAction(false);
        groupDescriptor1.addDescriptor(licenseDescriptor);

        OneRowDescriptor companyDescriptor = new OneRowDescriptor(R.string.insurance_quote_company)
                .iconResId(R.mipmap.icon_company)
                .label(getString(R.string.insurance_quote_company))
                .detailLabel(CompanyBuilder.getCompany(lcb10.getCompany()))
                .gravity(Gravity.RIGHT)
                .hasAction(false);
        groupDescriptor1.addDescriptor(companyDescriptor);

        OneRowDescriptor durationDescriptor = new OneRowDescriptor(R.string.lcb_10_detail_duration)
                .iconResId(R.mipmap.icon_timelimit)
                .label(getString(R.string.lcb_10_detail_duration))
                .detailLabel(lcb10.getValid_from() + "--" + lcb10.getValid_to())
                .gravity(Gravity.RIGHT)
                .hasAction(false);
        groupDescriptor1.addDescriptor(durationDescriptor);

        OneRowDescriptor insuranceListDescriptor = new OneRowDescriptor(R.string.insurance_quote_list)
                .iconResId(R.mipmap.icon_list)
                .label(getString(R.string.insurance_quote_list));
        groupDescriptor1.addDescriptor(insuranceListDescriptor);

        GridRowDescriptor tableRowDescriptor = new GridRowDescriptor(R.string.insurance_choose_company);

        ArrayList<InsuranceBuilder.Insurance> insurances = InsuranceBuilder.buildInsurances(getApplicationContext(), lcb10);
        InsuranceBuilder.Insurance insurance = null;
        // Each grid cell's id is its index in the built list, so the third insurance gets id 2.
        for (int i = 0; i < insurances.size(); i++) {
            insurance = insurances.get(i);
            tableRowDescriptor.addTableCell(new GridRowDescriptor.GridCell(i, insurance.resId,
                    insurance.label, insurance.detailLabel, insurance.detailLabelColor));
        }

        groupDescriptor1.addDescriptor(tableRowDescriptor);

        OneRowDescriptor costDescriptor = new OneRowDescriptor(R.string.insurance_quote_cost)
                .iconResId(R.mipmap.icon_money)
                .label(getString(R.string.insurance_quote_cost));
        groupDescriptor1.addDescriptor(costDescriptor);

        TableRowDescriptor tableDescriptor = new TableRowDescriptor(R.string.insurance_quote_cost);

        // The cost table's contents come wholly from Lcb10Builder for this order.
        tableDescriptor.table(Lcb10Builder.build(lcb10));
        groupDescriptor1.addDescriptor(tableDescriptor);

        groupDescriptors.add(groupDescriptor1);

        OneRowDescriptor payDescriptor = new OneRowDescriptor(R.string.lcb_10_detail_reward)
                .iconResId(R.mipmap.icon_backnow)
                .label(getString(R.string.lcb_10_detail_reward));
        // This row still shows even though the group is already in groupDescriptors. The list
        // holds the same group object, and initializeData runs after this line.
        groupDescriptor1.addDescriptor(payDescriptor);

        mLCB10ContainerView.initializeData(groupDescriptors, this);
        mLCB10ContainerView.hasPaddingTop(true);
        mLCB10ContainerView.notifyDataChanged();

        findViewById(R.id.mLCB10Layout).setVisibility(View.VISIBLE);
        // Reward i goes to the view whose id is named mLCB10Label(i+1), found by name at run time.
        // For example, three rewards fill mLCB10Label1 to mLCB10Label3, so the layout is expected
        // to hold one such TextView per reward.
        for (int i = 0; i < lcb10.getRewards().size(); i++) {
            String rewardLabelName = "mLCB10Label" + (i + 1);
            int id = getResources().getIdentifier(rewardLabelName, "id", getPackageName());
            TextView rewardLabel = (TextView) findViewById(id);
            rewardLabel.setText(lcb10.getRewards().get(i));
        }

        // Only a claim value of exactly "1" enables the button. Any other value, including null,
        // keeps it off.
        if (lcb10 != null && "1".equals(lcb10.getClaim())) {
            mInsurancePayBtn.setEnabled(true);
        } else {
            mInsurancePayBtn.setEnabled(false);
        }
    }

    /**
     * Rows here are built without actions, so there is nothing to react to.
     */
    @Override
    public void onRowChanged(int rowId) {

    }

    @Override
    public void onRowChanged(int rowId, String content) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mInsurancePayBtn:
                Intent intent = new Intent(this, LCB10RewardActivity.class);
                // The reward screen reads this extra with getSerializableExtra. Getting the object
                // there makes it skip its own fetch.
                intent.putExtra("key_lcb_10", lcb10);
                startActivity(intent);
                break;
        }
    }
}
