/*
 * Shows the signed-in user's outage towing compensation order and lets the user go on to payment.
 * setUpData starts a refresh once the layout is ready. onRefresh, used both for that first load
 * and for each pull, calls fetchCompensation, which loads the order and, when one comes back,
 * rebuilds the rows through setUpCompensation. setUpCompensation also enables the pay button only
 * for certain status ids, and tapping that button opens the payment screen. The refresh indicator
 * is turned off in both the success and the error callbacks.
 */
package cn.com.fennovel.app.compensation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.api.response.CompensationResponse;
import cn.com.fennovel.app.core.BaseActivity;
import cn.com.fennovel.app.model.Compensation;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.widgets.row.ContainerView;
import cn.com.fennovel.app.widgets.row.GroupDescriptor;
import cn.com.fennovel.app.widgets.row.OnRowChangedListener;
import cn.com.fennovel.app.widgets.row.OneRowDescriptor;

import java.util.ArrayList;

import retrofit.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CarOutageCompensation_OrderActivity extends BaseActivity implements OnRowChangedListener,
        View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ContainerView mCompensationContainerView;
    private Button mCompensationPayBtn;
    /**
     * Overwritten on each successful fetch, even with null; setUpCompensation only runs when it is
     * non-null, so an empty result leaves the old rows on screen.
     */
    private Compensation compensation = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_caroutage_compensation_order, R.string.car_outage_compensation_title);
    }

    @Override
    protected void setUpView() {
        mCompensationPayBtn = (Button) findViewById(R.id.mCompensationPayBtn);
        mCompensationPayBtn.setOnClickListener(this);

        mCompensationContainerView = (ContainerView) findViewById(R.id.mCompensationContainer);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void setUpData() {
        // Posted to the view's queue so setRefreshing(true) runs once the layout is attached; the
        // first load then starts through onRefresh, just as a pull would.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        });
    }

    /**
     * 获取当前登录用户的拖援保障数据
     */
    private void fetchCompensation() {
        String token = PubCache.getInstance().getToken();
        Observable<Response<CompensationResponse>> request = getApiService().outageEntrapment(token);
        // The subscription is added to subscriptions rather than discarded.
        subscriptions.add(request.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<Response<CompensationResponse>>() {
                            @Override
                            public void call(Response<CompensationResponse> response) {
                                if (response.isSuccess()) {
                                    compensation = response.body().getData();
                                    if (compensation != null) setUpCompensation();
                                } else {
                                    handleErrorMessage(response.errorBody());
                                }
                                // The indicator is cleared whether or not the request succeeded,
                                // and again in the throwable handler.
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                handleThrowable(throwable);
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        }
                ));
    }

    private void setUpCompensation() {
        // Builds four groups: contact details, the ensured amount, validity with status, and a
        // notes group that has a title and no rows.
        ArrayList<GroupDescriptor> descriptors = new ArrayList<GroupDescriptor>();
        GroupDescriptor groupDescriptor1 = new GroupDescriptor();
        OneRowDescriptor nameDescriptor = new OneRowDescriptor(R.string.compensation_name)
                .label(getString(R.string.compensation_name))
                .detailLabel(compensation.getName())
                .gravity(Gravity.RIGHT);
        groupDescriptor1.addDescriptor(nameDescriptor);

        OneRowDescriptor mobileDescriptor = new OneRowDescriptor(R.string.compensation_mobile)
                .label(getString(R.string.compensation_mobile))
                .detailLabel(compensation.getMobile())
                .gravity(Gravity.RIGHT);
        groupDescriptor1.addDescriptor(mobileDescriptor);

        OneRowDescriptor licenseDescriptor = new OneRowDescriptor(R.string.compensation_license_no)
                .label(getString(R.string.compensation_license_no))
                .detailLabel(compensation.getLicense_no())
                .gravity(Gravity.RIGHT);
        groupDescriptor1.addDescriptor(licenseDescriptor);
        descriptors.add(groupDescriptor1);

        GroupDescriptor groupDescriptor2 = new GroupDescriptor();
        OneRowDescriptor ensureDescriptor = new OneRowDescriptor(R.string.compensation_ensure_amount)
                .label(getString(R.string.compensation_ensure_amount))
                .detailLabel(compensation.getFinal_amount())
                .gravity(Gravity.RIGHT);
        groupDescriptor2.addDescriptor(ensureDescriptor);
        descriptors.add(groupDescriptor2);

        GroupDescriptor groupDescriptor3 = new GroupDescriptor();
        OneRowDescriptor validateDescriptor = new OneRowDescriptor(R.string.compensation_validate)
                .label(getString(R.string.compensation_validate))
                .detailLabel(compensation.getValidate_from() + "至" + compensation.getValidate_to())
                .gravity(Gravity.RIGHT);
        groupDescriptor3.addDescriptor(validateDescriptor);
        OneRowDescriptor statusDescriptor = new OneRowDescriptor(R.string.compensation_order_status)
                .label(getString(R.string.compensation_order_status))
                .detailLabel(compensation.getStatus())
                .detailLabelColor(R.color.general_label_red)
                .gravity(Gravity.RIGHT);
        groupDescriptor3.addDescriptor(statusDescriptor);
        descriptors.add(groupDescriptor3);

        GroupDescriptor groupDescriptor4 = new GroupDescriptor();
        groupDescriptor4.title("注意事项：\n有效期为激活次日0时起的30天内");
        descriptors.add(groupDescriptor4);
        // The rebuilt groups are handed to the container on each refresh, before it redraws.
        mCompensationContainerView.initializeData(descriptors, this);
        mCompensationContainerView.hasPaddingTop(true);
        mCompensationContainerView.notifyDataChanged();

        // 只有状态为3或4的订单才可以去支付
        if ("3".equals(compensation.getStatus_id()) || "4".equals(compensation.getStatus_id())) {
            // The status id is compared as text with the constant first, so a null id disables the
            // button; "3" or "4" enables it, and "1" disables it.
            mCompensationPayBtn.setEnabled(true);
        } else {
            mCompensationPayBtn.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The payment screen starts from an intent with no extras, and this screen stays open
            // beneath it.
            case R.id.mCompensationPayBtn:
                // Start pay activity
                startActivity(new Intent(this, CarOutageCompensation_PaymentActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Required by OnRowChangedListener; this screen ignores row events in both forms.
     */
    @Override
    public void onRowChanged(int rowId) {

    }

    @Override
    public void onRowChanged(int rowId, String content) {

    }

    /**
     * Pull-to-refresh and the posted first load both come through here.
     */
    @Override
    public void onRefresh() {
        fetchCompensation();
    }
}
