/*
 * Callback through which rows report a change by row id, optionally with text content.
 */
package cn.com.fennovel.app.widgets.row;

public interface OnRowChangedListener {

    void onRowChanged(int rowId);

    void onRowChanged(int rowId, String content);
}
