package cn.com.fennovel.app.widgets.row;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.com.fennovel.app.R;

/**
 * Labelled switch row. A tap flips the switch and isChecked, then reports the rowId; the listener
 * keeps its own copy of the setting. RadioRowView shows a radio instead.
 */
public class ToggleRowView extends BaseRowView implements View.OnClickListener {
    private Context context;
    private ImageView mWidgetRowIconImg;
    private TextView mWidgetRowLabel;
    private CompoundButton mWidgetRowCheck;

    protected ToggleRowDescriptor descriptor;

    public ToggleRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initializeView();
    }

    public ToggleRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initializeView();
    }

    public ToggleRowView(Context context) {
        super(context);
        this.context = context;
        initializeView();
    }

    private void initializeView() {
        LayoutInflater.from(context).inflate(getLayoutId(), this);

        mWidgetRowIconImg = (ImageView) findViewById(R.id.mWidgetRowIconImg);
        mWidgetRowLabel = (TextView) findViewById(R.id.mWidgetRowLabel);
        // The switch itself takes no clicks; a tap anywhere on the row goes through onClick.
        mWidgetRowCheck = (CompoundButton) findViewById(R.id.mWidgetRowCheck);
    }

    protected int getLayoutId() {
        return R.layout.widget_toggle_row;
    }

    @Override
    public void onClick(View view) {
        descriptor.isChecked = !descriptor.isChecked;
        mWidgetRowCheck.setChecked(descriptor.isChecked);
        if (listener != null) {
            listener.onRowChanged(descriptor.rowId);
        }
    }

    /**
     * Sets the switch from "true" or "false" without reporting. A descriptor must already be
     * bound.
     */
    @Override
    public void notifyDataChanged(String checked) {
        descriptor.isChecked = Boolean.parseBoolean(checked);
        mWidgetRowCheck.setChecked(descriptor.isChecked);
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
            mWidgetRowCheck.setChecked(descriptor.isChecked);
            setOnClickListener(this);
            setBackgroundResource(R.drawable.bg_row_selector);
        } else {
            setVisibility(GONE);
        }
    }
}
