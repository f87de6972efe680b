package cn.com.fennovel.app.widgets.row;

import android.view.Gravity;

import cn.com.fennovel.app.R;

/**
 * Configuration for a OneRowView; every setter returns this so calls can be chained.
 */
public class OneRowDescriptor extends BaseRowDescriptor {
    public int iconResId;
    public String label;
    public String detailLabel;
    public boolean hasAction;
    public int detailLabelHint;
    public int gravity = Gravity.LEFT;
    public boolean required;
    /**
     * Both colors are resource ids: the label defaults to black and the detail label to
     * general_label_grey.
     */
    public int labelColor = R.color.black;
    public int detailLabelColor = R.color.general_label_grey;


    public OneRowDescriptor(int rowId) {
        super(rowId);
    }

    public OneRowDescriptor iconResId(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    public OneRowDescriptor label(String label) {
        this.label = label;
        return this;
    }

    public OneRowDescriptor detailLabel(String detailLabel) {
        this.detailLabel = detailLabel;
        return this;
    }

    public OneRowDescriptor detailLabelColor(int detailLabelColor) {
        this.detailLabelColor = detailLabelColor;
        return this;
    }

    public OneRowDescriptor labelColor(int labelColor) {
        this.labelColor = labelColor;
        return this;
    }

    public OneRowDescriptor detailLabelHint(int detailLabelHint) {
        this.detailLabelHint = detailLabelHint;
        return this;
    }

    public OneRowDescriptor hasAction(boolean hasAction) {
        this.hasAction = hasAction;
        return this;
    }

    public OneRowDescriptor gravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public OneRowDescriptor required(boolean required) {
        this.required = required;
        return this;
    }
}
