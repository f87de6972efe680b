/*
 * Holds what a social row shows: an icon resource id, a label and whether the row takes an action.
 * Each setter returns the descriptor, so calls can be chained.
 */
package cn.com.fennovel.app.widgets.row;

public class SocialRowDescriptor extends BaseRowDescriptor {

    public int iconResId;
    public String label;
    public boolean hasAction;

    public SocialRowDescriptor(int rowId) {
        super(rowId);
    }

    public SocialRowDescriptor iconResId(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    public SocialRowDescriptor label(String label) {
        this.label = label;
        return this;
    }

    public SocialRowDescriptor hasAction(boolean hasAction) {
        this.hasAction = hasAction;
        return this;
    }
}
