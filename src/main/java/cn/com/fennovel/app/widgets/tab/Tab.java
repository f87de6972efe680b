package cn.com.fennovel.app.widgets.tab;

import cn.com.fennovel.app.core.BaseFragment;

/**
 * One tab of the home screen: a selector icon, a label and the fragment the tab shows.
 */
public class Tab {

    private int iconResId;
    private int labelResId;
    private Class<? extends BaseFragment> fragment;

    public Tab(int iconResId, int labelResId, int menuResId, Class<? extends BaseFragment> fragment) {
        this.iconResId = iconResId;
        this.labelResId = labelResId;
        this.fragment = fragment;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getLabelResId() {
        return labelResId;
    }

    public Class<? extends BaseFragment> getFragment() {
        return fragment;
    }
}
