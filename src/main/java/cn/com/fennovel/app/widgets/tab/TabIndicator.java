package cn.com.fennovel.app.widgets.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.fennovel.app.R;

import java.util.ArrayList;

/**
 * Bottom tab bar. Each tab is an icon over a label sharing the row equally; the current tab's
 * views are selected, so selector icons show their selected state.
 */
public class TabIndicator extends LinearLayout implements View.OnClickListener {

    private OnTabClickListener listener;

    public TabIndicator(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public TabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public TabIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces any earlier tabs. No tab is selected until setCurrentTab is called.
     */
    public void initializeData(ArrayList<Tab> tabs) {
        removeAllViews();
        int[][] states = new int[][]{{android.R.attr.state_selected}, {}};
        int[] colors = new int[]{getResources().getColor(R.color.my_blue),
                getResources().getColor(R.color.general_label_grey)};
        ColorStateList labelColor = new ColorStateList(states, colors);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < tabs.size(); i++) {
            Tab tab = tabs.get(i);
            View item = inflater.inflate(R.layout.widget_tab_item, this, false);
            ImageView icon = (ImageView) item.findViewById(R.id.mTabItemIcon);
            TextView label = (TextView) item.findViewById(R.id.mTabItemLabel);
            icon.setImageResource(tab.getIconResId());
            label.setText(tab.getLabelResId());
            label.setTextColor(labelColor);
            item.setTag(i);
            item.setOnClickListener(this);
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            addView(item, params);
        }
    }

    /**
     * Selects the tab and tells the listener.
     */
    public void setCurrentTab(int index) {
        setCurrentTab(index, true);
    }

    /**
     * Selects the tab; the listener is told only when notify is true.
     */
    public void setCurrentTab(int index, boolean notify) {
        for (int i = 0; i < getChildCount(); i++) {
            // setSelected reaches the icon and the label too.
            getChildAt(i).setSelected(i == index);
        }
        if (notify && listener != null) {
            listener.onTabClick(index);
        }
    }

    @Override
    public void onClick(View v) {
        setCurrentTab((Integer) v.getTag());
    }

    public interface OnTabClickListener {
        void onTabClick(int index);
    }
}
