/*
 * Base for row descriptors; holds the rowId that row views pass back to their listener in
 * onRowChanged.
 */
package cn.com.fennovel.app.widgets.row;

public abstract class BaseRowDescriptor {
    public int rowId = -1;

    public BaseRowDescriptor(int rowId) {
        this.rowId = rowId;
    }
}
