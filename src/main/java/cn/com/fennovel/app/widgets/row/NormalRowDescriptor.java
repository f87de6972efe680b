package cn.com.fennovel.app.widgets.row;

/**
 * Row with an icon and a label only, such as a menu entry or a section header: a LinkRowDescriptor
 * without detail, drawn by OneRowView, whose setters return this type so calls can be chained.
 */
public class NormalRowDescriptor extends LinkRowDescriptor {

    public NormalRowDescriptor(int rowId) {
        super(rowId);
    }

    @Override
    public NormalRowDescriptor iconResId(int iconResId) {
        super.iconResId(iconResId);
        return this;
    }

    @Override
    public NormalRowDescriptor label(String label) {
        super.label(label);
        return this;
    }

    @Override
    public NormalRowDescriptor hasAction(boolean hasAction) {
        super.hasAction(hasAction);
        return this;
    }
}
