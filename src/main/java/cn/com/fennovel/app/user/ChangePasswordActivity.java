/*
 * Password change screen for the logged-in user, built on BaseActivity's setUp hooks. setUpView
 * binds the three password fields and turns the toolbar's extra text view into the submit button.
 * A tap runs modifyPassword, which checks each field with Utils.validatePassword and then checks
 * that the new and repeated values match. Only after both checks pass does it send the old and new
 * passwords, with the cached token, to updatePassword. A 2xx reply shows a confirmation dialog
 * that returns RESULT_OK and closes the screen; any other reply goes to handleErrorMessage.
 */
package cn.com.fennovel.app.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.core.BaseActivity;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.utils.Utils;

import java.util.HashMap;

import retrofit.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEditText_old;
    private EditText mEditText_new;
    private EditText mEditText_repeat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_change_password, R.string.modify_password);
    }

    @Override
    protected void setUpView() {
        TextView toolbar_other = (TextView) findViewById(R.id.toolbar_other);
        // The shared toolbar text view is relabelled with the positive-button string and acts as
        // submit.
        toolbar_other.setText(R.string.dialog_positive);
        mEditText_old = (EditText) findViewById(R.id.et_change_password_activity_oldPassword);
        mEditText_new = (EditText) findViewById(R.id.et_change_password_activity_newPassword);
        mEditText_repeat = (EditText) findViewById(R.id.et_change_password_activity_againPassword);

        toolbar_other.setOnClickListener(this);
    }

    @Override
    protected void setUpData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_other:
                modifyPassword();
                break;
        }
    }

    private void modifyPassword() {
        final String oldPassword = mEditText_old.getText().toString();
        final String newPassword = mEditText_new.getText().toString();
        String repeat = mEditText_repeat.getText().toString();
        // Fields are checked in the order old, new, repeat. The first failure shows the same toast
        // and returns, so the message does not say which field failed.
        if (!Utils.validatePassword(oldPassword)) {
            Utils.showToast(getApplicationContext(), "请至少输入6位密码");
            return;
        } else if (!Utils.validatePassword(newPassword)) {
            Utils.showToast(getApplicationContext(), "请至少输入6位密码");
            return;
        } else if (!Utils.validatePassword(repeat)) {
            Utils.showToast(getApplicationContext(), "请至少输入6位密码");
            return;
        }else if(newPassword.equals(repeat)) {
            String token = PubCache.getInstance().getToken();
            // Only the old and new passwords go in the body; the repeat value served just the
            // comparison above.
            HashMap<String, String> data = new HashMap<>();
            data.put("old_password", oldPassword);
            data.put("new_password", newPassword);
            Observable<Response<HashMap>> request = getApiService().updatePassword(token, data);
            // The call runs on a new thread and its reply is handled on the main thread, where
            // dialogs and views may be touched. The subscription is kept in the inherited
            // subscriptions collection, and the activity itself is passed as the error callback.
            subscriptions.add(request.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Response<HashMap>>() {
                        @Override
                        public void call(Response<HashMap> response) {
                            // isSuccess is true only for a 2xx HTTP status; other statuses carry
                            // their details in errorBody.
                            if (response.isSuccess()) {
                                AlertDialog.Builder  builder = new AlertDialog.Builder(ChangePasswordActivity.this);
                                builder.setTitle("修改密码");
                                builder.setMessage("密码修改成功");
                                builder.setPositiveButton("好", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // RESULT_OK tells the caller that the password changed; it
                                        // is set before finish so that it is delivered.
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                }).show();

                            } else {
                                handleErrorMessage(response.errorBody());
                            }
                        }
                    }, this));
        }else{
            // Reached only when every field is valid but the new and repeated passwords differ.
            Utils.showToast(getApplicationContext(), "两次输入密码不一致，请重新输入新密码");
        }
    }
}
