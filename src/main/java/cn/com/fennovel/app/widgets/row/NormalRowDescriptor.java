package cn.com.fennovel.app.widgets.row;

/**
 * Row with an icon and a label only, such as a menu entry or a section header.
 */
public class NormalRowDescriptor extends BaseRowDescriptor {
    /**
     * Zero or below hides the icon.
     */
    public int iconResId;
    public String label;
    public boolean hasAction;

    public NormalRowDescriptor(int rowId) {
        super(rowId);
    }

    public NormalRowDescriptor iconResId(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    public NormalRowDescriptor label(String label) {
        this.label = label;
        return this;
    }

    public NormalRowDescriptor hasAction(boolean hasAction) {
        this.hasAction = hasAction;
        return this;
    }
}
