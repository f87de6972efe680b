/*
 * Collects the insured person's name, ID number and licence plate, plus a city from
 * CityPickerActivity; the mobile number comes from the cached user. The Next button is enabled
 * only while name, ID, plate and city are all present, and checkEnable re-evaluates this after
 * every row edit and city pick. On Next, the trimmed values are format-checked and posted to
 * quotedLCB15Basic. The returned quotation is given the chosen city and passed to
 * InsuredAdditionalInfoActivity.
 */
package cn.com.fennovel.app.insurance;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.api.response.QuotationResponse;
import cn.com.fennovel.app.core.BaseActivity;
import cn.com.fennovel.app.model.Quotation;
import cn.com.fennovel.app.model.common.City;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.utils.Utils;
import cn.com.fennovel.app.widgets.row.ContainerView;
import cn.com.fennovel.app.widgets.row.EditorRowDescriptor;
import cn.com.fennovel.app.widgets.row.GroupDescriptor;
import cn.com.fennovel.app.widgets.row.OnRowChangedListener;
import cn.com.fennovel.app.widgets.row.OneRowDescriptor;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class InsuredInformationActivity extends BaseActivity implements View.OnClickListener, OnRowChangedListener {
    private ContainerView mInsuredContainerView;
    private Button bt_insuredinformationactivity_next;
    /**
     * Hold the latest row contents, which onRowChanged(int, String) updates. mobile is set once
     * from the cached user and sits on a row with hasAction(false).
     */
    private String mobile;
    private String name;
    private String identity;
    private String license;
    private City city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_insured_information, R.string.insurance_basic_title);
    }

    @Override
    protected void setUpView() {
        bt_insuredinformationactivity_next = (Button) findViewById(R.id.bt_insuredinformationactivity_next);
        // Starts disabled; only checkEnable turns it on.
        bt_insuredinformationactivity_next.setEnabled(false);
        bt_insuredinformationactivity_next.setOnClickListener(this);
        mInsuredContainerView = (ContainerView) findViewById(R.id.mInsuredContainerView);
    }

    @Override
    protected void setUpData() {
        ArrayList<GroupDescriptor> groupDescriptors = new ArrayList<GroupDescriptor>();
        GroupDescriptor descriptor;

        // 1.个人信息
        descriptor = new GroupDescriptor();
        descriptor.title(getString(R.string.insurance_benefit_user_info));
        EditorRowDescriptor editorRowDescriptor = new EditorRowDescriptor(R.string.insurance_name).label(getString(R
                .string.insurance_name)).detailLabelHint(R.string.general_input_hint).required(true).gravity(Gravity
                .RIGHT).notify(true).hasAction(true);
        descriptor.addDescriptor(editorRowDescriptor);
        editorRowDescriptor = new EditorRowDescriptor(R.string.insurance_identification).label(getString(R.string
                .insurance_identification)).detailLabelHint(R.string.general_input_hint).required(true).gravity
                (Gravity.RIGHT).notify(true).hasAction(true);
        descriptor.addDescriptor(editorRowDescriptor);
        mobile = PubCache.getInstance().getUser().getMobile();
        editorRowDescriptor = new EditorRowDescriptor(R.string.insurance_mobile).label(getString(R.string
                .insurance_mobile)).detailLabel(mobile).required(true).gravity(Gravity.RIGHT).notify(true).hasAction
                (false);
        descriptor.addDescriptor(editorRowDescriptor);
        groupDescriptors.add(descriptor);

        // 2.车辆
        descriptor = new GroupDescriptor();
        descriptor.title(getString(R.string.insurance_vehicle));
        OneRowDescriptor oneRowDescriptor = new OneRowDescriptor(R.string.insurance_city).label(getString(R.string
                .insurance_city)).detailLabelHint(R.string.general_choose_hint).required(true).gravity(Gravity.RIGHT)
                .hasAction(true);
        descriptor.addDescriptor(oneRowDescriptor);
        editorRowDescriptor = new EditorRowDescriptor(R.string.insurance_license_no).label(getString(R.string
                .insurance_license_no)).detailLabelHint(R.string.general_input_hint).required(true).gravity(Gravity
                .RIGHT).notify(true).hasAction(true);
        descriptor.addDescriptor(editorRowDescriptor);
        groupDescriptors.add(descriptor);

        mInsuredContainerView.initializeData(groupDescriptors, this);
        mInsuredContainerView.hasPaddingTop(true);
        mInsuredContainerView.notifyDataChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_insuredinformationactivity_next:
                next();
                break;

            default:
                break;
        }
    }

    private void next() {
        // Re-checks presence, including mobile, and does nothing at all if any value is missing.
        // The three format checks then run in order on trimmed values, and the first failure shows
        // its toast and stops, so at most one message appears per tap.
        if (!Utils.isBlank(name, identity, mobile, license) && city != null) {
            if (!Utils.validateRealName(name.trim())) {
                Utils.showToast(getApplicationContext(), R.string.toast_input_wrong_name);
            } else if (!Utils.validateIdentityNo(identity.trim())) {
                Utils.showToast(getApplicationContext(), R.string.toast_input_wrong_identity_no);
            } else if (!Utils.validateLicenseNo(license.trim())) {
                Utils.showToast(getApplicationContext(), R.string.toast_input_wrong_license_no);
            } else {
                String token = PubCache.getInstance().getToken();
                HashMap<String, String> data = new HashMap<>();
                data.put("name", name.trim());
                data.put("id_card", identity.trim());
                data.put("mobile", mobile);
                data.put("license_no", license.trim());
                // The city is sent both by its name and by its code as a string.
                data.put("city", city.getName_cn());
                data.put("city_id", String.valueOf(city.getCode()));
                Observable<Response<QuotationResponse>> request = getApiService().quotedLCB15Basic(token, data);
                request.subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Response<QuotationResponse>>() {
                                       @Override
                                       public void call(Response<QuotationResponse> response) {
                                           if (response.isSuccess()) {
                                               Quotation quotation = response.body().getData();
                                               // The quotation from the server is given the chosen
                                               // city name and code before being forwarded to the
                                               // next step.
                                               quotation.setCity(city.getName_cn());
                                               quotation.setCity_id(String.valueOf(city.getCode()));
                                               Intent intent = new Intent(InsuredInformationActivity.this,
                                                       InsuredAdditionalInfoActivity.class);
                                               intent.putExtra("key_quotation", quotation);
                                               startActivity(intent);
                                           } else {
                                               handleErrorMessage(response.errorBody());
                                           }
                                       }
                                   }, this);
            }
        }
    }

    private boolean verify() {
        return true;
    }

    @Override
    public void onRowChanged(int rowId) {
        switch (rowId) {
            case R.string.insurance_city:
                // onActivityResult does not check this request code, so any OK result that carries
                // data is read as a city pick.
                startActivityForResult(new Intent(this, CityPickerActivity.class), 101);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRowChanged(int rowId, String content) {
        switch (rowId) {
            case R.string.insurance_name:
                name = content;
                break;

            case R.string.insurance_identification:
                identity = content;
                break;

            case R.string.insurance_license_no:
                license = content;
                break;
            default:
                break;
        }
        // Every edit re-evaluates the button, so clearing a field disables Next again.
        checkEnable();
    }

    private void checkEnable() {
        // Unlike next(), mobile is not checked here. For example, once name, ID and plate are
        // non-blank and a city is chosen, the button is enabled; blanking any of them disables it
        // again.
        if (!Utils.isBlank(name, identity, license) && city != null) {
            bt_insuredinformationactivity_next.setEnabled(true);
        } else {
            bt_insuredinformationactivity_next.setEnabled(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            // The picked City is stored, its Chinese name is shown in the city row, and the button
            // state is re-evaluated.
            city = (City) data.getSerializableExtra("key_city");
            mInsuredContainerView.notifyDataChanged(R.string.insurance_city, city.getName_cn());
            checkEnable();
        }
    }
}
