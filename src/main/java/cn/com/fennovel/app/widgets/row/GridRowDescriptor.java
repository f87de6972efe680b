/*
 * Describes a grid row as an ordered list of cells, where a cell's index in cells picks the
 * mTableCell<i> views that GridRowView fills. The constructor used fixes the type. Image cells
 * (type 0) carry a content tag and a selected-state background. Label cells (type 1) carry a
 * label, a detail label and a detail colour resource id.
 */
package cn.com.fennovel.app.widgets.row;

import java.util.ArrayList;

public class GridRowDescriptor extends BaseRowDescriptor {
    public static class GridCell {
        public int id;
        public int resId;
        public int type;
        public String label;
        public String detailLabel;
        public int detailLabelColor;

        public String content;
        public int selectResId;

        public GridCell(int id, int resId, int selectResId, String content) {
            this.id = id;
            this.resId = resId;
            this.selectResId = selectResId;
            this.content = content;
            this.type = 0;
        }

        public GridCell(int id, int resId, String label, String detailLabel, int detailLabelColor) {
            this.id = id;
            this.resId = resId;
            this.label = label;
            this.detailLabel = detailLabel;
            this.detailLabelColor = detailLabelColor;
            this.type = 1;
        }
    }

    public ArrayList<GridCell> cells = new ArrayList<>();

    public GridRowDescriptor(int rowId) {
        super(rowId);
    }

    public void addTableCell(GridCell cell) {
        cells.add(cell);
    }
}
