/*
 * Holds a grid of text cells as a list of rows, each row a list of cells with a label and a color.
 * The constructor starts with an empty grid, and table() replaces it.
 */
package cn.com.fennovel.app.widgets.row;

import java.util.ArrayList;

public class TableRowDescriptor extends BaseRowDescriptor {
    public static class TableCell {
        public String label;
        /**
         * Color resource id, resolved through getColor by the table view, not an ARGB value.
         */
        public int labelColor;

        public TableCell(String label, int labelColor) {
            this.label = label;
            this.labelColor = labelColor;
        }
    }

    public ArrayList<ArrayList<TableCell>> table;

    public TableRowDescriptor(int rowId) {
        super(rowId);
        table = new ArrayList<>();
    }

    public TableRowDescriptor table(ArrayList<ArrayList<TableCell>> table) {
        this.table = table;
        return this;
    }
}
