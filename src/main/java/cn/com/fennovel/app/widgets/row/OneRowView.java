/*
 * Each constructor inflates widget_one_row into the view and keeps its four children.
 * notifyDataChanged(BaseRowDescriptor) then copies the descriptor's fields onto them. That bind
 * must come before the String overload or a tap, because both read the bound descriptor. Binding
 * null hides the whole row. Every bind decides from hasAction whether the row shows the chevron
 * and takes taps; a tap only forwards the bound rowId to the inherited listener.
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
 * One-line row "icon · label ······ detail ›" built from a OneRowDescriptor or a LinkRowDescriptor;
 * action rows report their rowId when tapped.
 */
public class OneRowView extends BaseRowView implements View.OnClickListener {
    private Context context;
    private ImageView mWidgetRowIconImg;
    private TextView mWidgetRowLabel;
    private TextView mWidgetRowDetailLabel;
    private ImageView mWidgetRowActionImg;

    /**
     * This is null until the first bind. The field is typed LinkRowDescriptor, so descriptors of
     * that class or its subclasses, such as OneRowDescriptor and NormalRowDescriptor, can be
     * bound.
     */
    private LinkRowDescriptor descriptor;

    public OneRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initializeView();
    }

    public OneRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initializeView();
    }

    public OneRowView(Context context) {
        super(context);
        this.context = context;
        initializeView();
    }

    private void initializeView() {
        LayoutInflater.from(context).inflate(R.layout.widget_one_row, this);

        mWidgetRowIconImg = (ImageView) findViewById(R.id.mWidgetRowIconImg);
        mWidgetRowLabel = (TextView) findViewById(R.id.mWidgetRowLabel);
        mWidgetRowDetailLabel = (TextView) findViewById(R.id.mWidgetRowDetailLabel);
        mWidgetRowActionImg = (ImageView) findViewById(R.id.mWidgetRowActionImg);
        // The chevron image is set once here; binding only switches its visibility.
        mWidgetRowActionImg.setBackgroundResource(R.drawable.next);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onRowChanged(descriptor.rowId);
        }
    }

    /**
     * Replaces the detail text and keeps detailLabel in step; empty text shows the hint again. A
     * descriptor must already be bound.
     */
    @Override
    public void notifyDataChanged(String detailLabel) {
        mWidgetRowDetailLabel.setText(detailLabel);
        descriptor.detailLabel = detailLabel;
    }

    @Override
    public void notifyDataChanged(BaseRowDescriptor rowDescriptor) {
        // A descriptor of another type throws ClassCastException here. Null passes the cast and
        // takes the branch that hides the row.
        descriptor = (LinkRowDescriptor) rowDescriptor;
        if (descriptor != null) {
            // An iconResId of zero or below hides the icon; for example, 0 gives GONE.
            if (descriptor.iconResId > 0) {
                mWidgetRowIconImg.setBackgroundResource(descriptor.iconResId);
                mWidgetRowIconImg.setVisibility(VISIBLE);
            } else {
                mWidgetRowIconImg.setVisibility(GONE);
            }
            mWidgetRowLabel.setText(descriptor.label);
            // labelColor and detailLabelColor hold colour resource ids, which are resolved through
            // getColor here.
            mWidgetRowLabel.setTextColor(getResources().getColor(descriptor.labelColor));
            // A rebound row may lose its star, so the drawable is always set.
            mWidgetRowLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, descriptor.required ? R.mipmap.icon_xing : 0, 0);
            // The padding value is in pixels.
            mWidgetRowLabel.setCompoundDrawablePadding(5);

            mWidgetRowDetailLabel.setText(descriptor.detailLabel);
            // When there is no hint the old one is cleared, so a rebound view does not keep the
            // hint of its previous descriptor.
            if (descriptor.detailLabelHint > 0) {
                mWidgetRowDetailLabel.setHint(descriptor.detailLabelHint);
            } else {
                mWidgetRowDetailLabel.setHint(null);
            }
            mWidgetRowDetailLabel.setTextColor(getResources().getColor(descriptor.detailLabelColor));
            mWidgetRowDetailLabel.setGravity(descriptor.gravity | Gravity.CENTER_VERTICAL);

            // Both branches reset the listener and the background, so a view rebound to a row of
            // the other kind takes on the new row's behaviour.
            if (descriptor.hasAction) {
                mWidgetRowActionImg.setVisibility(VISIBLE);
                setOnClickListener(this);
                setBackgroundResource(R.drawable.bg_row_selector);
            } else {
                mWidgetRowActionImg.setVisibility(GONE);
                setOnClickListener(null);
                // setOnClickListener marks the view clickable even when it is given null, so
                // clickability is switched off after that call.
                setClickable(false);
                setBackgroundColor(Color.WHITE);
            }
        } else {
            // Only the visibility changes. A later non-null bind does not set the row VISIBLE
            // again.
            setVisibility(GONE);
        }
    }
}
