/*
 * Loads the current vehicle's five alert toggles (ignite, shake, volt, oil, crash) from the API
 * and shows them as switch rows in a GroupView, with pull-to-refresh to reload them. A successful
 * load stores the result in setting and rebuilds the rows in setUpSetting, and that method also
 * registers the activity for row-change events. Each toggle flips the matching flag on that same
 * shared object and sends all five values back in one update request. The token and vehicle id
 * come from PubCache on every call.
 */
package cn.com.fennovel.app.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.api.response.SecuritySettingResponse;
import cn.com.fennovel.app.core.BaseActivity;
import cn.com.fennovel.app.model.SecuritySetting;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.utils.Utils;
import cn.com.fennovel.app.widgets.row.GroupDescriptor;
import cn.com.fennovel.app.widgets.row.GroupView;
import cn.com.fennovel.app.widgets.row.OnRowChangedListener;
import cn.com.fennovel.app.widgets.row.ToggleRowDescriptor;

import java.util.HashMap;

import retrofit.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SecuritySettingsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, OnRowChangedListener {

    private GroupView mSecuritySettingsGroupView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Null until the first successful refresh; rows exist only after that, so onRowChanged always
     * finds a loaded object to flip and send back.
     */
    private SecuritySetting setting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_security_settings, R.string.security_setting_title);
    }

    @Override
    protected void setUpView() {
        mSecuritySettingsGroupView = (GroupView) findViewById(R.id.mSecuritySettingsGroupView);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

    }

    @Override
    protected void setUpData() {
        // Posting waits until the layout is attached, so setRefreshing(true) can show the spinner;
        // onRefresh() is called by hand because setRefreshing does not notify the refresh
        // listener.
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
        // PubCache is read on each refresh, so a vehicle switched elsewhere is used by the next
        // load; getUser() must not be null here.
        String token = PubCache.getInstance().getToken();
        String currentVehicleId = PubCache.getInstance().getUser().getVehicle_id();

        Observable<Response<SecuritySettingResponse>> request = getApiService().bindedDeviceSettings(token, currentVehicleId);

        // The request runs on a new thread, and results come back on the main thread because both
        // handlers touch views.
        request.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<SecuritySettingResponse>>() {
                               @Override
                               public void call(Response<SecuritySettingResponse> response) {
                                   if (response.isSuccess()) {
                                       // The previous settings are replaced outright, then every
                                       // row is rebuilt from the new object.
                                       setting = response.body().getData();
                                       setUpSetting();
                                   } else {
                                       handleErrorMessage(response.errorBody());
                                   }
                                   // The spinner is stopped in both the success and the error-body
                                   // branch; the throwable handler below stops it too, so a failed
                                   // load never leaves it spinning.
                                   mSwipeRefreshLayout.setRefreshing(false);
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                handleThrowable(throwable);
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        });
    }

    private void setUpSetting() {
        // Each row's id is its own label string resource id, which is the value onRowChanged
        // switches on to tell the rows apart.
        GroupDescriptor groupDescriptor = new GroupDescriptor();
        ToggleRowDescriptor toggleRowDescriptor = new ToggleRowDescriptor(R.string.device_setting_remind_ignite).label(getString(R.string.device_setting_remind_ignite)).isChecked(setting.isIgnite());
        groupDescriptor.addDescriptor(toggleRowDescriptor);

        toggleRowDescriptor = new ToggleRowDescriptor(R.string.device_setting_remind_shake).label(getString(R.string.device_setting_remind_shake)).isChecked(setting.isShake());
        groupDescriptor.addDescriptor(toggleRowDescriptor);

        toggleRowDescriptor = new ToggleRowDescriptor(R.string.device_setting_remind_volt).label(getString(R.string.device_setting_remind_volt)).isChecked(setting.isVolt());
        groupDescriptor.addDescriptor(toggleRowDescriptor);

        toggleRowDescriptor = new ToggleRowDescriptor(R.string.device_setting_remind_oil).label(getString(R.string.device_setting_remind_oil)).isChecked(setting.isOil());
        groupDescriptor.addDescriptor(toggleRowDescriptor);

        toggleRowDescriptor = new ToggleRowDescriptor(R.string.device_setting_remind_crash).label(getString(R.string.device_setting_remind_crash)).isChecked(setting.isCrash());
        groupDescriptor.addDescriptor(toggleRowDescriptor);

        // Passing this routes toggle events to onRowChanged(int) below; the group is rebuilt from
        // scratch on every refresh.
        mSecuritySettingsGroupView.initializeData(groupDescriptor, this);
        mSecuritySettingsGroupView.hasPaddingTop(true);
        mSecuritySettingsGroupView.notifyDataChanged();
    }

    @Override
    public void onRowChanged(int rowId) {
        // The local copy is flipped before sending, so the request carries the new value; an id
        // that matches no case flips nothing but still sends the current five values.
        switch (rowId) {
            case R.string.device_setting_remind_crash:
                setting.switchCrash();
                break;
            case R.string.device_setting_remind_ignite:
                setting.switchIgnite();
                break;
            case R.string.device_setting_remind_oil:
                setting.switchOil();
                break;
            case R.string.device_setting_remind_shake:
                setting.switchShake();
                break;
            case R.string.device_setting_remind_volt:
                setting.switchVolt();
                break;
        }
        String token = PubCache.getInstance().getToken();
        String currentVehicleId = PubCache.getInstance().getUser().getVehicle_id();

        // All five flags are sent on every change, not just the toggled one, as the model's string
        // fields.
        HashMap<String, String> data = new HashMap<>();
        data.put("ignite", setting.ignite);
        data.put("shake", setting.shake);
        data.put("volt", setting.volt);
        data.put("oil", setting.oil);
        data.put("crash", setting.crash);

        Observable<Response<HashMap>> request = getApiService().updateBindedDeviceSettings(token, currentVehicleId, data);

        request.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<HashMap>>() {
                               @Override
                               public void call(Response<HashMap> response) {
                                   // Only a server "msg" entry is shown as a toast; the local
                                   // setting is neither re-read nor reverted here, and the next
                                   // refresh reloads it from the server.
                                   if (response.isSuccess()) {
                                       HashMap data = response.body();
                                       if (data != null && data.containsKey("msg")) {
                                           Utils.showToast(getApplicationContext(), data.get("msg").toString());
                                       }
                                   } else {
                                       handleErrorMessage(response.errorBody());
                                   }
                               }
                           },
                        this);
    }

    @Override
    public void onRowChanged(int rowId, String content) {

    }
}
