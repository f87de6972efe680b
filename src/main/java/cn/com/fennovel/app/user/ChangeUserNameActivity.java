/*
 * Screen for renaming the logged-in user's account. The views are looked up in setUpContentView
 * right after the layout is set, and setUpView only wires listeners to them; setUpData reads the
 * cached User and shows its mobile number. Submitting checks the name with Utils.validateUserName
 * and sends it, with the cached token, through updateProfile. On a 2xx reply it writes the new
 * name into the cached User, saves that User back to PubCache, and shows a dialog that finishes
 * with RESULT_OK. The cancel button only clears the input and restores its hint.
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

public class ChangeUserNameActivity extends BaseActivity implements View.OnClickListener {

    private Button mButton_canncel;
    private EditText mEditText_userName;
    private TextView mTextView_phone;

    /**
     * Cached profile loaded in setUpData; the success callback renames and re-saves this same
     * object.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_change_user_name, R.string.modify_username);
        // These lookups sit right after setContentView because, before it, they would find no
        // views. setUpView then only wires listeners, so it depends on this method having run
        // first.
        mEditText_userName = (EditText) findViewById(R.id.et_change_user_name_activity_urserName);
        mButton_canncel = (Button) findViewById(R.id.bt_change_user_name_activity_cancel);
        mTextView_phone = (TextView) findViewById(R.id.tv_change_ueser_name_activity_phone);

    }

    @Override
    protected void setUpView() {
        TextView toolbar_other = (TextView) findViewById(R.id.toolbar_other);
        toolbar_other.setText(R.string.dialog_positive);
        toolbar_other.setOnClickListener(this);
        mButton_canncel.setOnClickListener(this);

    }

    @Override
    protected void setUpData() {
        // The result of getUser is used at once, so this screen expects a user to be cached in
        // PubCache already.
        user = PubCache.getInstance().getUser();
        mTextView_phone.setText(user.getMobile());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_other:
                modifyAccountName();
                break;
            case R.id.bt_change_user_name_activity_cancel:
                // Setting null leaves the field empty, which makes the hint visible again.
                mEditText_userName.setText(null);
                mEditText_userName.setHint("请输入新的用户名");
                break;
        }
    }

    private void modifyAccountName(){
        final String username = mEditText_userName.getText().toString();
        // The map is filled and sent only when the name passes validation; the request body
        // carries just the username key.
        HashMap<String, String> data = new HashMap<>();
        if (!Utils.validateUserName(username)) {
            Utils.showToast(getApplicationContext(), "输入的用户名格式不正确");
        } else {
            data.put("username", username);
            String token = PubCache.getInstance().getToken();
            Observable<Response<HashMap>> request = getApiService().updateProfile(token, data);
            // Network work runs on a new thread and the reply is handled on the main thread; the
            // activity itself is passed as the error callback.
            request.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Response<HashMap>>() {
                        @Override
                        public void call(Response<HashMap> response) {
                            if (response.isSuccess()) {
                                // The captured name already passed this same check before the
                                // request was sent, so a 2xx reply normally leads to the cache
                                // update and the dialog.
                                if(Utils.validateUserName(username)){
                                    // The cached User is updated before saveUser so that the saved
                                    // copy carries the new name.
                                    user.setName(username);
                                    PubCache.getInstance().saveUser(user);
                                    AlertDialog.Builder builder = new AlertDialog.Builder(ChangeUserNameActivity.this);
                                    builder.setTitle("修改用户名");
                                    builder.setMessage("用户名修改成功");
                                    builder.setPositiveButton("好", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // RESULT_OK tells the caller that the name changed.
                                            setResult(RESULT_OK);
                                            finish();
                                        }
                                    }).show();
                                }
                            } else {
                                // Any non-2xx reply is passed, with its raw error body, to the
                                // inherited handler.
                                handleErrorMessage(response.errorBody());
                            }
                        }
                    }, this);
        }
    }
}
