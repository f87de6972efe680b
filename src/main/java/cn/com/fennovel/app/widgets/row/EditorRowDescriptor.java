/*
 * Describes an editor row for EditorRowView; each setter stores one field and returns this, so a
 * row is built in one chained expression. The defaults matter: gravity is left, removable is true,
 * required and notify are false, and inputType is -1, which EditorRowView reads as keeping the
 * EditText's own input type.
 */
package cn.com.fennovel.app.widgets.row;

import android.view.Gravity;

public class EditorRowDescriptor extends BaseRowDescriptor {
    public int iconResId;
    public String label;
    public String detailLabel;
    /**
     * EditorRowView makes the field editable only when this is true and rowId is positive;
     * otherwise the row is read-only.
     */
    public boolean hasAction;
    /**
     * String resource id passed to setHint; 0 sets no hint.
     */
    public int detailLabelHint;
    public int gravity = Gravity.LEFT;
    public boolean removable = true;
    public boolean required = false;
    /**
     * When true, every text change is reported to the listener, not just a change found when the
     * field loses focus.
     */
    public boolean notify = false;

    // 输入类型
    public int inputType = -1;

    public EditorRowDescriptor(int rowId) {
        super(rowId);
    }

    public EditorRowDescriptor iconResId(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    public EditorRowDescriptor label(String label) {
        this.label = label;
        return this;
    }

    public EditorRowDescriptor detailLabel(String detailLabel) {
        this.detailLabel = detailLabel;
        return this;
    }

    public EditorRowDescriptor detailLabelHint(int detailLabelHint) {
        this.detailLabelHint = detailLabelHint;
        return this;
    }

    public EditorRowDescriptor hasAction(boolean hasAction) {
        this.hasAction = hasAction;
        return this;
    }

    public EditorRowDescriptor gravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public EditorRowDescriptor removable(boolean v) {
        this.removable = v;
        return this;
    }

    public EditorRowDescriptor required(boolean v) {
        this.required = v;
        return this;
    }

    public EditorRowDescriptor notify(boolean v) {
        this.notify = v;
        return this;
    }

    public EditorRowDescriptor inputType(int v) {
        this.inputType = v;
        return this;
    }
}
