/*
 * Lets the user request a withdrawal of up to a balance passed in by the launching intent, either
 * to an Alipay account or to a bank card. setUpView binds the form fields, then setUpData parses
 * the balance, shows it as a hint and wires the submit button and the two method rows. Tapping a
 * row checks its radio button, unchecks the other and moves the limit hint to that method's amount
 * field. On submit, WithdrawDeposit copies the checked method's fields into a form map and rejects
 * an empty or too large amount. It then posts the map with the cached token and, after the user
 * confirms the success dialog, finishes with RESULT_OK.
 */
package cn.com.fennovel.app.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.core.BaseActivity;
import cn.com.fennovel.app.utils.PubCache;

import java.util.HashMap;

import retrofit.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class WithdrawDepositActivity extends BaseActivity {

    /**
     * Two separate field sets back the two methods: mEditText_alpay, mEditText_name and
     * mEditText_almoney for Alipay, and mEditText_user, mEditText_bank, mEditText_card and
     * mEditText_bankmoney for the bank card.
     */
    private EditText mEditText_alpay;
    private EditText mEditText_name;
    private EditText mEditText_almoney;
    private EditText mEditText_user;
    private EditText mEditText_bank;
    private EditText mEditText_card;
    private EditText mEditText_bankmoney;
    private Button mButton_offer;
    /**
     * Upper limit for one withdrawal, set once in setUpData and compared against in both branches
     * of WithdrawDeposit.
     */
    private float mBalance;
    private RadioButton mRadioButton_alipay;
    private RadioButton mRadioButton_bank;
    private LinearLayout mLinearLayout_ali;
    private LinearLayout mLinearLayout_bank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_withdraw_deposit, R.string.withDrawDeposit_title);
    }

    @Override
    protected void setUpView() {

        mEditText_alpay = (EditText) findViewById(R.id.et_withdrawdipositactivity_count);
        mEditText_name = (EditText) findViewById(R.id.et_withdrawdipositactivity_name);
        mEditText_almoney = (EditText) findViewById(R.id.et_withdrawdipositactivity_money);
        mEditText_user = (EditText) findViewById(R.id.et_withdrawdipositactivity_username);
        mEditText_bank = (EditText) findViewById(R.id.et_withdrawdipositactivity_bank);
        mEditText_card = (EditText) findViewById(R.id.et_withdrawdipositactivity_cardnumber);
        mEditText_bankmoney = (EditText) findViewById(R.id.et_withdrawdipositactivity_cardmoney);
        mButton_offer = (Button) findViewById(R.id.bt_withdrawdipositactivity_offer);
        mRadioButton_alipay = (RadioButton) findViewById(R.id.rb_withdrawdepositactivityitem_alpay);
        mRadioButton_bank = (RadioButton) findViewById(R.id.rb_withdrawdepositactivityitem_bank);
        mLinearLayout_ali = (LinearLayout) findViewById(R.id.ll_withdrawdepositactivity_ali);
        mLinearLayout_bank = (LinearLayout) findViewById(R.id.ll_withdrawdepositactivity_bank);




    }

    @Override
    protected void setUpData() {
        // The launching intent must carry "balance" as a numeric string extra. Float concatenation
        // adds a decimal, so a balance of "100" shows in the hint as 本次最多可以提现100.0元.
        mBalance = Float.parseFloat(getIntent().getStringExtra("balance"));
        mEditText_almoney.setHint("本次最多可以提现" + mBalance + "元");

        mButton_offer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WithdrawDeposit();
            }
        });

        // Both radio buttons are set by hand in each row handler, so after any tap exactly one is
        // checked and only that method's amount field shows the limit hint.
        mLinearLayout_ali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRadioButton_alipay.setChecked(true);
                mRadioButton_bank.setChecked(false);
                mEditText_bankmoney.setHint(null);
                mEditText_almoney.setHint("本次最多可以提现" + mBalance + "元");
            }
        });
        mLinearLayout_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRadioButton_bank.setChecked(true);
                mRadioButton_alipay.setChecked(false);
                mEditText_almoney.setHint(null);
                mEditText_bankmoney.setHint("本次最多可以提现" + mBalance + "元");
            }
        });

    }

    /**
     * Reads every field whatever the method, then puts only the checked method's values into the
     * map. Type 1 sends the Alipay account with mEditText_name as name; type 2 sends bank,
     * bank_account and mEditText_user as name. If neither radio button is checked, the map stays
     * empty and no amount check runs.
     */
    private void WithdrawDeposit() {
        String token = PubCache.getInstance().getToken();
        String name = mEditText_name.getText().toString();
        String user = mEditText_user.getText().toString();
        String alipay_account = mEditText_alpay.getText().toString();
        String bank = mEditText_bank.getText().toString();
        String bank_account = mEditText_card.getText().toString();
        String amount_ali = mEditText_almoney.getText().toString();
        String amount_bank = mEditText_bankmoney.getText().toString();
        HashMap<String, String> data = new HashMap<>();
        if (mRadioButton_alipay.isChecked()) {
            data.put("alipay_account", alipay_account);
            data.put("type", String.valueOf(1));
            data.put("name", name);
            data.put("amounts", amount_ali);
            // The check uses a strict greater-than, so an amount equal to the balance passes. An
            // empty or larger one toasts and returns before any request is made.
            if (amount_ali.isEmpty() || Float.valueOf(amount_ali) > mBalance){
                Toast.makeText(this,"您输入的金额有误，请重新输入",Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (mRadioButton_bank.isChecked()) {
              data.put("bank",bank);
            data.put("type", String.valueOf(2));
            data.put("name", user);
            data.put("bank_account", bank_account);
            data.put("amounts", amount_bank);

            if (amount_bank.isEmpty() || Float.valueOf(amount_bank) > mBalance){
                Toast.makeText(this,"您输入的金额有误，请重新输入",Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The call runs on a new thread and delivers on the main thread. The activity itself is
        // passed as the error callback, and the subscription is kept in the activity's
        // subscriptions collection.
        Observable<Response<HashMap>> request = getApiService().encash(token,data);
        subscriptions.add(request.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<HashMap>>() {
                    @Override
                    public void call(Response<HashMap> response) {
                        // A non-success HTTP response goes to handleErrorMessage and the activity
                        // stays open so the user can try again.
                        if (response.isSuccess()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(WithdrawDepositActivity.this);
                            builder.setTitle("提现成功");
                            builder.setMessage("您的提现申请已经收到，我们将尽快处理，并短信通知您");
                            builder.setPositiveButton("好", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // RESULT_OK is set only when the user taps the dialog button,
                                    // right before the activity finishes.
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }).show();
                        } else {
                            handleErrorMessage(response.errorBody());
                        }
                    }
                }, this));
    }

}
