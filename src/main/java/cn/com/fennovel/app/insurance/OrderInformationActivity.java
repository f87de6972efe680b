/*
 * Shows an order summary for a quotation handed over in the intent and submits payment for it.
 * setUpData reads the QuotationResult and adds its tax, commercial and compulsory amounts into
 * sum. It shows that string in the total label and in the container's rows. Tapping the submit
 * button calls pay, which posts the order id with pay type 1. On success pay shows the server's
 * message and goes back home, while HTTP errors go to handleErrorMessage and thrown errors go to
 * the activity itself.
 */
package cn.com.fennovel.app.insurance;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.core.BaseActivity;
import cn.com.fennovel.app.model.QuotationResult;
import cn.com.fennovel.app.utils.CompanyBuilder;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.utils.Utils;
import cn.com.fennovel.app.widgets.row.ContainerView;
import cn.com.fennovel.app.widgets.row.GroupDescriptor;
import cn.com.fennovel.app.widgets.row.MultiRowDescriptor;
import cn.com.fennovel.app.widgets.row.OnRowChangedListener;
import cn.com.fennovel.app.widgets.row.OneRowDescriptor;
import cn.com.fennovel.app.widgets.row.RadioGroupRowDescriptor;
import cn.com.fennovel.app.widgets.row.ToggleRowDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import retrofit.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class OrderInformationActivity extends BaseActivity implements View.OnClickListener, OnRowChangedListener {
    private ContainerView mOrderContainerView;
    private Button mOrderSubmitBtn;
    private TextView mOrderFinalAmountLabel;
    /**
     * Set once in setUpData. pay reads its order id, so a submit works only after setUpData has
     * assigned it.
     */
    private QuotationResult quotationResult;
    /**
     * Holds the two-decimal total string, reused in the footer label, the detail row and the total
     * row so all three show the same value.
     */
    private String sum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_order_information, R.string.order_information);
    }

    @Override
    protected void setUpView() {
        mOrderSubmitBtn = (Button) findViewById(R.id.mOrderSubmitBtn);
        mOrderSubmitBtn.setOnClickListener(this);
        mOrderFinalAmountLabel = (TextView) findViewById(R.id.mOrderFinalAmountLabel);
        mOrderContainerView = (ContainerView) findViewById(R.id.mOrderContainerView);
        // Top padding is set before any data is loaded. The rows themselves are added in
        // setUpData.
        mOrderContainerView.hasPaddingTop(true);
    }

    @Override
    protected void setUpData() {
        quotationResult = (QuotationResult) getIntent().getSerializableExtra("key_quotation_result");
        // The "key_quotation_result" extra must be present, and all three fields must parse as
        // numbers. A null or non-numeric value throws here. Example: tax "300", commercial
        // "2000.5" and compulsory "950" give 3250.5, shown with two decimals as "3250.50".
        sum = String.format(Locale.ROOT, "%.2f", Double.parseDouble(quotationResult.getTax()) + Double.parseDouble(quotationResult.getCommercial()) + Double.parseDouble(quotationResult.getCompulsory()));
        // The sum string fills the placeholder in the order_final_amount resource.
        mOrderFinalAmountLabel.setText(getString(R.string.order_final_amount, sum));
        ArrayList<GroupDescriptor> descriptors = new ArrayList<>();
        GroupDescriptor group1 = new GroupDescriptor();
        group1.addDescriptor(new OneRowDescriptor(R.string.order_product_name)
                .label(getString(R.string.order_product_name))
                .detailLabel(getString(R.string.insurance_quote_addition_lcb))
                .gravity(Gravity.RIGHT));
        // The detail block lists the company name with the full sum, followed by a fixed add-on
        // row that always shows ¥0.
        group1.addDescriptor(new MultiRowDescriptor(R.string.order_detail).title(getString(R.string.order_detail))
                .addRow(new OneRowDescriptor(-1)
                        .label(CompanyBuilder.getCompany(quotationResult.getCompany()))
                        .detailLabel("¥" + sum))
                .addRow(new OneRowDescriptor(-1)
                        .label("附加： UBI车险返现")
                        .detailLabel("¥0"))
                .labelColor(R.color.grary)
                .detailLabelColor(R.color.black)
                .gravity(Gravity.RIGHT));
        descriptors.add(group1);

        GroupDescriptor group2 = new GroupDescriptor();
        // The POS option is the only choice and starts checked. pay sends pay_type 1 whatever this
        // row's state, because the row callbacks below record nothing.
        RadioGroupRowDescriptor mPayOptionDescriptor = new RadioGroupRowDescriptor(R.string.order_pay_options)
                .title(getString(R.string.order_pay_options))
                .addRadio(new ToggleRowDescriptor(-1).iconResId(R.drawable.ico_pos)
                        .label(getString(R.string.order_pay_pos))
                        .isChecked(true));
        group2.addDescriptor(mPayOptionDescriptor);
        descriptors.add(group2);

        GroupDescriptor group4 = new GroupDescriptor();
        // The total row repeats sum with a red amount. Group three is never created, and the
        // groups are added in the order one, two, four.
        group4.addDescriptor(new MultiRowDescriptor(R.string.order_total_amount).addRow(
                new OneRowDescriptor(-1)
                        .label(getString(R.string.order_total_amount))
                        .detailLabel("¥" + sum))
                .labelColor(R.color.general_label_grey)
                .detailLabelColor(R.color.general_label_red)
                .gravity(Gravity.RIGHT));
        descriptors.add(group4);
        mOrderContainerView.initializeData(descriptors, this);
        mOrderContainerView.notifyDataChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The submit button is the only view this listener handles.
            case R.id.mOrderSubmitBtn:
                pay();
                break;
        }
    }

    private void pay() {
        String token = PubCache.getInstance().getToken();
        HashMap<String,String> data = new HashMap<>();
        // Sends the order id from the quotation passed in, so the payment applies to that same
        // order.
        data.put("order_id",quotationResult.getOrder_id());
        // The pay type is sent as the string "1".
        data.put("pay_type",String.valueOf(1));
        Observable<Response<HashMap>> request = getApiService().payLCB15Quotation(token,data);
        // The second subscriber argument must be an Action1<Throwable>, so thrown errors go to
        // this activity's own handler.
        request.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<HashMap>>() {
                    @Override
                    public void call(Response<HashMap> response) {
                        if (response.isSuccess()) {
                            // On success the server's "msg" value is shown as a toast before
                            // returning home.
                            Utils.showToast(getApplicationContext(),(String)response.body().get("msg"));
                            backToHome();
                        } else {
                            handleErrorMessage(response.errorBody());
                        }
                    }
                }, this);
    }

    /**
     * No row on this screen reacts to taps or content changes, so both callbacks are empty.
     */
    @Override
    public void onRowChanged(int rowId) {

    }

    @Override
    public void onRowChanged(int rowId, String content) {

    }
}
