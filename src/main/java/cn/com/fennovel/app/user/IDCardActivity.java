/*
 * Lets the user view and change the ID card number stored in their cached profile. The field is
 * prefilled from the cached user. The toolbar action validates the number locally and only then
 * sends it to the profile update endpoint. On success the cached user is updated and saved, and a
 * dialog confirms before the activity finishes with RESULT_OK. The cancel button only clears the
 * field.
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
import cn.com.fennovel.app.api.Client;
import cn.com.fennovel.app.api.Service;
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

/**
 * 身份证
 */

public class IDCardActivity extends BaseActivity implements View.OnClickListener {


    private EditText mEditText_idcard;
    private Button mButton_canncel;

    /**
     * Loaded from the cache in setUpData, then changed and saved back once the server accepts a
     * new number.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_idcard, R.string.identification_number);
    }

    /**
     * The toolbar's extra text view is relabelled with the dialog's positive string and acts as
     * the submit button.
     */
    @Override
    protected void setUpView() {
        TextView toolbar_other = (TextView) findViewById(R.id.toolbar_other);
        mEditText_idcard = (EditText) findViewById(R.id.et_idcardactivity_idcard);
        mButton_canncel = (Button) findViewById(R.id.bt_idcardactivity_cancel);
        toolbar_other.setText(R.string.dialog_positive);
        toolbar_other.setOnClickListener(this);
        mButton_canncel.setOnClickListener(this);
    }

    @Override
    protected void setUpData() {
        user = PubCache.getInstance().getUser();
        mEditText_idcard.setText(user.getId_card());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_other:
                modifyIdentity();
                break;
            // Clearing the field changes nothing on the server or in the cache; it only empties
            // the input.
            case R.id.bt_idcardactivity_cancel:
                mEditText_idcard.setText(null);
                break;
        }
    }

    /**
     * A number that fails validation gets a toast and no request. Only the "id_card" key is sent,
     * so other profile fields are left out of the update.
     */
    private void modifyIdentity() {
        final Service service = new Client().newService();
        final String idcard = mEditText_idcard.getText().toString();
        HashMap<String, String> data = new HashMap<>();
        if (!Utils.validateIdentityNo(idcard)){
            Utils.showToast(getApplicationContext(),"输入的身份证格式不正确");
            return;
        }
        data.put("id_card",idcard);
        String token = PubCache.getInstance().getToken();
        final Observable<Response<HashMap>> request = service.updateProfile(token, data);
        // The subscription goes into the base class's subscriptions collection, and the activity
        // itself is passed as the error callback.
        subscriptions.add(request.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<HashMap>>() {
                    @Override
                    public void call(Response<HashMap> response) {
                        if (response.isSuccess()){
                            // The cached user is updated and the dialog shown only when the number
                            // passes validation; a number that fails it is never sent.
                            if (Utils.validateIdentityNo(idcard)){
                                // The cache is changed only after the server accepted the number,
                                // so the cached profile matches the server.
                                user.setId_card(idcard);
                                PubCache.getInstance().saveUser(user);
                                AlertDialog.Builder builder = new AlertDialog.Builder(IDCardActivity.this);
                                builder.setTitle("身份证");
                                builder.setMessage("身份证添加成功");
                                builder.setPositiveButton("好", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // RESULT_OK is set only when the user taps the dialog
                                        // button, just before finishing.
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                }).show();
                            }
                        }else {
                            // HTTP errors are passed to the shared handler, and the activity stays
                            // open so the number can be corrected.
                            handleErrorMessage(response.errorBody());
                        }
                    }
                },this));
    }
}
