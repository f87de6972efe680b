/*
 * Configures a text-entry row with a verify button: label, optional icon, current text, hint,
 * gravity and behavior flags. Each is set through a chained setter that returns this.
 */
package cn.com.fennovel.app.widgets.row;

import android.view.Gravity;

public class VerifyRowDescriptor extends BaseRowDescriptor {

    /**
     * Shown only when greater than 0.
     */
    public int iconResId;
    public String label;
    public String detailLabel;
    /**
     * String resource id for the hint, applied only when greater than 0.
     */
    public int detailLabelHint;
    public boolean hasAction;
    public int gravity = Gravity.LEFT;
    /**
     * The clear icon can appear only when this is true and hasAction is also true.
     */
    public boolean removable = true;
    public boolean required = false;
    /**
     * When true on an editable row, every edit is reported right away, not only when the field
     * loses focus.
     */
    public boolean notify = false;

    public VerifyRowDescriptor(int rowId) {
        super(rowId);
    }

    public VerifyRowDescriptor iconResId(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    public VerifyRowDescriptor label(String label) {
        this.label = label;
        return this;
    }

    public VerifyRowDescriptor detailLabel(String detailLabel) {
        this.detailLabel = detailLabel;
        return this;
    }

    public VerifyRowDescriptor detailLabelHint(int detailLabelHint) {
        this.detailLabelHint = detailLabelHint;
        return this;
    }

    public VerifyRowDescriptor hasAction(boolean hasAction) {
        this.hasAction = hasAction;
        return this;
    }

    public VerifyRowDescriptor gravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public VerifyRowDescriptor removable(boolean removable) {
        this.removable = removable;
        return this;
    }

    public VerifyRowDescriptor required(boolean required) {
        this.required = required;
        return this;
    }

    public VerifyRowDescriptor notify(boolean notify) {
        this.notify = notify;
        return this;
    }
}
