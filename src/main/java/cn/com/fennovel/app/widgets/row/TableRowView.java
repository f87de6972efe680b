/*
 * Fills a fixed table layout with text from a TableRowDescriptor instead of creating cells. The
 * cell at 1-based row r and column c goes into the existing TextView whose id name is "mTable" + r
 * + "Row" + c + "Label", which is looked up by name at runtime. After the grid, it sets a fixed
 * tips text and a white background. A null descriptor hides the view, and the listener methods do
 * nothing.
 */
package cn.com.fennovel.app.widgets.row;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.fennovel.app.R;

import java.util.ArrayList;

public class TableRowView extends BaseRowView implements OnRowChangedListener {

    private Context context;
    private TableRowDescriptor descriptor;
    private float density;
    private int padding;

    public TableRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initializeView();
    }

    public TableRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initializeView();
    }

    public TableRowView(Context context) {
        super(context);
        this.context = context;
        initializeView();
    }

    private void initializeView() {

        LayoutInflater.from(context).inflate(R.layout.widget_table_row, this);
        density = context.getResources().getDisplayMetrics().density;
        padding = (int) (10f * density);

        setOrientation(VERTICAL);
    }

    @Override
    public void notifyDataChanged(String content) {

    }

    @Override
    public void notifyDataChanged(BaseRowDescriptor baseDescriptor) {

        setPadding(0, 0, 0, 0);
        descriptor = (TableRowDescriptor) baseDescriptor;
        if (descriptor != null) {

            String pkgName = getContext().getPackageName();

            // The loops are 1-based because the id names start at 1. For example, the second cell
            // of the first row goes to mTable1Row2Label.
            for(int r = 1; r <= descriptor.table.size(); r++) {

                ArrayList<TableRowDescriptor.TableCell> row = descriptor.table.get(r-1);

                for(int c = 1; c <= row.size(); c++) {

                    TableRowDescriptor.TableCell cell = row.get(c - 1);
                    // The grid must fit the layout: a name with no matching id resolves to 0, and
                    // no view is found for it, so setText fails.
                    int id = getResources().getIdentifier("mTable" + r + "Row" + c + "Label", "id", pkgName);

                    TextView t = (TextView) findViewById(id);
                    t.setText(cell.label);
                    // cell.labelColor is a resource id and is resolved to a color here.
                    t.setTextColor(getResources().getColor(cell.labelColor));
                }
            }
            // The tips text is the same for every descriptor.
            TextView t = (TextView) findViewById(R.id.mTableTips);
            t.setText("最惠价格：实缴价格扣除年底最大返现");

            setBackgroundColor(Color.WHITE);
        }
        else {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void onRowChanged(int rowId) {

    }

    @Override
    public void onRowChanged(int rowId, String content) {

    }
}
