/*
 * Row view for an icon, a label, a detail line and an optional right-hand label, all bound from an
 * InsuranceRowDescriptor in notifyDataChanged. The descriptor's colour fields are colour resource
 * ids passed to getColor. Taps reach one onClick. The whole row is a listener only when hasAction
 * is set, while the right-hand label's listener is wired once at inflation. onClick tells the two
 * apart by comparing the view with this.
 */
package cn.com.fennovel.app.widgets.row;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.fennovel.app.R;

/**
 * Product row: icon, label with a detail line below it, and a second label on the right. A tap on
 * the row reports its rowId; a tap on the second label reports the label's view id as content.
 */
public class InsuranceRowView extends BaseRowView implements View.OnClickListener {
    private Context context;
    private ImageView mWidgetRowIconImg;
    private TextView mWidgetRowLabel;
    private TextView mWidgetRowDetailLabel;
    private TextView mWidgetOtherRowLabel;

    private InsuranceRowDescriptor descriptor;

    public InsuranceRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initializeView();
    }

    public InsuranceRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initializeView();
    }

    public InsuranceRowView(Context context) {
        super(context);
        this.context = context;
        initializeView();
    }

    private void initializeView() {
        LayoutInflater.from(context).inflate(R.layout.widget_insurance_row, this);

        mWidgetRowIconImg = (ImageView) findViewById(R.id.mWidgetRowIconImg);
        mWidgetRowLabel = (TextView) findViewById(R.id.mWidgetRowLabel);
        mWidgetRowDetailLabel = (TextView) findViewById(R.id.mWidgetRowDetailLabel);
        mWidgetOtherRowLabel = (TextView) findViewById(R.id.mWidgetOtherRowLabel);
        // Wired once here regardless of the descriptor; the label itself is hidden when otherLabel
        // is null.
        mWidgetOtherRowLabel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            if (view == this) {
                listener.onRowChanged(descriptor.rowId);
            } else {
                // The content is the tapped view's id as text, e.g. R.id.mWidgetOtherRowLabel.
                listener.onRowChanged(descriptor.rowId, String.valueOf(view.getId()));
            }
        }
    }

    @Override
    public void notifyDataChanged(String content) {

    }

    @Override
    public void notifyDataChanged(BaseRowDescriptor rowDescriptor) {
        descriptor = (InsuranceRowDescriptor) rowDescriptor;
        if (descriptor != null) {
            // Zero or negative means no icon, so the image is removed from the layout rather than
            // keeping an earlier one.
            if (descriptor.iconResId > 0) {
                mWidgetRowIconImg.setBackgroundResource(descriptor.iconResId);
                mWidgetRowIconImg.setVisibility(VISIBLE);
            } else {
                mWidgetRowIconImg.setVisibility(GONE);
            }
            mWidgetRowLabel.setText(descriptor.label);
            mWidgetRowLabel.setTextColor(getResources().getColor(descriptor.labelColor));
            // A required row shows the icon_xing mipmap to the right of its label.
            mWidgetRowLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, descriptor.required ? R.mipmap.icon_xing : 0, 0);
            mWidgetRowLabel.setCompoundDrawablePadding(5);

            mWidgetRowDetailLabel.setText(descriptor.detailLabel);
            if (descriptor.detailLabelHint > 0) {
                mWidgetRowDetailLabel.setHint(descriptor.detailLabelHint);
            } else {
                // Clearing the hint on rebind stops an earlier descriptor's hint from lingering.
                mWidgetRowDetailLabel.setHint(null);
            }
            mWidgetRowDetailLabel.setTextColor(getResources().getColor(descriptor.detailLabelColor));
            // The descriptor's horizontal gravity is kept, and vertical centring is always added.
            mWidgetRowDetailLabel.setGravity(descriptor.gravity | Gravity.CENTER_VERTICAL);

            if (descriptor.otherLabel == null) {
                mWidgetOtherRowLabel.setVisibility(GONE);
            } else {
                mWidgetOtherRowLabel.setVisibility(VISIBLE);
                mWidgetOtherRowLabel.setText(descriptor.otherLabel);
                mWidgetOtherRowLabel.setTextColor(getResources().getColor(descriptor.otherLabelColor));
                if (descriptor.otherLabelBackground > 0) {
                    mWidgetOtherRowLabel.setBackgroundResource(descriptor.otherLabelBackground);
                } else {
                    // With no background resource, any background left from a previous bind is
                    // cleared.
                    mWidgetOtherRowLabel.setBackgroundDrawable(null);
                }
            }

            if (descriptor.hasAction) {
                // A row with an action becomes tappable and gets the selector background.
                setOnClickListener(this);
                setBackgroundResource(R.drawable.bg_row_selector);
            } else {
                setOnClickListener(null);
                // setOnClickListener marks the view clickable even for a null listener, so
                // clickability is switched off afterwards.
                setClickable(false);
                setBackgroundColor(Color.WHITE);
            }
        } else {
            setVisibility(GONE);
        }
    }
}
