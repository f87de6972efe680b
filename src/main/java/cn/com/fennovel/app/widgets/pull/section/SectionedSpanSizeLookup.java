package cn.com.fennovel.app.widgets.pull.section;

import android.support.v7.widget.GridLayoutManager;

/**
 * A section header takes the whole row of the grid and every item takes one span.
 */
public class SectionedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private BaseSectionAdapter adapter;
    private int spanCount;

    public SectionedSpanSizeLookup(BaseSectionAdapter adapter, int spanCount) {
        this.adapter = adapter;
        this.spanCount = spanCount;
    }

    @Override
    public int getSpanSize(int position) {
        return adapter.isSectionHeader(position) ? spanCount : 1;
    }
}
