/*
 * Shows a labeled text field with a clear icon and a verification-code button, driven by a
 * VerifyRowDescriptor. Binding a descriptor lays out the row, and the field becomes editable only
 * when hasAction is set and rowId is greater than 0. Edits reach the listener on focus loss when
 * the text differs from detailLabel, and also on each change when notify is set. A button click
 * reports the button's view id. notifyDataChanged(String) then stores the text and runs a
 * 60-second countdown that keeps the button disabled. A descriptor must be bound before focus
 * changes, clicks or the string overload.
 */
package cn.com.fennovel.app.widgets.row;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.utils.Utils;

/**
 * 支持点击不同按钮的 BaseRowView
 */
public class VerifyRowView extends BaseRowView implements View.OnFocusChangeListener, View.OnClickListener {

    private Context context;
    private TextView mWidgetRowLabel;
    private EditText mWidgetRowEdt;
    private ImageView mWidgetRowIconImg;
    private ImageView mWidgetRowRemoveImg;
    private TextView mWidgetRowVerifyBtn;
    private VerifyRowDescriptor descriptor;
    /**
     * At most one countdown runs at a time: each start cancels the previous one, and detaching
     * cancels the current one.
     */
    private CountDownTimer timer;

    public VerifyRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initializeView();
    }

    public VerifyRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initializeView();
    }

    public VerifyRowView(Context context) {
        super(context);
        this.context = context;
        initializeView();
    }

    private void initializeView() {

        LayoutInflater.from(context).inflate(R.layout.widget_verify_row, this);

        mWidgetRowLabel = (TextView) findViewById(R.id.mWidgetRowLabel);
        mWidgetRowEdt = (EditText) findViewById(R.id.mWidgetRowEdt);
        mWidgetRowEdt.setOnFocusChangeListener(this);
        mWidgetRowIconImg = (ImageView) findViewById(R.id.mWidgetRowIconImg);
        mWidgetRowRemoveImg = (ImageView) findViewById(R.id.mWidgetRowRemoveImg);
        mWidgetRowRemoveImg.setOnClickListener(this);
        mWidgetRowVerifyBtn = (TextView) findViewById(R.id.mWidgetRowVerifyBtn);
        mWidgetRowVerifyBtn.setOnClickListener(this);
    }

    @Override
    public void notifyDataChanged(String content) {
        // Stores the text as detailLabel, so a later focus loss compares against it. The field's
        // own text is not changed here.
        descriptor.detailLabel = content;

        //启动 Timer，先停掉上一个
        if (timer != null) {
            timer.cancel();
        }
        // Runs for 60000 ms with a tick every 1000 ms. Each tick shows whole seconds left; for
        // example, 45500 ms shows "45s".
        timer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                mWidgetRowVerifyBtn.setText(millisUntilFinished / 1000 + "s");
                //禁用按钮再次点击事件
                mWidgetRowVerifyBtn.setEnabled(false);
            }

            @Override
            public void onFinish() {

                // When the countdown ends, the button text is reset and the button accepts clicks
                // again.
                mWidgetRowVerifyBtn.setText("重新获取验证码");
                mWidgetRowVerifyBtn.setEnabled(true);
            }
        };
        timer.start();
    }

    @Override
    public void notifyDataChanged(BaseRowDescriptor baseDescriptor) {

        descriptor = (VerifyRowDescriptor) baseDescriptor;
        if (descriptor != null) {

            if (descriptor.iconResId > 0) {
                mWidgetRowIconImg.setBackgroundResource(descriptor.iconResId);
                mWidgetRowIconImg.setVisibility(View.VISIBLE);
            }
            else {
                mWidgetRowIconImg.setVisibility(View.GONE);
            }

            mWidgetRowLabel.setText(descriptor.label);

            if(descriptor.required) {

                // Required rows get a marker drawable to the right of the label. The 5 is in
                // pixels, not dp.
                mWidgetRowLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_xing, 0);
                mWidgetRowLabel.setCompoundDrawablePadding(5);
            }

            // The clear icon first follows whether there is initial text. The next check can still
            // hide it.
            if (!Utils.isBlank(descriptor.detailLabel)) {

                mWidgetRowEdt.setText(descriptor.detailLabel);
                mWidgetRowRemoveImg.setVisibility(View.VISIBLE);
            }
            else {
                mWidgetRowRemoveImg.setVisibility(View.GONE);
            }
            // For example, a removable row with hasAction false still hides the clear icon.
            if (!descriptor.removable || !descriptor.hasAction) {
                mWidgetRowRemoveImg.setVisibility(View.GONE);
            }

            if (descriptor.detailLabelHint > 0) {
                mWidgetRowEdt.setHint(descriptor.detailLabelHint);
            }

            mWidgetRowEdt.setGravity(descriptor.gravity);

            // Both conditions are needed: a row with rowId 0 stays read-only even when hasAction
            // is set.
            if (descriptor.hasAction && descriptor.rowId > 0) {

                mWidgetRowEdt.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                    }

                    //必须实现以监控输入
                    @Override
                    public void afterTextChanged(Editable editable) {

                        // Needs a listener whenever notify is set.
                        if (descriptor.notify) {
                            listener.onRowChanged(descriptor.rowId, editable.toString());
                        }

                        // For removable rows, the clear icon tracks the text: visible when the
                        // field is non-empty, gone when it is empty.
                        if (descriptor.removable) {

                            if (editable.length() > 0) {
                                if (mWidgetRowRemoveImg.getVisibility() == View.GONE) {
                                    mWidgetRowRemoveImg.setVisibility(View.VISIBLE);
                                }
                            }
                            else {
                                mWidgetRowRemoveImg.setVisibility(View.GONE);
                            }
                        }
                    }
                });
                mWidgetRowEdt.setEnabled(true);
                setBackgroundResource(R.drawable.bg_row_selector);
            }
            else {
                // Read-only rows get a plain white background and a disabled field.
                setBackgroundColor(Color.WHITE);
                mWidgetRowEdt.setEnabled(false);
            }
        }
        else {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        if (!hasFocus) {

            String s = mWidgetRowEdt.getText().toString();
            // Reports when the text differs from detailLabel, except when detailLabel is null and
            // the text is blank. For example, null with "  " reports nothing, while "abc" with ""
            // reports "".
            if ((descriptor.detailLabel != null || !"".equals(s.trim())) && !s.equals(descriptor.detailLabel)) {

                listener.onRowChanged(descriptor.rowId, s);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 界面销毁时停掉倒计时
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public String getContent() {
        // Returns the live field text, which can differ from detailLabel until the text is
        // reported or stored.
        return mWidgetRowEdt.getText().toString();
    }

    @Override
    public void onClick(View view) {

        switch(view.getId()) {
            case R.id.mWidgetRowRemoveImg:

                // If a text watcher is attached, clearing the field triggers it, which hides the
                // clear icon.
                mWidgetRowEdt.setText("");
                break;
            case R.id.mWidgetRowVerifyBtn:

                // Passes the button's resource id, not descriptor.rowId, so the listener must tell
                // verify clicks apart by this id.
                listener.onRowChanged(view.getId());
                break;
            default:
                break;
        }
    }
}
