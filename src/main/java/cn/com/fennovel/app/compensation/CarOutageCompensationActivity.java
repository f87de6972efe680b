/*
 * Signs the user up for outage towing compensation: it shows a total count from the server,
 * collects name, mobile, SMS verification code and licence plate in a form, and submits them for
 * payment. Form rows report each edit through onRowChanged(int, String), which stores the text in
 * the matching field. The verify button reports through onRowChanged(int), which checks the mobile
 * and asks the server for a code. pay validates the stored fields and, on success, opens the order
 * screen and closes this one. All three network calls run on a new thread and deliver their
 * results on the main thread.
 */
package cn.com.fennovel.app.compensation;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.activity.WebViewActivity;
import cn.com.fennovel.app.core.BaseActivity;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.utils.Utils;
import cn.com.fennovel.app.widgets.row.EditorRowDescriptor;
import cn.com.fennovel.app.widgets.row.GroupDescriptor;
import cn.com.fennovel.app.widgets.row.GroupView;
import cn.com.fennovel.app.widgets.row.OnRowChangedListener;
import cn.com.fennovel.app.widgets.row.VerifyRowDescriptor;

import java.util.HashMap;

import retrofit.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 掉电拖援保障
 */
public class CarOutageCompensationActivity extends BaseActivity implements View.OnClickListener,
        OnRowChangedListener {

    private TextView mCompensationCountLabel, mCompensationFeeLabel;
    private Button mCompensationPayBtn;
    private GroupView mCompensationGroupView;
    /**
     * Latest text from each form row, set only by onRowChanged(int, String); each stays null until
     * its row reports an edit.
     */
    private String name, mobile, verifyCode, license;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_car_outage_compensation, R.string.car_outage_compensation_title);
    }

    @Override
    protected void setUpView() {
        TextView toolbar_other;
        toolbar_other = (TextView) findViewById(R.id.toolbar_other);
        toolbar_other.setText(R.string.car_outage_compensation_service_introduce);
        toolbar_other.setOnClickListener(this);

        mCompensationCountLabel = (TextView) findViewById(R.id.mCompensationCountLabel);
        mCompensationFeeLabel = (TextView) findViewById(R.id.mCompensationFeeLabel);
        // The fee text is filled with a fixed 0 and rendered as HTML, so the format string may
        // carry markup.
        String fee = getString(R.string.compensation_fee, "0");
        mCompensationFeeLabel.setText(Html.fromHtml(fee));

        mCompensationPayBtn = (Button) findViewById(R.id.mCompensationPayBtn);
        mCompensationPayBtn.setOnClickListener(this);

        mCompensationGroupView = (GroupView) findViewById(R.id.mCompensationGroupView);
    }

    @Override
    protected void setUpData() {
        // The count request starts before the form is built; its result only touches
        // mCompensationCountLabel, which setUpView has already bound.
        fetchCompensationCount();

        GroupDescriptor groupDescriptor = new GroupDescriptor();
        // Each descriptor id is the same string resource as its label, and that id is what
        // onRowChanged(int, String) switches on, so a change here needs the matching case there.
        EditorRowDescriptor nameDescriptor = new EditorRowDescriptor(R.string.compensation_input_name)
                .label(getString(R.string.compensation_input_name))
                .detailLabelHint(R.string.general_input_hint)
                .notify(true)
                .hasAction(true);
        groupDescriptor.addDescriptor(nameDescriptor);

        EditorRowDescriptor mobileDescriptor = new EditorRowDescriptor(R.string.compensation_input_mobile)
                .label(getString(R.string.compensation_input_mobile))
                .detailLabelHint(R.string.general_input_hint)
                .notify(true)
                .inputType(InputType.TYPE_CLASS_PHONE)
                .hasAction(true);
        groupDescriptor.addDescriptor(mobileDescriptor);

        // Registered under the verify-code string id, which sendVerifyCode later uses to update
        // this row.
        VerifyRowDescriptor verifyDescriptor = new VerifyRowDescriptor(R.string.compensation_input_verify_code)
                .label(getString(R.string.compensation_input_verify_code))
                .detailLabelHint(R.string.general_input_hint)
                .notify(true)
                .hasAction(true);
        groupDescriptor.addDescriptor(verifyDescriptor);

        EditorRowDescriptor licenseDescriptor = new EditorRowDescriptor(R.string.compensation_input_license_no)
                .label(getString(R.string.compensation_input_license_no))
                .detailLabelHint(R.string.general_input_hint)
                .notify(true)
                .hasAction(true);
        groupDescriptor.addDescriptor(licenseDescriptor);

        // The activity is the row listener, so every edit and button press in the group lands in
        // one of the onRowChanged methods.
        mCompensationGroupView.initializeData(groupDescriptor, this);
        mCompensationGroupView.notifyDataChanged();
    }

    private void fetchCompensationCount() {
        String token = PubCache.getInstance().getToken();
        Observable<Response<HashMap>> request = getApiService().totalOutageEntrapment(token);
        // Errors from this subscription go to the activity itself as the error handler, as in the
        // other two requests here.
        request.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<Response<HashMap>>() {
                            @Override
                            public void call(Response<HashMap> response) {
                                if (response.isSuccess()) {
                                    // The count's text is parsed as a double and truncated to int,
                                    // so "12.0" becomes "12" and "3.7" becomes "3"; text that is
                                    // not a number throws inside this callback.
                                    String data = String.valueOf((int) Double.parseDouble(response.body().
                                            get("data").toString()));
                                    data = getString(R.string.compensation_get_count, data);
                                    mCompensationCountLabel.setText(Html.fromHtml(data));
                                } else {
                                    handleErrorMessage(response.errorBody());
                                }

                            }
                        }, this
                );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the web view screen with the fixed action entraintro under
            // key_web_view_action.
            case R.id.toolbar_other:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("key_web_view_action",
                        "entraintro");
                startActivity(intent);
                break;
            case R.id.mCompensationPayBtn:
                // Pay for entrapment.
                pay();
                break;
            default:
                break;
        }
    }

    private void pay() {
        // Any blank field makes the tap do nothing, with no toast. Otherwise the checks run in
        // this order and the first failure shows its toast; for example, a valid code with a bad
        // plate reports the plate even if the name is also wrong.
        if (Utils.isBlank(name, mobile, verifyCode, license)) {
            return;
        } else if (!Utils.validateVerifyCode(verifyCode)) {
            Utils.showToast(getApplicationContext(), R.string.toast_input_wrong_phone_code);
            return;
        } else if (!Utils.validateLicenseNo(license)) {
            Utils.showToast(getApplicationContext(), R.string.toast_input_wrong_license_no);
            return;
        } else if (!Utils.validatePhoneNo(mobile)) {
            Utils.showToast(getApplicationContext(), R.string.toast_input_wrong_phone_no);
            return;
        } else if (!Utils.validateRealName(name)) {
            Utils.showToast(getApplicationContext(), R.string.toast_input_wrong_name);
            return;
        }

        String token = PubCache.getInstance().getToken();
        // Form values go in a map under the server's field names: name, mobile, code and
        // license_no.
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("name", name);
        data.put("mobile", mobile);
        data.put("code", verifyCode);
        data.put("license_no", license);
        Observable<Response<HashMap>> request = getApiService().payOutageEntrapment(token, data);
        request.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<Response<HashMap>>() {
                            @Override
                            public void call(Response<HashMap> response) {
                                if (response.isSuccess()) {
                                    // Only a successful payment request moves on to the order
                                    // screen and closes this form; a failure leaves the form
                                    // filled so the user can try again.
                                    startActivity(new Intent(CarOutageCompensationActivity.this,
                                            CarOutageCompensation_OrderActivity.class));
                                    finish();
                                } else {
                                    handleErrorMessage(response.errorBody());
                                }
                            }
                        }, this
                );
    }

    @Override
    public void onRowChanged(int rowId) {
        // Only the verify button is handled here. The mobile must pass validatePhoneNo first, so a
        // blank or bad number shows a toast and no code is requested.
        if (rowId == R.id.mWidgetRowVerifyBtn) {
            if (!Utils.validatePhoneNo(mobile)) {
                Utils.showToast(getApplicationContext(), R.string.toast_input_wrong_phone_no);
                return;
            }
            sendVerifyCode();
        }
    }

    private void sendVerifyCode() {
        // The verify row is updated before the request is sent, so it changes even when the
        // request later fails.
        mCompensationGroupView.notifyDataChanged(R.string.compensation_input_verify_code, "ticktack");

        String token = PubCache.getInstance().getToken();
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("mobile", mobile);
        Observable<Response<HashMap>> request = getApiService().verifyCodeOutageEntrapment(token, data);
        request.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<Response<HashMap>>() {
                            @Override
                            public void call(Response<HashMap> response) {
                                if (response.isSuccess()) {
                                    // On success the server's msg text is shown as a toast, as it
                                    // is.
                                    Utils.showToast(getApplicationContext(), (String) response.body().get("msg"));
                                } else {
                                    handleErrorMessage(response.errorBody());
                                }
                            }
                        }, this
                );
    }


    @Override
    public void onRowChanged(int rowId, String content) {
        // Switches on the string resource id used as each row's id in setUpData; unknown ids are
        // ignored.
        switch (rowId) {
            case R.string.compensation_input_name:
                name = content;
                break;
            case R.string.compensation_input_mobile:
                mobile = content;
                break;
            case R.string.compensation_input_verify_code:
                verifyCode = content;
                break;
            case R.string.compensation_input_license_no:
                license = content;
                break;
            default:
                break;
        }
    }
}
