/*
 * Shows one form row with an editable field. Binding an EditorRowDescriptor sets the icon, label,
 * required star, input type, text, hint and gravity, and decides whether the field can be edited.
 * Edits go back through the inherited listener's onRowChanged with the row's rowId. They are sent
 * on every text change when the descriptor's notify flag is set, and also when the field loses
 * focus holding text that differs from detailLabel. The descriptor must be bound with
 * notifyDataChanged(BaseRowDescriptor) before text updates, focus changes or watcher callbacks
 * run, since each of them reads it.
 */
package cn.com.fennovel.app.widgets.row;

import android.content.Context;
import android.graphics.Color;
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

public class EditorRowView extends BaseRowView implements View.OnFocusChangeListener, View.OnClickListener {
    private Context context;
    private TextView mWidgetRowLabel;
    private EditText mWidgetRowEdt;
    private ImageView mWidgetRowIconImg;
    private ImageView mWidgetRowRemoveImg;

    private EditorRowDescriptor descriptor;
    /**
     * This is the watcher added by the latest bind. It is kept so the next bind can remove it
     * before adding its own; otherwise a reused view would gather watchers that each report the
     * same change.
     */
    private TextWatcher watcher;

    public EditorRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initializeView();
    }

    public EditorRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initializeView();
    }

    public EditorRowView(Context context) {
        super(context);
        this.context = context;
        initializeView();
    }

    private void initializeView() {
        LayoutInflater.from(context).inflate(R.layout.widget_editor_row, this);

        mWidgetRowLabel = (TextView) findViewById(R.id.mWidgetRowLabel);
        mWidgetRowEdt = (EditText) findViewById(R.id.mWidgetRowEdt);
        mWidgetRowEdt.setOnFocusChangeListener(this);
        mWidgetRowIconImg = (ImageView) findViewById(R.id.mWidgetRowIconImg);
        mWidgetRowRemoveImg = (ImageView) findViewById(R.id.mWidgetRowRemoveImg);
        mWidgetRowRemoveImg.setOnClickListener(this);
    }

    @Override
    public void notifyDataChanged(String detailLabel) {
        // setText runs any attached watcher first, so a notify row reports this text. Storing it
        // as detailLabel afterwards means a later loss of focus sees no change and does not report
        // it again.
        mWidgetRowEdt.setText(detailLabel);
        descriptor.detailLabel = detailLabel;
    }

    @Override
    public void notifyDataChanged(BaseRowDescriptor rowDescriptor) {
        descriptor = (EditorRowDescriptor) rowDescriptor;
        // A null descriptor hides the whole row instead of binding it.
        if (descriptor != null) {
            if (descriptor.iconResId > 0) {
                mWidgetRowIconImg.setBackgroundResource(descriptor.iconResId);
                mWidgetRowIconImg.setVisibility(VISIBLE);
            } else {
                mWidgetRowIconImg.setVisibility(GONE);
            }
            mWidgetRowLabel.setText(descriptor.label);
            if (descriptor.required) {
                mWidgetRowLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_xing, 0);
                mWidgetRowLabel.setCompoundDrawablePadding(5);
            }

            // -1, the default, keeps the input type from the layout.
            if (descriptor.inputType > -1) {
                mWidgetRowEdt.setInputType(descriptor.inputType);
            }

            // The remove icon is shown for a non-blank detailLabel and then forced hidden unless
            // the row is both removable and an action row. For example, detailLabel "abc" with
            // removable true and hasAction false ends GONE.
            if (!Utils.isBlank(descriptor.detailLabel)) {
                mWidgetRowEdt.setText(descriptor.detailLabel);
                mWidgetRowRemoveImg.setVisibility(VISIBLE);
            } else {
                mWidgetRowRemoveImg.setVisibility(GONE);
            }
            if (!descriptor.removable || !descriptor.hasAction) {
                mWidgetRowRemoveImg.setVisibility(GONE);
            }
            // 0 keeps any hint that is already set.
            if (descriptor.detailLabelHint > 0) {
                mWidgetRowEdt.setHint(descriptor.detailLabelHint);
            }
            mWidgetRowEdt.setGravity(descriptor.gravity);
            // Editing is enabled only for action rows with a positive rowId; all other rows are
            // shown read-only on white. The watcher of an earlier binding is dropped first.
            mWidgetRowEdt.removeTextChangedListener(watcher);
            if (descriptor.hasAction && descriptor.rowId > 0) {
                mWidgetRowEdt.addTextChangedListener(watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Reports each edit when notify is set. For removable rows it also keeps
                        // the remove icon in step with the text length: the icon appears once text
                        // exists and hides when the text becomes empty.
                        if (descriptor.notify) {
                            listener.onRowChanged(descriptor.rowId, s.toString());
                        }

                        if (descriptor.removable) {
                            if (s.length() > 0) {
                                if (mWidgetRowRemoveImg.getVisibility() == GONE) {
                                    mWidgetRowRemoveImg.setVisibility(VISIBLE);
                                }
                            } else {
                                mWidgetRowRemoveImg.setVisibility(GONE);
                            }
                        }
                    }
                });
                mWidgetRowEdt.setEnabled(true);
                setBackgroundResource(R.drawable.bg_row_selector);
            } else {
                setBackgroundColor(Color.WHITE);
                mWidgetRowEdt.setEnabled(false);
            }
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Reports on focus loss only for a real change. With detailLabel null, blank text such as
        // "  " counts as no change; otherwise text equal to detailLabel counts as no change, and
        // null with "abc" is reported. detailLabel is not updated here, so losing focus again with
        // the same differing text reports it again.
        if (!hasFocus) {
            final String currentLabel = mWidgetRowEdt.getText().toString();
            if ((descriptor.detailLabel == null && "".equals(currentLabel.trim())) || currentLabel.equals(descriptor.detailLabel)) {
                // 如果是空或者没有发生变化，则不会提示
            } else {
                listener.onRowChanged(descriptor.rowId, currentLabel);
            }
        }
    }

    @Override
    public String getContent() {
        // Returns what the field shows now, which can differ from descriptor.detailLabel after the
        // user edits it.
        return mWidgetRowEdt.getText().toString();
    }

    @Override
    public void onClick(View v) {
        // Clearing goes through setText, so an attached watcher hides the remove icon and, for
        // notify rows, reports an empty string.
        mWidgetRowEdt.setText("");
    }
}
