/*
 * Each setter override calls the LinkRowDescriptor setter of the same name and then returns this.
 * That narrows the return type, so a chain such as new
 * OneRowDescriptor(id).label(a).detailLabel(b).hasAction(true) stays a OneRowDescriptor from start
 * to end. All values live in the inherited fields, which OneRowView reads.
 */
package cn.com.fennovel.app.widgets.row;

import cn.com.fennovel.app.R;

/**
 * Configuration for a OneRowView: a LinkRowDescriptor whose setters return this type so calls can
 * be chained, with the detail label in general_label_grey by default.
 */
public class OneRowDescriptor extends LinkRowDescriptor {

    public OneRowDescriptor(int rowId) {
        super(rowId);
        // This is assigned after super, so it replaces any colour the parent constructor set; a
        // later detailLabelColor call still overrides it.
        detailLabelColor = R.color.general_label_grey;
    }

    @Override
    public OneRowDescriptor iconResId(int iconResId) {
        super.iconResId(iconResId);
        return this;
    }

    @Override
    public OneRowDescriptor label(String label) {
        super.label(label);
        return this;
    }

    @Override
    public OneRowDescriptor detailLabel(String detailLabel) {
        super.detailLabel(detailLabel);
        return this;
    }

    @Override
    public OneRowDescriptor detailLabelColor(int detailLabelColor) {
        super.detailLabelColor(detailLabelColor);
        return this;
    }

    /**
     * OneRowView treats a value above zero as a string resource for the hint, and clears the hint
     * otherwise.
     */
    @Override
    public OneRowDescriptor detailLabelHint(int detailLabelHint) {
        super.detailLabelHint(detailLabelHint);
        return this;
    }

    @Override
    public OneRowDescriptor hasAction(boolean hasAction) {
        super.hasAction(hasAction);
        return this;
    }

    /**
     * OneRowView ORs Gravity.CENTER_VERTICAL into this value when it binds.
     */
    @Override
    public OneRowDescriptor gravity(int gravity) {
        super.gravity(gravity);
        return this;
    }

    @Override
    public OneRowDescriptor required(boolean required) {
        super.required(required);
        return this;
    }
}
