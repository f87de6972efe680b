/*
 * Describes a link row with an icon, a label, a detail label and hint, alignment, and action and
 * required flags, set by chained setters that return this.
 */
package cn.com.fennovel.app.widgets.row;

import android.view.Gravity;

import cn.com.fennovel.app.R;

public class LinkRowDescriptor extends BaseRowDescriptor {
    public int iconResId;
    public String label;
    public String detailLabel;
    public boolean hasAction;
    public int detailLabelHint;
    /**
     * A Gravity constant, Gravity.LEFT unless set.
     */
    public int gravity = Gravity.LEFT;
    public boolean required;
    /**
     * Colour resource ids rather than colour values; the label defaults to R.color.black and the
     * detail label to R.color.general_label_green.
     */
    public int labelColor = R.color.black;
    public int detailLabelColor = R.color.general_label_green;


    public LinkRowDescriptor(int rowId) {
        super(rowId);
    }

    public LinkRowDescriptor iconResId(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    public LinkRowDescriptor label(String label) {
        this.label = label;
        return this;
    }

    public LinkRowDescriptor detailLabel(String detailLabel) {
        this.detailLabel = detailLabel;
        return this;
    }

    public LinkRowDescriptor detailLabelColor(int detailLabelColor) {
        this.detailLabelColor = detailLabelColor;
        return this;
    }

    public LinkRowDescriptor labelColor(int labelColor) {
        this.labelColor = labelColor;
        return this;
    }

    public LinkRowDescriptor detailLabelHint(int detailLabelHint) {
        this.detailLabelHint = detailLabelHint;
        return this;
    }

    public LinkRowDescriptor hasAction(boolean hasAction) {
        this.hasAction = hasAction;
        return this;
    }

    public LinkRowDescriptor gravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public LinkRowDescriptor required(boolean required) {
        this.required = required;
        return this;
    }
}
