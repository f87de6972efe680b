package cn.com.fennovel.app.widgets.row;

/**
 * Row with an icon and a label only, such as a menu entry or a section header: a LinkRowDescriptor
 * without detail, drawn by OneRowView, whose label setter returns this type for the callers that
 * keep the chained descriptor as a NormalRowDescriptor.
 */
public class NormalRowDescriptor extends LinkRowDescriptor {

    public NormalRowDescriptor(int rowId) {
        super(rowId);
    }

    @Override
    public NormalRowDescriptor label(String label) {
        super.label(label);
        return this;
    }
}
