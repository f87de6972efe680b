/*
 * Describes an insurance row with an icon, a label, a detail label and hint, a further otherLabel,
 * alignment, and action and required flags. Each is set by a chained setter that returns this.
 */
package cn.com.fennovel.app.widgets.row;

import android.view.Gravity;

import cn.com.fennovel.app.R;

public class InsuranceRowDescriptor extends BaseRowDescriptor {
    public int iconResId;
    public String label;
    public String detailLabel;
    public boolean hasAction;
    public int detailLabelHint;
    public int gravity = Gravity.LEFT;
    public boolean required;
    public String otherLabel;
    /**
     * The colour fields hold colour resource ids, not colour values. The label and detail label
     * default to R.color.black and otherLabel to R.color.general_label_green.
     */
    public int labelColor = R.color.black;
    public int detailLabelColor = R.color.black;
    public int otherLabelColor = R.color.general_label_green;
    /**
     * Defaults to 0, since no background resource is given.
     */
    public int otherLabelBackground;


    public InsuranceRowDescriptor(int rowId) {
        super(rowId);
    }

    public InsuranceRowDescriptor iconResId(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    public InsuranceRowDescriptor label(String label) {
        this.label = label;
        return this;
    }

    public InsuranceRowDescriptor detailLabel(String detailLabel) {
        this.detailLabel = detailLabel;
        return this;
    }

    public InsuranceRowDescriptor detailLabelColor(int detailLabelColor) {
        this.detailLabelColor = detailLabelColor ;
        return this;
    }

    public InsuranceRowDescriptor labelColor(int labelColor) {
        this.labelColor = labelColor;
        return this;
    }


    public InsuranceRowDescriptor detailLabelHint(int detailLabelHint) {
        this.detailLabelHint = detailLabelHint;
        return this;
    }

    public InsuranceRowDescriptor otherLabelColor(int otherLabelColor) {
        this.otherLabelColor = otherLabelColor;
        return this;
    }

    public InsuranceRowDescriptor otherLabelBackground(int otherLabelBackground) {
        this.otherLabelBackground = otherLabelBackground;
        return this;
    }

    public InsuranceRowDescriptor hasAction(boolean hasAction) {
        this.hasAction = hasAction;
        return this;
    }

    public InsuranceRowDescriptor gravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public InsuranceRowDescriptor required(boolean required) {
        this.required = required;
        return this;
    }

    public InsuranceRowDescriptor otherLabel(String otherLabel) {
        this.otherLabel = otherLabel;
        return this;
    }
}
