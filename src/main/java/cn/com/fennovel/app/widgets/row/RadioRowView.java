package cn.com.fennovel.app.widgets.row;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.fennovel.app.R;

/**
 * One choice of a RadioGroupRowView. A tap on an unchecked row checks it and reports its rowId;
 * unchecking the previous choice is left to the group, which sends "false".
 */
public class RadioRowView extends BaseRowView implements View.OnClickListener {
    private Context context;
    private ImageView mWidgetRowIconImg;
    private TextView mWidgetRowLabel;
    private RadioButton mWidgetRowRadio;

    private ToggleRowDescriptor descriptor;

    public RadioRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initializeView();
    }

    public RadioRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initializeView();
    }

    public RadioRowView(Context context) {
        super(context);
        this.context = context;
        initializeView();
    }

    private void initializeView() {
        LayoutInflater.from(context).inflate(R.layout.widget_radio_row, this);

        mWidgetRowIconImg = (ImageView) findViewById(R.id.mWidgetRowIconImg);
        mWidgetRowLabel = (TextView) findViewById(R.id.mWidgetRowLabel);
        // The radio itself takes no clicks; a tap anywhere on the row goes through onClick.
        mWidgetRowRadio = (RadioButton) findViewById(R.id.mWidgetRowRadio);
    }

    @Override
    public void onClick(View view) {
        if (!descriptor.isChecked) {
            descriptor.isChecked = true;
            mWidgetRowRadio.setChecked(true);
            if (listener != null) {
                listener.onRowChanged(descriptor.rowId);
            }
        }
    }

    /**
     * Sets the radio from "true" or "false" without reporting. A descriptor must already be bound.
     */
    @Override
    public void notifyDataChanged(String checked) {
        descriptor.isChecked = Boolean.parseBoolean(checked);
        mWidgetRowRadio.setChecked(descriptor.isChecked);
    }

    @Override
    public void notifyDataChanged(BaseRowDescriptor rowDescriptor) {
        descriptor = (ToggleRowDescriptor) rowDescriptor;
        if (descriptor != null) {
            if (descriptor.iconResId > 0) {
                mWidgetRowIconImg.setBackgroundResource(descriptor.iconResId);
                mWidgetRowIconImg.setVisibility(VISIBLE);
            } else {
                mWidgetRowIconImg.setVisibility(GONE);
            }
            mWidgetRowLabel.setText(descriptor.label);
            mWidgetRowRadio.setChecked(descriptor.isChecked);
            setOnClickListener(this);
            setBackgroundResource(R.drawable.bg_row_selector);
        } else {
            setVisibility(GONE);
        }
    }
}
