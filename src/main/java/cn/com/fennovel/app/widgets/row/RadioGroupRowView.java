/*
 * Renders a single-choice group from a RadioGroupRowDescriptor: a title with a divider, then one
 * RadioRowView for each option, with indented dividers between options. Each option gets the view
 * id ID_PREFIX + index. The view listens to its options, and when a different option reports, it
 * unchecks the previous option by finding its view id. It then records the new id and tells its
 * own listener the 0-based index. getContent returns the prefixed id, not the index.
 */
package cn.com.fennovel.app.widgets.row;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.utils.DisplayUtil;

public class RadioGroupRowView extends BaseRowView implements View.OnClickListener, OnRowChangedListener {

    private Context context;
    private TextView mWidgetRadioRowTitleLabel;
    private RadioGroupRowDescriptor descriptor;
    private float density;
    private int padding;
    private static final int ID_PREFIX = 100000;
    /**
     * View id of the checked option, or 0 before any option is checked. It is taken from the
     * isChecked flags at bind time and updated on each change.
     */
    private int mCurCheckedId;

    public RadioGroupRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initializeView();
    }

    public RadioGroupRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initializeView();
    }

    public RadioGroupRowView(Context context) {
        super(context);
        this.context = context;
        initializeView();
    }

    private void initializeView() {

        LayoutInflater.from(context).inflate(R.layout.widget_radio_group_row, this);
        mWidgetRadioRowTitleLabel = (TextView) findViewById(R.id.mWidgetRadioRowTitleLabel);
        density = context.getResources().getDisplayMetrics().density;
        padding = (int) (10f * density);

        setOrientation(VERTICAL);
    }

    public void onClick(View view) {
        if (listener != null) {
            listener.onRowChanged(descriptor.rowId);
        }
    }

    @Override
    public void notifyDataChanged(String content) {

    }

    @Override
    public void notifyDataChanged(BaseRowDescriptor baseDescriptor) {

        // Only the option rows supply padding, so the group clears its own.
        setPadding(0, 0, 0, 0);
        descriptor = (RadioGroupRowDescriptor) baseDescriptor;
        if (descriptor != null) {

            int lineColor = getResources().getColor(R.color.general_background);
            if (descriptor.title == null) {

                mWidgetRadioRowTitleLabel.setVisibility(View.GONE);
            }
            else {

                mWidgetRadioRowTitleLabel.setVisibility(View.VISIBLE);
                mWidgetRadioRowTitleLabel.setText(descriptor.title);
                // Unlike the multi-row card, a titled group always gets a divider under its title.
                View line1 = new View(context);
                line1.setBackgroundColor(lineColor);
                addView(line1, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, DisplayUtil.dip2px(getContext(), 1)));
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, DisplayUtil.dip2px(getContext(), 1));
            // The 10 dp left margin matches the options' padding, so dividers start at the option
            // text.
            params.leftMargin = (int) (10f * density);
            // Requires radios to be non-null: a descriptor with no addRadio call fails here.
            for (int i = 0; i < descriptor.radios.size(); i++) {

                ToggleRowDescriptor rowDescriptor = descriptor.radios.get(i);
                //通过设置 ID 来标识所选项是第几项
                rowDescriptor.rowId = ID_PREFIX + i;
                BaseRowView rowView = new RadioRowView(context);
                // 50 dp minimum height, for example 150 px at density 3.
                rowView.setMinimumHeight((int) (50f * density));
                rowView.setId(rowDescriptor.rowId);
                // If several options are flagged checked, the last one wins.
                if(rowDescriptor.isChecked) mCurCheckedId = rowDescriptor.rowId;
                rowView.setOnRowChangedListener(this);
                rowView.notifyDataChanged(rowDescriptor);
                rowView.setPadding(padding, padding, padding, padding);
                addView(rowView);

                if (i != descriptor.radios.size() - 1) {

                    View line = new View(context);
                    line.setBackgroundColor(lineColor);
                    addView(line, params);
                }
            }

            setBackgroundColor(Color.WHITE);
        }
        else {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void onRowChanged(int rowId) {
        //rowId 去掉前缀即所选项的序号
        if (rowId != mCurCheckedId) {
            // The previous option is found by its view id. The null check covers the starting id
            // 0, which names no option.
            RadioRowView rowView = (RadioRowView) findViewById(mCurCheckedId);
            if (rowView != null) {
                rowView.notifyDataChanged(Boolean.toString(false));
            }
            mCurCheckedId = rowId;

            // Strips the prefix, so a report from 100002 reaches the listener as 2. The listener
            // must have been set.
            listener.onRowChanged(rowId - ID_PREFIX);
        }
    }

    @Override
    public void onRowChanged(int rowId, String content) {

    }

    @Override
    public String getContent() {
        // Returns the prefixed id as text, for example "100002", or "0" when nothing was checked.
        return String.valueOf(mCurCheckedId);
    }
}
