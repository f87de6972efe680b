/*
 * Shows one insurance quotation order and lets the user buy it, ask for a new quote or switch to
 * another car. The order id comes from the launching intent. setUpData starts a refresh, onRefresh
 * calls fetchQuotation, and a successful response stores quotationResult and calls setUpQuotation.
 * That method sets both buttons' enabled state from the status and rebuilds every row in the
 * container view. Row taps come back through onRowChanged, and a different order picked in the car
 * picker replaces order_id and refreshes again.
 */
package cn.com.fennovel.app.insurance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.activity.WebViewActivity;
import cn.com.fennovel.app.api.response.QuotationResultResponse;
import cn.com.fennovel.app.core.BaseActivity;
import cn.com.fennovel.app.model.Quotation;
import cn.com.fennovel.app.model.QuotationResult;
import cn.com.fennovel.app.utils.CompanyBuilder;
import cn.com.fennovel.app.utils.InsuranceBuilder;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.utils.Utils;
import cn.com.fennovel.app.widgets.row.ContainerView;
import cn.com.fennovel.app.widgets.row.GridRowDescriptor;
import cn.com.fennovel.app.widgets.row.GroupDescriptor;
import cn.com.fennovel.app.widgets.row.LinkRowDescriptor;
import cn.com.fennovel.app.widgets.row.MultiRowDescriptor;
import cn.com.fennovel.app.widgets.row.NormalRowDescriptor;
import cn.com.fennovel.app.widgets.row.OnRowChangedListener;
import cn.com.fennovel.app.widgets.row.OneRowDescriptor;
import cn.com.fennovel.app.widgets.row.VerticalRowDescriptor;

import java.util.ArrayList;

import retrofit.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class QuotationResultActivity extends BaseActivity implements OnRowChangedListener, View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    private ContainerView mQuotationContainerView;
    private Button mInsuranceReQuoteBtn;
    private Button mInsurancePayBtn;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Order whose quotation is fetched; read from the intent and replaced when the car picker
     * returns a different order.
     */
    private String order_id;
    /**
     * Defaults to 1 when the extra is absent, and the license row only becomes tappable when this
     * is above 1.
     */
    private int quotationCount;

    /**
     * Last quotation loaded from the server; null until the first successful fetch, which is why
     * the buttons below start disabled.
     */
    private QuotationResult quotationResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_quotation_result, R.string.insurance_quote_result_title);
    }

    @Override
    protected void setUpView() {
        mQuotationContainerView = (ContainerView) findViewById(R.id.mQuotationContainerView);
        mInsuranceReQuoteBtn = (Button) findViewById(R.id.mInsuranceReQuoteBtn);
        mInsuranceReQuoteBtn.setOnClickListener(this);
        // Stays disabled until setUpQuotation has a status, so onClick never reads quotationResult
        // while it is still null.
        mInsuranceReQuoteBtn.setEnabled(false);
        mInsurancePayBtn = (Button) findViewById(R.id.mInsurancePayBtn);
        mInsurancePayBtn.setOnClickListener(this);
        mInsurancePayBtn.setEnabled(false);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void setUpData() {
        order_id = getIntent().getStringExtra("key_order_id");
        quotationCount = getIntent().getIntExtra("KEY_QUOTATION_COUNT", 1);

        // Posting defers the spinner and the first fetch until the layout has been attached and
        // measured.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        });
    }

    @Override
    public void onNavigateClick() {
        backToHome();
    }

    @Override
    public void onBackPressed() {
        // The back key takes the same route as the toolbar navigation button.
        backToHome();
    }

    private void fetchQuotation() {
        String token = PubCache.getInstance().getToken();
        // The token comes from the shared cache and order_id selects which quotation is returned.
        Observable<Response<QuotationResultResponse>> request = getApiService().getLCB15QuotationDetail(token, order_id);
        // The request runs on a new thread and both callbacks run on the main thread, so they can
        // touch views; the subscription is kept in subscriptions.
        subscriptions.add(request.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Response<QuotationResultResponse>>() {
            @Override
            public void call(Response<QuotationResultResponse> response) {
                if (response.isSuccess()) {
                    // Only a successful response replaces quotationResult; on an error the
                    // previous result and rows stay on screen.
                    quotationResult = response.body().getData();
                    setUpQuotation();
                } else {
                    handleErrorMessage(response.errorBody());
                }

                // Stopped on the success and error paths alike so the spinner never stays on after
                // a response.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleThrowable(throwable);

                // A failed request also ends the refresh so the user can pull again.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }));
    }

    private void setUpQuotation() {
        // Pay is enabled for statuses 3, 5, 6 and 7, but onClick only opens the order form for 5;
        // the others show a toast. Example: status 4 leaves both buttons disabled.
        if ("5".equals(quotationResult.getStatus()) || "3".equals(quotationResult
                .getStatus()) || "6".equals(quotationResult.getStatus()) ||
                "7".equals(quotationResult.getStatus())) {
            mInsurancePayBtn.setEnabled(true);
        } else {
            mInsurancePayBtn.setEnabled(false);
        }

        // Re-quote uses the same set as pay minus status 3.
        if ("5".equals(quotationResult.getStatus()) || "6".equals(quotationResult
                .getStatus()) || "7".equals(quotationResult.getStatus())) {
            mInsuranceReQuoteBtn.setEnabled(true);
        } else {
            mInsuranceReQuoteBtn.setEnabled(false);
        }

        ArrayList<GroupDescriptor> descriptors = new ArrayList<>();

        GroupDescriptor groupDescriptor1 = new GroupDescriptor();

        // Header text depends on status: 3 and 4 share one tip, only status 5 is rendered as HTML,
        // and any other status leaves the group without a title.
        if ("5".equals(quotationResult.getStatus())) {
            groupDescriptor1.title(getString(R.string.insurance_quote_tips5));
            groupDescriptor1.isTitleHtml = true;
        } else if ("3".equals(quotationResult.getStatus()) || "4".equals
                (quotationResult.getStatus())) {
            groupDescriptor1.title(getString(R.string.insurance_quote_tips3));
        } else if ("6".equals(quotationResult.getStatus())) {
            groupDescriptor1.title(getString(R.string.insurance_quote_tips6));
        } else if ("7".equals(quotationResult.getStatus())) {
            groupDescriptor1.title(getString(R.string.insurance_quote_tips7));
        }

        // The string resource id doubles as the row id that onRowChanged switches on; with
        // quotationCount 1 the row is display-only, with 2 or more it opens the car picker.
        OneRowDescriptor licenseDescriptor = new OneRowDescriptor(R.string.insurance_quote_license)
                .iconResId(R.mipmap.icon_car).label(getString(R.string.insurance_quote_license)).detailLabel
                        (quotationResult.getLicense_no()).gravity(Gravity.RIGHT).hasAction(quotationCount > 1);
        groupDescriptor1.addDescriptor(licenseDescriptor);

        // The company code from the server is turned into display text by CompanyBuilder; this row
        // never reacts to taps.
        OneRowDescriptor companyDescriptor = new OneRowDescriptor(R.string.insurance_quote_company)
                .iconResId(R.mipmap.icon_company).label(getString(R.string.insurance_quote_company))
                .detailLabel(CompanyBuilder.getCompany(quotationResult.getCompany())).gravity(Gravity.RIGHT).hasAction
                        (false);
        groupDescriptor1.addDescriptor(companyDescriptor);

        descriptors.add(groupDescriptor1);

        GroupDescriptor groupDescriptor2 = new GroupDescriptor();
        OneRowDescriptor insuranceListDescriptor = new OneRowDescriptor(R.string.insurance_quote_list)
                .iconResId(R.mipmap.icon_list).label(getString(R.string.insurance_quote_list));
        groupDescriptor2.addDescriptor(insuranceListDescriptor);

        GridRowDescriptor tableRowDescriptor = new GridRowDescriptor(R.string.insurance_choose_company);

        // Each insurance entry becomes one grid cell, and its list index is used as the cell id.
        ArrayList<InsuranceBuilder.Insurance> insurances = InsuranceBuilder.buildInsurances(getApplicationContext(),
                quotationResult);
        for (int i = 0; i < insurances.size(); i++) {
            InsuranceBuilder.Insurance insurance = insurances.get(i);
            tableRowDescriptor.addTableCell(new GridRowDescriptor.GridCell(i, insurance.resId, insurance.label,
                    insurance.detailLabel, insurance.detailLabelColor));
        }
        groupDescriptor2.addDescriptor(tableRowDescriptor);

        descriptors.add(groupDescriptor2);

        GroupDescriptor groupDescriptor3 = new GroupDescriptor();
        groupDescriptor3.addDescriptor(new OneRowDescriptor(R.string.insurance_quote_cost).iconResId(R.mipmap
                .icon_money).label(getString(R.string.insurance_quote_cost)));

        // Three cost lines with fixed labels, shown in gray with black amounts aligned right; each
        // amount is formatted by Utils.getAmount.
        groupDescriptor3.addDescriptor(new MultiRowDescriptor(R.string.insurance_quote_cost)
                .addRow(new OneRowDescriptor(-1).label("商业险(85折):").detailLabel(Utils
                        .getAmount(quotationResult.getCommercial())))
                .addRow(new OneRowDescriptor(-1).label("交强险:").detailLabel
                        (Utils.getAmount(quotationResult.getCompulsory())))
                .addRow(new OneRowDescriptor(-1).label("车船税:").detailLabel
                        (Utils.getAmount(quotationResult.getTax()))).labelColor(R.color.grary)
                .detailLabelColor(R.color.black).gravity(Gravity.RIGHT));
        descriptors.add(groupDescriptor3);

        GroupDescriptor groupDescriptor4 = new GroupDescriptor();
        groupDescriptor4.addDescriptor(new NormalRowDescriptor(R.string.insurance_quote_addition_product).iconResId
                (R.drawable
                        .icon_more).label(getString(R.string.insurance_quote_addition_product)));
        groupDescriptor4.addDescriptor(new LinkRowDescriptor(R.string.insurance_quote_addition_lcb).label
                (getString(R.string.insurance_quote_addition_lcb)).detailLabel
                (getString(R.string.insurance_quote_addition_service)).hasAction(true));
        // The driving reward is built from both a minimum and a maximum value, unlike the
        // single-amount rows that follow.
        groupDescriptor4.addDescriptor(new VerticalRowDescriptor(-1).label(getString(R.string
                .insurance_daily_drive_reward)).detailLabel(getString(R.string.insurance_daily_drive_reward_tips))
                .otherLabel(Utils.getAmount(quotationResult.getDrive_reward_min(), quotationResult
                        .getDrive_reward_max())));
        groupDescriptor4.addDescriptor(new VerticalRowDescriptor(-1).label(getString(R.string
                .insurance_daily_stop_reward)).detailLabel(getString(R.string.insurance_daily_stop_reward_tips))
                .otherLabel(Utils.getAmount(quotationResult.getStop_reward())));
        groupDescriptor4.addDescriptor(new VerticalRowDescriptor(-1).label(getString(R.string.insurance_annual_drive_reward))
                .detailLabel(getString(R.string.insurance_annual_drive_reward_tips)).otherLabel(Utils
                        .getAmount(quotationResult.getAnnually_reward())));
        // The hardware service row carries only a label and tip, with no amount.
        groupDescriptor4.addDescriptor(new VerticalRowDescriptor(-1).label(getString(R.string
                .insurance_hardware_service)).detailLabel(getString(R.string.insurance_hardware_service_tips)));
        descriptors.add(groupDescriptor4);


        // The whole descriptor list is rebuilt on every fetch and handed over with this activity
        // as row listener; notifyDataChanged then asks the container to redraw.
        mQuotationContainerView.initializeData(descriptors, this);
        mQuotationContainerView.notifyDataChanged();
    }

    @Override
    public void onRowChanged(int rowId) {
        switch (rowId) {
            // The link row opens the web view with the "agreement" action.
            case R.string.insurance_quote_addition_lcb: {
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("key_web_view_action", "agreement");
                startActivity(intent);
                break;
            }
            case R.string.insurance_quote_license: {
                // The picker receives the current license number; its answer arrives in
                // onActivityResult.
                Intent intent = new Intent(this, InsuranceCarPickerActivity.class);
                intent.putExtra("key_license_no", quotationResult.getLicense_no());
                startActivityForResult(intent, 101);
                break;
            }
        }
    }

    @Override
    public void onRowChanged(int rowId, String content) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any result with RESULT_OK and data is treated as a
        // car-picker result; a cancelled picker changes nothing.
        if (resultCode == RESULT_OK && data != null) {
            Quotation quotation = (Quotation) data.getSerializableExtra("key_quotation");
            // Reloads only when the picked car belongs to another order; picking the same order
            // leaves the screen as it is.
            if (!order_id.equals(quotation.getOrder_id())) {
                order_id = quotation.getOrder_id();

                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(true);
                        onRefresh();
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mInsurancePayBtn:
                // Only status 5 leads on, passing the whole quotation result to the order form;
                // statuses 3, 6 and 7 get a toast, and other statuses cannot reach here because
                // the button is disabled.
                if ("5".equals(quotationResult.getStatus())) {
                    Intent intent = new Intent(this, OrderInformationActivity.class);
                    intent.putExtra("key_quotation_result", quotationResult);
                    startActivity(intent);
                } else if ("3".equals(quotationResult.getStatus())) {
                    Utils.showToast(getApplicationContext(), "请等待报价成功再购买");
                } else if ("6".equals(quotationResult.getStatus())) {
                    Utils.showToast(getApplicationContext(), "车险到期日超过30天，无法购买");
                } else if ("7".equals(quotationResult.getStatus())) {
                    Utils.showToast(getApplicationContext(), "拒保，无法购买");
                }
                break;
            case R.id.mInsuranceReQuoteBtn:
                // Re-quote opens the insured-information form with no extras.
                Intent intent = new Intent(this, InsuredInformationActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Both pull-to-refresh and the programmatic starts in setUpData and onActivityResult end
        // here.
        fetchQuotation();
    }
}
