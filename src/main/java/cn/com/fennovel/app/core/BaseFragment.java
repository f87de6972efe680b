/*
 * Base fragment. It inflates the layout id a subclass supplies, then calls initView once the view
 * exists and initData once the host activity is created. When the view is torn down, it drops
 * pending requests and calls release. Screen starts borrow the host activity's slide animations.
 * Error handling mirrors BaseActivity, except that a 401 reply here also marks the app status as
 * kicked off before going home.
 */
package cn.com.fennovel.app.core;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.api.Client;
import cn.com.fennovel.app.api.Service;
import cn.com.fennovel.app.home.HomeActivity;
import cn.com.fennovel.app.listener.BaseFragmentInterface;
import cn.com.fennovel.app.utils.L;
import cn.com.fennovel.app.utils.Utils;

import com.squareup.okhttp.ResponseBody;

import org.json.JSONObject;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

import static cn.com.fennovel.app.constant.ConstantValues.ACTION_KICKOFF;
import static cn.com.fennovel.app.constant.ConstantValues.KEY_HOME_ACTION;
import static cn.com.fennovel.app.constant.ConstantValues.STATUS_KICKOFF;

/**
 * Implementing Action1<Throwable> lets the fragment be passed as the error callback of an Rx
 * subscribe call.
 */
public abstract class BaseFragment extends Fragment implements BaseFragmentInterface, Action1<Throwable> {

    private boolean isBackToHome;
    /**
     * Requests a fragment adds here are cleared with its view, so no reply reaches a fragment that
     * has left its activity.
     */
    protected CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With retain off, the fragment is rebuilt along with its activity on configuration
        // changes.
        setRetainInstance(false);
        L.e(getClass().getSimpleName() + "setRetainInstance false");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses must override getInflaterId with a real layout id; the default 0 is not a
        // valid resource.
        return inflater.inflate(getInflaterId(), container, false);
    }

    protected int getInflaterId() {
        return 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        L.e(getClass().getSimpleName() + "onViewCreated");
        initView(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() keeps the composite usable, so requests added after the view is recreated (for
        // example on return from the back stack) are still tracked. unsubscribe() would reject
        // them.
        subscriptions.clear();
        release();
    }

    @Override
    public void release() {

    }

    @Override
    public void startActivity(Intent intent) {
        // getActivity() must not be null here, so starts are only possible while the fragment is
        // attached.
        super.startActivity(intent);
        if (this.isBackToHome) {
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        } else {
            getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // Starts for a result always use the forward slide.
        getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    public void backToHome() {
        backToHome(new Intent(getActivity(), HomeActivity.class));
    }

    /**
     * The flag holds only for this start, so later starts from this fragment slide forward again.
     */
    public void backToHome(Intent intent) {
        this.isBackToHome = true;
        startActivity(intent);
        this.isBackToHome = false;
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public Service getApiService() {
        return new Client().newService();
    }

    @Override
    public void initView(View view) {
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void call(Throwable throwable) {
        // Unlike BaseActivity.call, no stack trace is printed; only a log line and a generic
        // toast.
        L.e("error:" + throwable.getMessage());
        Utils.showToast(getContext(), R.string.toast_internet_error);
    }

    protected void handleThrowable(Throwable throwable) {
        L.e("error:" + throwable.getMessage());
        Utils.showToast(getContext(), R.string.toast_internet_error);
    }

    protected void handleErrorMessage(ResponseBody response) {
        handleErrorMessage(true, response);
    }

    protected void handleErrorMessage(boolean toast, ResponseBody response) {
        if (response != null) {
            try {
                // The body is consumed by bytes(). A 401 code forces the toast, and a body that is
                // not JSON is only logged.
                String str = new String(response.bytes());
                JSONObject object = new JSONObject(str);
                if (object.optInt("code") == 401) {
                    kickOff();
                    toast = true;
                }
                if (toast) {
                    String msg = object.optString("msg");
                    Utils.showToast(getContext(), msg);
                }
            } catch (Exception e) {
                L.e(e.getMessage());
            }
        }
    }

    private void kickOff() {
        // The status is set before navigating, so any BaseActivity created afterwards takes the
        // kickOff branch in onCreate and does not build its screen.
        AppStatusTracker.getInstance().setAppStatus(STATUS_KICKOFF);
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        intent.putExtra(KEY_HOME_ACTION, ACTION_KICKOFF);
        backToHome(intent);
    }
}
