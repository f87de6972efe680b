/*
 * Describes a button row by its rowId and label; label returns this so that settings can be
 * chained.
 */
package cn.com.fennovel.app.widgets.row;

public class ButtonRowDescriptor extends BaseRowDescriptor {
    public String label;

    public ButtonRowDescriptor(int rowId) {
        super(rowId);
    }

    public ButtonRowDescriptor label(String label) {
        this.label = label;
        return this;
    }
}
