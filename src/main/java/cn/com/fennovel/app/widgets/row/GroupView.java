package cn.com.fennovel.app.widgets.row;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.utils.DisplayUtil;

import java.util.ArrayList;

/**
 * Vertical list of row views built from a GroupDescriptor: an optional title line, then one row
 * view per descriptor with 1dp dividers between them. Each row view's id is its rowId.
 */
public class GroupView extends LinearLayout {
    private Context context;
    private GroupDescriptor descriptor;
    private OnRowChangedListener listener;
    /**
     * One entry per descriptor, in the same order; null where the descriptor has no view.
     */
    private ArrayList<BaseRowView> rowViews = new ArrayList<>();
    private float density;
    private int padding;

    public GroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initializeView();
    }

    public GroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initializeView();
    }

    public GroupView(Context context) {
        super(context);
        this.context = context;
        initializeView();
    }

    private void initializeView() {
        density = context.getResources().getDisplayMetrics().density;
        padding = (int) (10f * density);

        setOrientation(VERTICAL);
    }

    public void initializeData(GroupDescriptor descriptor, OnRowChangedListener listener) {
        this.descriptor = descriptor;
        this.listener = listener;
    }

    public void hasPaddingTop(boolean hasPaddingTop) {
        setPadding(0, hasPaddingTop ? padding : 0, 0, 0);
    }

    /**
     * Rebuilds every row from the descriptor given to initializeData.
     */
    public void notifyDataChanged() {
        removeAllViews();
        rowViews.clear();

        if (descriptor.title != null) {
            TextView titleLabel = new TextView(context);
            if (descriptor.isTitleHtml) {
                titleLabel.setText(Html.fromHtml(descriptor.title));
            } else {
                titleLabel.setText(descriptor.title);
            }
            titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            titleLabel.setTextColor(getResources().getColor(R.color.general_label_grey));
            titleLabel.setPadding((int) (15f * density), padding, (int) (15f * density), padding);
            addView(titleLabel);
        }

        int lineColor = getResources().getColor(R.color.general_background);
        boolean first = true;
        for (int i = 0; i < descriptor.descriptors.size(); i++) {
            BaseRowDescriptor rowDescriptor = descriptor.descriptors.get(i);
            BaseRowView rowView = createRowView(rowDescriptor);
            rowViews.add(rowView);
            if (rowView == null) {
                continue;
            }

            if (!first) {
                View line = new View(context);
                line.setBackgroundColor(lineColor);
                addView(line, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, DisplayUtil.dip2px(getContext(), 1)));
            }
            first = false;

            rowView.setId(rowDescriptor.rowId);
            rowView.setMinimumHeight((int) (50f * density));
            // Grid, table and multi rows clear this padding themselves.
            rowView.setPadding((int) (15f * density), padding, (int) (15f * density), padding);
            rowView.setOnRowChangedListener(listener);
            rowView.notifyDataChanged(rowDescriptor);
            addView(rowView);
        }
    }

    /**
     * Partial update of the first row with this rowId; an unknown id does nothing.
     */
    public void notifyDataChanged(int rowId, String content) {
        int index = indexOfRow(rowId);
        if (index >= 0) {
            rowViews.get(index).notifyDataChanged(content);
        }
    }

    /**
     * Replaces the descriptor of the first row with this rowId and rebinds its view; an unknown id
     * does nothing.
     */
    public void notifyDataChanged(int rowId, BaseRowDescriptor rowDescriptor) {
        int index = indexOfRow(rowId);
        if (index >= 0) {
            descriptor.descriptors.set(index, rowDescriptor);
            rowViews.get(index).notifyDataChanged(rowDescriptor);
        }
    }

    /**
     * Index of the first shown row with this rowId, or -1.
     */
    int indexOfRow(int rowId) {
        for (int i = 0; i < rowViews.size(); i++) {
            if (rowViews.get(i) != null && descriptor.descriptors.get(i).rowId == rowId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The view for a descriptor type, or null for one without a view (SocialRowDescriptor).
     */
    private BaseRowView createRowView(BaseRowDescriptor rowDescriptor) {
        if (rowDescriptor instanceof LinkRowDescriptor) {
            return new OneRowView(context);
        } else if (rowDescriptor instanceof ToggleRowDescriptor) {
            return new ToggleRowView(context);
        } else if (rowDescriptor instanceof VerticalRowDescriptor) {
            return new VerticalRowView(context);
        } else if (rowDescriptor instanceof InsuranceRowDescriptor) {
            return new InsuranceRowView(context);
        } else if (rowDescriptor instanceof ButtonRowDescriptor) {
            return new ButtonRowView(context);
        } else if (rowDescriptor instanceof EditorRowDescriptor) {
            return new EditorRowView(context);
        } else if (rowDescriptor instanceof VerifyRowDescriptor) {
            return new VerifyRowView(context);
        } else if (rowDescriptor instanceof ImgUploadRowDescriptor) {
            return new ImgUploadRowView(context);
        } else if (rowDescriptor instanceof GridRowDescriptor) {
            return new GridRowView(context);
        } else if (rowDescriptor instanceof TableRowDescriptor) {
            return new TableRowView(context);
        } else if (rowDescriptor instanceof MultiRowDescriptor) {
            return new MultiRowView(context);
        } else if (rowDescriptor instanceof RadioGroupRowDescriptor) {
            return new RadioGroupRowView(context);
        }
        return null;
    }
}
