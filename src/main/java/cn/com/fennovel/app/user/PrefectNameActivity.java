/*
 * Lets the user set or edit their real name. setUpData fills the field from the cached User. The
 * toolbar confirm button validates the text and sends it to updateProfile, and the cached User is
 * changed and saved only after the server accepts it. The cancel button only clears the field, and
 * tapping OK on the success dialog returns RESULT_OK and closes the screen.
 */
package cn.com.fennovel.app.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.core.BaseActivity;
import cn.com.fennovel.app.model.User;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.utils.Utils;

import java.util.HashMap;

import retrofit.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PrefectNameActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEditText_realName;
    private Button mButton_canncel;
    /**
     * The User object taken from PubCache in setUpData; the same instance is modified and saved
     * again after a successful update.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_prefect_name, R.string.complete_username);
    }

    @Override
    protected void setUpView() {
        TextView toolbar_other = (TextView) findViewById(R.id.toolbar_other);
        this.mEditText_realName = (EditText) findViewById(R.id.et_prefect_name_activity_realName);
        this.mButton_canncel = (Button) findViewById(R.id.bt_prefect_name_activity_cancel);

        toolbar_other.setText(R.string.dialog_positive);
        toolbar_other.setOnClickListener(this);
        mButton_canncel.setOnClickListener(this);
    }

    @Override
    protected void setUpData() {
        // Reads mEditText_realName, so setUpView must have run before this.
        user = PubCache.getInstance().getUser();
        mEditText_realName.setText(user.getRealname());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_other:
                modifyRealName();
                break;
            case R.id.bt_prefect_name_activity_cancel:
                // Clears the text only; nothing is sent and the screen stays open.
                mEditText_realName.setText(null);
                break;
        }
    }

    private void modifyRealName() {
        final String realName = mEditText_realName.getText().toString();
        HashMap<String, String> data = new HashMap<>();
        data.put("realname", realName);

        // Invalid input returns before any request is made, so the map built above is simply
        // dropped and the server never sees the bad value.
        if (!Utils.validateRealName(realName)) {
            Utils.showToast(getApplicationContext(), "输入的姓名格式不正确");
            return;
        }
        String token = PubCache.getInstance().getToken();
        Observable<Response<HashMap>> request = getApiService().updateProfile(token, data);
        // Runs on a new thread with the callback on the main thread. The subscription goes into
        // subscriptions, and thrown errors reach this as the onError action.
        subscriptions.add(request.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<HashMap>>() {
                    @Override
                    public void call(Response<HashMap> response) {
                        if (response.isSuccess()) {
                            if (Utils.validateRealName(realName)) {
                                // The local name changes only after the server accepts it, so a
                                // failed request keeps the cached name as it was.
                                user.setRealname(realName);
                                PubCache.getInstance().saveUser(user);
                                AlertDialog.Builder builder = new AlertDialog.Builder(PrefectNameActivity.this);
                                builder.setTitle("完善姓名");
                                builder.setMessage("姓名添加成功");
                                builder.setPositiveButton("好", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Dismisses the dialog, then reports RESULT_OK so the
                                        // caller knows the name was saved.
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                }).show();
                            }
                        } else {
                            handleErrorMessage(response.errorBody());
                        }
                    }
                }, this));
    }

}
