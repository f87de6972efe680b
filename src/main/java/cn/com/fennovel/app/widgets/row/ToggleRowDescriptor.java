package cn.com.fennovel.app.widgets.row;

/**
 * Labelled on/off row, shown as a switch by ToggleRowView and as a radio by RadioRowView.
 */
public class ToggleRowDescriptor extends BaseRowDescriptor {
    /**
     * Zero or below hides the icon.
     */
    public int iconResId;
    public String label;
    public boolean isChecked;

    public ToggleRowDescriptor(int rowId) {
        super(rowId);
    }

    public ToggleRowDescriptor iconResId(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    public ToggleRowDescriptor label(String label) {
        this.label = label;
        return this;
    }

    public ToggleRowDescriptor isChecked(boolean isChecked) {
        this.isChecked = isChecked;
        return this;
    }
}
