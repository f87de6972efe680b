/*
 * Shows the quotation details of one order. When the screen starts it runs a pull-to-refresh that
 * fetches the order by the id passed in the intent, stores the result in lcb15 and rebuilds the
 * rows from it. fetchQuotation sends the request on a background thread and handles the reply on
 * the main thread. A successful reply goes to setUpQuotation and a failure goes to the base-class
 * error handlers, and both paths stop the spinner. setUpQuotation turns lcb15 into groups of row
 * descriptors for the container view, and onRowChanged reacts to taps on those rows by row id.
 */
package cn.com.fennovel.app.insurance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.activity.WebViewActivity;
import cn.com.fennovel.app.api.response.Lcb15Response;
import cn.com.fennovel.app.core.BaseActivity;
import cn.com.fennovel.app.model.Lcb15;
import cn.com.fennovel.app.utils.CompanyBuilder;
import cn.com.fennovel.app.utils.InsuranceBuilder;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.utils.Utils;
import cn.com.fennovel.app.widgets.row.ContainerView;
import cn.com.fennovel.app.widgets.row.GridRowDescriptor;
import cn.com.fennovel.app.widgets.row.GroupDescriptor;
import cn.com.fennovel.app.widgets.row.LinkRowDescriptor;
import cn.com.fennovel.app.widgets.row.MultiRowDescriptor;
import cn.com.fennovel.app.widgets.row.OnRowChangedListener;
import cn.com.fennovel.app.widgets.row.OneRowDescriptor;
import cn.com.fennovel.app.widgets.row.VerticalRowDescriptor;

import java.util.ArrayList;

import retrofit.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LCB15DetailActivity extends BaseActivity implements OnRowChangedListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Read from the "key_order_id" intent extra in setUpData and sent unchanged with each fetch,
     * so it is null when the extra is absent.
     */
    private String order_id;
    private ContainerView mQuotationContainerView;
    /**
     * Holds the last successfully fetched quotation and stays null until the first success.
     * setUpQuotation reads it without a null check, so it may only run after a successful reply
     * has assigned it.
     */
    private Lcb15 lcb15;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_lcb_15_detail, R.string.insurance_lcb_15_detail_title);
    }

    @Override
    protected void setUpView() {
        mQuotationContainerView = (ContainerView) findViewById(R.id.mQuotationContainerView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        // Registers the activity as the listener, so a pull-down gesture calls onRefresh and
        // fetches again.
        mSwipeRefreshLayout.setOnRefreshListener(this);

    }

    @Override
    protected void setUpData() {
        // getStringExtra returns null when the extra is missing, and that null is then passed to
        // the request.
        order_id = getIntent().getStringExtra("key_order_id");
        // fetch quotation
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // The Runnable is posted so it runs after the layout is attached and the spinner
                // can show at startup. onRefresh is called by hand because setRefreshing(true)
                // does not notify the refresh listener.
                mSwipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        });

    }

    private void fetchQuotation() {
        // The token is read from the shared cache on every call, so each refresh uses the current
        // one.
        final String token = PubCache.getInstance().getToken();
        Observable<Response<Lcb15Response>> request = getApiService().getLCB15Detail(token, order_id);
        // The request runs on a new thread and both callbacks run on the main thread, so they can
        // update views directly.
        request.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<Lcb15Response>>() {
                    @Override
                    public void call(Response<Lcb15Response> response) {
                        if (response.isSuccess()) {
                            // Each successful reply replaces lcb15, and the rows are rebuilt from
                            // the new data.
                            lcb15 = response.body().getData();
                            setUpQuotation();
                        } else {
                            handleErrorMessage(response.errorBody());
                        }
                        // Runs after both success and an HTTP error, so the spinner always stops
                        // once a reply arrives.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleThrowable(throwable);
                        // A thrown error also stops the spinner, so it never stays spinning after
                        // a failed request.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Builds the full row list from lcb15 on every call, replacing any earlier rows. Group one
     * holds license, company and period; group two (the coverage grid) is added only for event id
     * "0"; group three holds costs; group four holds rewards.
     */
    private void setUpQuotation() {
        ArrayList<GroupDescriptor> descriptors = new ArrayList<>();
        GroupDescriptor groupDescriptor1 = new GroupDescriptor();
        OneRowDescriptor licenseDescriptor = new OneRowDescriptor(R.string.insurance_quote_license).iconResId(R.mipmap.icon_car)
                .label(getString(R.string.insurance_quote_license))
                .detailLabel(lcb15.getLicense_no())
                .gravity(Gravity.RIGHT).hasAction(false);
        groupDescriptor1.addDescriptor(licenseDescriptor);
        OneRowDescriptor companyDescriptor = new OneRowDescriptor(R.string.insurance_quote_company).iconResId(R.mipmap.icon_company)
                .label(getString(R.string.insurance_quote_company))
                .detailLabel(CompanyBuilder.getCompany(lcb15.getCompany()))
                .gravity(Gravity.RIGHT).hasAction(false);
        groupDescriptor1.addDescriptor(companyDescriptor);
        OneRowDescriptor durationDescriptor = new OneRowDescriptor(R.string.insurance_quote_duration).iconResId(R.mipmap.icon_timelimit)
                .label(getString(R.string.insurance_quote_duration))
                .gravity(Gravity.RIGHT).hasAction(false);
        // The period row is added only when Utils.isBlank does not report the two dates blank.
        // Otherwise the group has just license and company.
        if (!Utils.isBlank(lcb15.getValid_from(), lcb15.getValid_until())) {
            // The two dates are joined with "至". For example, valid_from "A" and valid_until "B"
            // show as "A至B".
            durationDescriptor.detailLabel(lcb15.getValid_from() + "至" + lcb15.getValid_until());
            groupDescriptor1.addDescriptor(durationDescriptor);
        }
        descriptors.add(groupDescriptor1);

        // The coverage list and its grid are added only when Utils.isEquals matches the event id
        // to "0". For any other event id the screen has no group two.
        if (Utils.isEquals(lcb15.getEvent_id(), "0")) {
            GroupDescriptor groupDescriptor2 = new GroupDescriptor();
            OneRowDescriptor insuranceListDescriptor = new OneRowDescriptor(R.string.insurance_quote_list).iconResId(R.mipmap.icon_list)
                    .label(getString(R.string.insurance_quote_list));
            groupDescriptor2.addDescriptor(insuranceListDescriptor);
            GridRowDescriptor tableRowDescriptor = new GridRowDescriptor(R.string.insurance_choose_company);
            ArrayList<InsuranceBuilder.Insurance> insurances = InsuranceBuilder.buildInsurances(getApplicationContext(), lcb15);
            // Each cell gets its index as its id, so cells are numbered 0 to n-1 in the order
            // InsuranceBuilder returns them. An empty list leaves the grid with no cells.
            for (int i = 0; i < insurances.size(); i++) {
                InsuranceBuilder.Insurance insurance = insurances.get(i);
                tableRowDescriptor.addTableCell(new GridRowDescriptor.GridCell(i, insurance.resId, insurance.label, insurance.detailLabel,
                        insurance.detailLabelColor));
            }
            groupDescriptor2.addDescriptor(tableRowDescriptor);
            descriptors.add(groupDescriptor2);
        }

        GroupDescriptor groupDescriptor3 = new GroupDescriptor();
        groupDescriptor3.addDescriptor(new OneRowDescriptor(R.string.insurance_quote_cost).iconResId(R.mipmap.icon_money)
                .label(getString(R.string.insurance_quote_cost)));
        // The same event-id test chooses the cost rows. Event "0" shows commercial, compulsory and
        // tax, and any other event shows only commercial and compulsory.
        if (Utils.isEquals(lcb15.getEvent_id(), "0")) {
            groupDescriptor3.addDescriptor(new MultiRowDescriptor(R.string.insurance_quote_cost).addRow(
                    new OneRowDescriptor(-1)
                            .label("商业险(85折):")
                            .detailLabel(Utils.getAmount(lcb15.getCommercial())))
                    .addRow(new OneRowDescriptor(-1)
                            .label("交强险:")
                            .detailLabel(Utils.getAmount(lcb15.getCompulsory())))
                    .addRow(new OneRowDescriptor(-1)
                            .label("车船税:")
                            .detailLabel(Utils.getAmount(lcb15.getTax())))
                    .labelColor(R.color.general_label_grey)
                    .detailLabelColor(R.color.general_label_black)
                    .gravity(Gravity.RIGHT));
        } else {
            groupDescriptor3.addDescriptor(new MultiRowDescriptor(R.string.insurance_quote_cost).addRow(
                    new OneRowDescriptor(-1)
                            .label("商业险(85折):")
                            .detailLabel(Utils.getAmount(lcb15.getCommercial())))
                    .addRow(new OneRowDescriptor(-1)
                            .label("交强险:")
                            .detailLabel(Utils.getAmount(lcb15.getCompulsory())))
                    .labelColor(R.color.general_label_grey)
                    .detailLabelColor(R.color.general_label_black)
                    .gravity(Gravity.RIGHT));

        }
        descriptors.add(groupDescriptor3);
        GroupDescriptor groupDescriptor4 = new GroupDescriptor();
        // This link row's id is the only one onRowChanged handles, so tapping it opens the web
        // view.
        groupDescriptor4.addDescriptor(new LinkRowDescriptor(R.string.insurance_quote_reward_standard).iconResId(R.mipmap.icon_backnow)
                .label(getString(R.string.insurance_quote_reward_standard))
                .detailLabel(getString(R.string.insurance_quote_addition_service))
                .hasAction(true)
        );
        // The driving reward shows a range built from the minimum and maximum through the
        // two-argument Utils.getAmount. The next two rows each format a single amount.
        groupDescriptor4.addDescriptor(new VerticalRowDescriptor(-1)
                .label(getString(R.string.insurance_daily_drive_reward))
                .detailLabel(getString(R.string.insurance_daily_drive_reward_tips))
                .otherLabel(Utils.getAmount(lcb15.getDrive_reward_min(),lcb15.getDrive_reward_max())));
        groupDescriptor4.addDescriptor(new VerticalRowDescriptor(-1)
                .label(getString(R.string.insurance_daily_stop_reward))
                .detailLabel(getString(R.string.insurance_daily_stop_reward_tips))
                .otherLabel(Utils.getAmount(lcb15.getStop_reward())));
        groupDescriptor4.addDescriptor(new VerticalRowDescriptor(-1)
                .label(getString(R.string.insurance_annual_drive_reward))
                .detailLabel(getString(R.string.insurance_annual_drive_reward_tips))
                .otherLabel(Utils.getAmount(lcb15.getAnnually_reward())));
        descriptors.add(groupDescriptor4);
        // The activity is passed as the row listener, so taps come back to onRowChanged.
        // notifyDataChanged redraws the container with the new descriptors.
        mQuotationContainerView.initializeData(descriptors, this);
        mQuotationContainerView.hasPaddingTop(true);
        mQuotationContainerView.notifyDataChanged();
    }

    @Override
    public void onRowChanged(int rowId) {
        switch (rowId) {
            // The reward-standard link opens WebViewActivity with the action "agreement". Taps on
            // any other row id fall through and do nothing.
            case R.string.insurance_quote_reward_standard:
                Intent intent1 = new Intent(this, WebViewActivity.class);
                intent1.putExtra("key_web_view_action", "agreement");
                startActivity(intent1);
                break;
        }
    }

    /**
     * Content changes from rows are ignored on this screen.
     */
    @Override
    public void onRowChanged(int rowId, String content) {
    }

    /**
     * Called both by the pull gesture and by the posted Runnable in setUpData.
     */
    @Override
    public void onRefresh() {
        fetchQuotation();
    }
}
