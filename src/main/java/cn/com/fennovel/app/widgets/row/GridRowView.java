/*
 * Fills a fixed grid layout from a GridRowDescriptor and makes it a single-choice picker. Binding
 * walks the cells by index, finds each cell's views by resource-name lookup and shows them. It
 * then either wires the cell's image for clicks or sets its label texts. A click moves the
 * selection highlight from the view picked before to the clicked one, and reports that view's tag,
 * which is the cell's content, to the listener with the row's rowId.
 */
package cn.com.fennovel.app.widgets.row;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.fennovel.app.R;

public class GridRowView extends BaseRowView implements View.OnClickListener, OnRowChangedListener {
    private static final int ID_PREFIX = 100000;
    private float density;
    private int padding;
    private Context context;
    private GridRowDescriptor descriptor;
    /**
     * One highlight is shared by every image cell and set while binding, so the last image cell's
     * selectResId applies to all of them. For example, cells 0 and 2 with selectResIds A and B
     * both highlight with B.
     */
    private int selectResId;
    /**
     * The image view highlighted last, kept so the next click can clear its background; null until
     * the first click.
     */
    private View currentView;

    public GridRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initializeView();
    }

    public GridRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initializeView();
    }

    public GridRowView(Context context) {
        super(context);
        this.context = context;
        initializeView();
    }

    private void initializeView() {
        LayoutInflater.from(context).inflate(R.layout.widget_grid_row, this);
        density = context.getResources().getDisplayMetrics().density;
        padding = (int) (10 * density);

        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void onClick(View view) {
        // Without a listener, clicks neither highlight a view nor report anything.
        if (listener != null) {
            if (currentView != null) {
                currentView.setBackgroundDrawable(null);
            }
            view.setBackgroundResource(selectResId);
            currentView = view;
            listener.onRowChanged(descriptor.rowId, (String) view.getTag());
        }
    }

    @Override
    public void onRowChanged(int rowId) {

    }

    @Override
    public void onRowChanged(int rowId, String content) {
    }

    @Override
    public void notifyDataChanged(String message) {

    }

    @Override
    public void notifyDataChanged(BaseRowDescriptor rowDescriptor) {
        setPadding(0, 0, 0, 0);
        descriptor = (GridRowDescriptor) rowDescriptor;
        if (descriptor != null) {

            String pkgName = getContext().getPackageName();
            // Cell i uses the views named mTableCell<i>, mTableCellImg<i>, mTableCellLabel<i> and
            // mTableCellDetailLabel<i>, so the inflated layout must define these ids for every
            // index in cells.
            for (int i = 0; i < descriptor.cells.size(); i++) {
                GridRowDescriptor.GridCell cell = descriptor.cells.get(i);
                int identify = getResources().getIdentifier(
                        "mTableCell" + i, "id", pkgName);
                View cellView = findViewById(identify);
                cellView.setVisibility(View.VISIBLE);

                cellView.setBackgroundResource(cell.resId);
                if (cell.type == 0) {
                    identify = getResources().getIdentifier("mTableCellImg"
                            + i, "id", pkgName);
                    View img = findViewById(identify);
                    img.setTag(cell.content);
                    img.setOnClickListener(this);
                    selectResId = cell.selectResId;
                } else {
                    identify = getResources().getIdentifier(
                            "mTableCellLabel" + i, "id", pkgName);
                    TextView tv = (TextView) findViewById(identify);
                    tv.setText(cell.label);

                    identify = getResources().getIdentifier(
                            "mTableCellDetailLabel" + i, "id", pkgName);
                    TextView dv = (TextView) findViewById(identify);
                    dv.setText(cell.detailLabel);
                    // detailLabelColor is a colour resource id; 0 keeps the layout's text colour.
                    if (cell.detailLabelColor > 0) {
                        dv.setTextColor(getResources().getColor(
                                cell.detailLabelColor));
                    }
                }
            }
            setBackgroundColor(Color.WHITE);
        } else {
            // A null descriptor hides the row.
            setVisibility(GONE);
        }
    }
}
