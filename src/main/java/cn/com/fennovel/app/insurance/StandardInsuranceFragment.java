/*
 * Shows one insurance plan type with a description image, lists companies in a selectable grid and
 * submits the chosen company for a final quote. newInstance packs type, quotation and company list
 * into the arguments, and onViewCreated reads them back and builds the group. The grid reports a
 * selection through onRowChanged(int, String), which stores company. Pressing the quote button
 * sends the order id, type and company, and on success opens QuotationResultActivity for the same
 * order.
 */
package cn.com.fennovel.app.insurance;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.core.BasePageFragment;
import cn.com.fennovel.app.model.Quotation;
import cn.com.fennovel.app.utils.CompanyBuilder;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.utils.Utils;
import cn.com.fennovel.app.widgets.row.GridRowDescriptor;
import cn.com.fennovel.app.widgets.row.GroupDescriptor;
import cn.com.fennovel.app.widgets.row.GroupView;
import cn.com.fennovel.app.widgets.row.NormalRowDescriptor;
import cn.com.fennovel.app.widgets.row.OnRowChangedListener;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class StandardInsuranceFragment extends BasePageFragment implements OnRowChangedListener,
        View.OnClickListener {
    private ImageView mInsuranceDescImg;
    private GroupView mInsuranceGroupView;
    private Button mInsuranceQuoteBtn;

    private ArrayList<CompanyBuilder.Company> companies;
    private int type;
    private Quotation quotation;
    private String company;

    /**
     * The values go into the arguments bundle, which the platform keeps when it recreates the
     * fragment; onViewCreated is the only reader.
     */
    public static StandardInsuranceFragment newInstance(int type, Quotation quotation, ArrayList<CompanyBuilder.Company> companies) {
        StandardInsuranceFragment standardInsuranceFragment = new StandardInsuranceFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_insurance_type", type);
        bundle.putSerializable("key_quotation", quotation);
        bundle.putSerializable("key_companies", companies);
        standardInsuranceFragment.setArguments(bundle);

        return standardInsuranceFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_standard_insurance, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mInsuranceDescImg = (ImageView) view.findViewById(R.id.mInsuranceDescImg);
        mInsuranceGroupView = (GroupView) view.findViewById(R.id.mInsuranceGroupView);
        mInsuranceQuoteBtn = (Button) view.findViewById(R.id.mInsuranceQuoteBtn);
        mInsuranceQuoteBtn.setOnClickListener(this);

        // Type defaults to 0; values 0 to 2 pick a description image, and any other value leaves
        // the image unset.
        type = getArguments().getInt("key_insurance_type", 0);
        quotation = (Quotation) getArguments().getSerializable("key_quotation");
        companies = (ArrayList<CompanyBuilder.Company>) getArguments().getSerializable("key_companies");

        switch (type) {
            case 0:
                mInsuranceDescImg.setBackgroundResource(R.drawable.ico_insurance_type1);
                break;
            case 1:
                mInsuranceDescImg.setBackgroundResource(R.drawable.ico_insurance_type2);
                break;
            case 2:
                mInsuranceDescImg.setBackgroundResource(R.drawable.ico_insurance_type3);
                break;
        }

        buildGroup();
    }

    private void buildGroup() {
        GroupDescriptor descriptor = new GroupDescriptor();
        NormalRowDescriptor chooseCompanyDescriptor = new NormalRowDescriptor(R.string.insurance_choose_company)
                .label(getString(R.string.insurance_choose_company));
        descriptor.addDescriptor(chooseCompanyDescriptor);

        // The grid row shares its id with the header row above it.
        GridRowDescriptor tableRowDescriptor = new GridRowDescriptor(R.string.insurance_choose_company);
        for (int i = 0; i < companies.size(); i++) {
            CompanyBuilder.Company tmp = companies.get(i);
            // Each company becomes one cell whose id is its list index, with a normal and a
            // selected image plus its content text.
            tableRowDescriptor.addTableCell(new GridRowDescriptor.GridCell(i, tmp.resId, tmp.selectId, tmp.content));
        }
        descriptor.addDescriptor(tableRowDescriptor);

        mInsuranceGroupView.initializeData(descriptor, this);
        mInsuranceGroupView.notifyDataChanged();
    }

    @Override
    public void onRowChanged(int rowId) {

    }

    @Override
    public void onRowChanged(int rowId, String content) {
        // The last selected cell's content is kept as the company to submit; before any selection
        // it stays null.
        company = content;
    }

    @Override
    public void onClick(View v) {
        // A blank company blocks the request and only shows a prompt.
        if (Utils.isBlank(company)) {
            Utils.showToast(getContext(), R.string.insurance_please_choose_company);
        } else {
            String token = PubCache.getInstance().getToken();

            HashMap<String, String> data = new HashMap<>();
            data.put("order_id", quotation.getOrder_id());
            // The server takes a one-based type: type 0 is sent as "1" and type 2 as "3".
            data.put("type", String.valueOf(type + 1));
            data.put("company", company);

            // The response body is read as a raw map; only the success flag is checked.
            Observable<Response<HashMap>> request = getApiService().quotedLCB15Final(token, data);
            subscriptions.add(request.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new
                    Action1<Response<HashMap>>() {
                        @Override
                        public void call(Response<HashMap> response) {
                            if (response.isSuccess()) {
                                Intent intent = new Intent(getActivity(), QuotationResultActivity.class);
                                // No quotation count is passed, so QuotationResultActivity falls
                                // back to 1 and its license row is not tappable.
                                intent.putExtra("key_order_id", quotation.getOrder_id());
                                startActivity(intent);
                            } else {
                                handleErrorMessage(response.errorBody());
                            }
                        }
                    }, this));
        }
    }

    @Override
    public void setUpData() {

    }
}
