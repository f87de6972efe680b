/*
 * Each constructor inflates widget_vertical_row and keeps its three text views, and every non-null
 * bind fills them from a VerticalRowDescriptor. The row never registers a click listener. The
 * String overload of notifyDataChanged ignores its argument, so only a full rebind changes what
 * the row shows.
 */
package cn.com.fennovel.app.widgets.row;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import cn.com.fennovel.app.R;

/**
 * Display-only row: label over an explanation on the left, an optional value on the right.
 */
public class VerticalRowView extends BaseRowView {
    private Context context;
    private TextView mWidgetRowLabel;
    private TextView mWidgetRowDetailLabel;
    private TextView mWidgetRowOtherLabel;

    private VerticalRowDescriptor descriptor;

    public VerticalRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initializeView();
    }

    public VerticalRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initializeView();
    }

    public VerticalRowView(Context context) {
        super(context);
        this.context = context;
        initializeView();
    }

    private void initializeView() {
        LayoutInflater.from(context).inflate(R.layout.widget_vertical_row, this);

        mWidgetRowLabel = (TextView) findViewById(R.id.mWidgetRowLabel);
        mWidgetRowDetailLabel = (TextView) findViewById(R.id.mWidgetRowDetailLabel);
        mWidgetRowOtherLabel = (TextView) findViewById(R.id.mWidgetRowOtherLabel);
    }

    @Override
    public void notifyDataChanged(String content) {

    }

    @Override
    public void notifyDataChanged(BaseRowDescriptor rowDescriptor) {
        // A descriptor of another type throws ClassCastException here. Null reaches the branch
        // that hides the row.
        descriptor = (VerticalRowDescriptor) rowDescriptor;
        if (descriptor != null) {
            mWidgetRowLabel.setText(descriptor.label);
            mWidgetRowDetailLabel.setText(descriptor.detailLabel);
            // Only null hides the value. An empty string leaves the view VISIBLE with no text, and
            // a later non-null value makes it visible again.
            if (descriptor.otherLabel == null) {
                mWidgetRowOtherLabel.setVisibility(GONE);
            } else {
                mWidgetRowOtherLabel.setVisibility(VISIBLE);
                mWidgetRowOtherLabel.setText(descriptor.otherLabel);
            }
            // The background is set to white on every non-null bind. Visibility is not restored
            // here, so a row hidden by a null bind stays GONE.
            setBackgroundColor(Color.WHITE);
        } else {
            setVisibility(GONE);
        }
    }
}
