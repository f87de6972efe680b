/*
 * Groups several OneRowDescriptor entries under one rowId, with a title, gravity, a line flag and
 * label colours; setters return this for chaining.
 */
package cn.com.fennovel.app.widgets.row;

import android.view.Gravity;

import cn.com.fennovel.app.R;

import java.util.ArrayList;

public class MultiRowDescriptor extends BaseRowDescriptor {

    /**
     * Stays null until the first addRow, so a descriptor with no rows added has rows == null
     * rather than an empty list.
     */
    public ArrayList<OneRowDescriptor> rows;
    public String title;
    public int gravity = Gravity.LEFT;
    public boolean hasLine;
    /**
     * Colour resource ids, both R.color.black by default.
     */
    public int labelColor = R.color.black;
    public int detailLabelColor = R.color.black;

    public MultiRowDescriptor(int rowId) {
        super(rowId);
    }

    public MultiRowDescriptor addRow(OneRowDescriptor descriptor) {
        if (rows == null) {
            rows = new ArrayList<>();
        }
        rows.add(descriptor);

        return this;
    }

    public MultiRowDescriptor title(String title) {
        this.title = title;
        return this;
    }

    public MultiRowDescriptor hasLine(boolean hasLine) {
        this.hasLine = hasLine;
        return this;
    }

    public MultiRowDescriptor detailLabelColor(int detailLabelColor) {
        this.detailLabelColor = detailLabelColor ;
        return this;
    }

    public MultiRowDescriptor labelColor(int labelColor) {
        this.labelColor = labelColor;
        return this;
    }

    public MultiRowDescriptor gravity(int gravity) {
        this.gravity = gravity;
        return this;
    }
}
