/*
 * Renders a white vertical card from a MultiRowDescriptor: an optional title, then one OneRowView
 * for each child descriptor, with optional 1 dp dividers between them. Each bind removes the
 * children left by the previous bind and copies the group's label colors and gravity into every
 * child descriptor. It also gives each child the view id ID_PREFIX + index and picks that child's
 * padding from its position in the list. The view registers as every child's listener, but both of
 * its onRowChanged handlers are empty, so child changes stop here. onClick, if wired as a click
 * listener, reports the group's own rowId upward.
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

public class MultiRowView extends BaseRowView implements View.OnClickListener, OnRowChangedListener {

    private Context context;
    private TextView mWidgetMultiRowTitleLabel;
    private MultiRowDescriptor descriptor;
    private float density;
    /**
     * Holds 10 dp in pixels. For example, density 2.0 gives 20 px, so rows get 40 px side padding
     * and 6 px between-row padding (20 / 3, truncated).
     */
    private int padding;
    /**
     * Base for child view ids: row i gets 100000 + i, so a row's index can be recovered by
     * subtracting this base.
     */
    private static final int ID_PREFIX = 100000;

    public MultiRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initializeView();
    }

    public MultiRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initializeView();
    }

    public MultiRowView(Context context) {
        super(context);
        this.context = context;
        initializeView();
    }

    private void initializeView() {

        // The inflated title label must end up as child 0, because rebinding keeps the first child
        // and removes everything after it.
        LayoutInflater.from(context).inflate(R.layout.widget_multi_row, this);
        mWidgetMultiRowTitleLabel = (TextView) findViewById(R.id.mWidgetMultiRowTitleLabel);
        density = context.getResources().getDisplayMetrics().density;
        padding = (int) (10f * density);

        setOrientation(VERTICAL);
    }

    /**
     * Expects a bound descriptor, since descriptor.rowId is read whenever a listener is set.
     */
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

        // The card keeps no padding of its own, so all spacing comes from the padding of the rows.
        setPadding(0, 0, 0, 0);
        // Rows and dividers of an earlier binding go; the title label stays.
        removeViews(1, getChildCount() - 1);
        // A descriptor of another subclass throws ClassCastException here. A null descriptor
        // passes the cast and hides the card.
        descriptor = (MultiRowDescriptor) baseDescriptor;
        if (descriptor != null) {
            setVisibility(View.VISIBLE);

            int lineColor = getResources().getColor(R.color.general_background);

            // Without a title, the top divider is also skipped, and the first row takes full top
            // padding instead (see the i == 0 branch).
            if (descriptor.title == null) {

                mWidgetMultiRowTitleLabel.setVisibility(View.GONE);
            }
            else {

                mWidgetMultiRowTitleLabel.setVisibility(View.VISIBLE);
                mWidgetMultiRowTitleLabel.setText(descriptor.title);

                if(descriptor.hasLine) {
                    View line1 = new View(context);
                    line1.setBackgroundColor(lineColor);
                    addView(line1, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, DisplayUtil.dip2px(getContext(), 1)));
                }
            }

            // One params object is shared by all inner dividers. Its 20 dp left margin matches the
            // rows' side padding of padding * 2 (also 20 dp), so dividers line up with the row
            // text.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, DisplayUtil.dip2px(getContext(), 1));
            params.leftMargin = (int) (20f * density);
            // rows stays null when no row was added.
            for (int i = 0; descriptor.rows != null && i < descriptor.rows.size(); i++) {

                OneRowDescriptor rowDescriptor = descriptor.rows.get(i);
                // Ids and styling are overwritten on every bind. For example, the third row
                // becomes 100002 and takes the group's colors whatever it held before.
                rowDescriptor.rowId = ID_PREFIX + i;
                rowDescriptor.labelColor = descriptor.labelColor;
                rowDescriptor.detailLabelColor = descriptor.detailLabelColor;
                rowDescriptor.gravity = descriptor.gravity;
                BaseRowView rowView = new OneRowView(context);
                rowView.setId(rowDescriptor.rowId);
                rowView.setOnRowChangedListener(this);
                rowView.notifyDataChanged(rowDescriptor);

                // With density 3, padding is 30. The first row gets top 30 with no title or 0 with
                // one, and bottom 10. The last row gets top 10 and bottom 30. Middle rows get 10
                // on both sides. A single row takes only the first branch, so its bottom stays 10.
                if (i == 0) {
                    if (descriptor.title == null) {
                        rowView.setPadding(padding * 2, padding, padding * 2, padding / 3);
                    }
                    else {
                        rowView.setPadding(padding * 2, 0, padding * 2, padding / 3);
                    }
                }
                else if (i == descriptor.rows.size() - 1) {
                    rowView.setPadding(padding * 2, padding / 3, padding * 2, padding);
                }
                else {
                    rowView.setPadding(padding * 2, padding / 3, padding * 2, padding / 3);
                }
                addView(rowView);

                if(descriptor.hasLine) {
                    // Dividers go only between rows, never after the last one.
                    if (i != descriptor.rows.size() - 1) {
                        View line = new View(context);
                        line.setBackgroundColor(lineColor);
                        addView(line, params);
                    }
                }

            }

            setBackgroundColor(Color.WHITE);
        }
        else {
            // The next non-null bind makes the card visible again.
            setVisibility(View.GONE);
        }
    }

    @Override
    public void onRowChanged(int rowId) {

    }

    @Override
    public void onRowChanged(int rowId, String content) {

    }
}
