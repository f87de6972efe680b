package cn.com.fennovel.app.widgets.row;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Vertical stack of GroupViews, one per GroupDescriptor in list order, with a gap above every
 * group but the first (and above the first too with hasPaddingTop).
 */
public class ContainerView extends LinearLayout {
    private Context context;
    private ArrayList<GroupDescriptor> groupDescriptors;
    private OnRowChangedListener listener;
    private ArrayList<GroupView> groupViews = new ArrayList<>();
    private boolean hasPaddingTop;

    public ContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initializeView();
    }

    public ContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initializeView();
    }

    public ContainerView(Context context) {
        super(context);
        this.context = context;
        initializeView();
    }

    private void initializeView() {
        setOrientation(VERTICAL);
    }

    public void initializeData(ArrayList<GroupDescriptor> groupDescriptors, OnRowChangedListener listener) {
        this.groupDescriptors = groupDescriptors;
        this.listener = listener;
    }

    /**
     * Takes effect on the next notifyDataChanged, so it may be called before initializeData.
     */
    public void hasPaddingTop(boolean hasPaddingTop) {
        this.hasPaddingTop = hasPaddingTop;
    }

    /**
     * Rebuilds every group from the list given to initializeData.
     */
    public void notifyDataChanged() {
        removeAllViews();
        groupViews.clear();

        for (int i = 0; i < groupDescriptors.size(); i++) {
            GroupView groupView = new GroupView(context);
            groupView.initializeData(groupDescriptors.get(i), listener);
            groupView.hasPaddingTop(i > 0 || hasPaddingTop);
            groupView.notifyDataChanged();
            addView(groupView);
            groupViews.add(groupView);
        }
    }

    /**
     * Partial update of the first row with this rowId in any group; an unknown id does nothing.
     */
    public void notifyDataChanged(int rowId, String content) {
        for (GroupView groupView : groupViews) {
            if (groupView.indexOfRow(rowId) >= 0) {
                groupView.notifyDataChanged(rowId, content);
                return;
            }
        }
    }

    /**
     * Replaces the descriptor of the first row with this rowId in its group and rebinds the row;
     * an unknown id does nothing.
     */
    public void notifyDataChanged(int rowId, BaseRowDescriptor descriptor) {
        for (GroupView groupView : groupViews) {
            if (groupView.indexOfRow(rowId) >= 0) {
                groupView.notifyDataChanged(rowId, descriptor);
                return;
            }
        }
    }
}
