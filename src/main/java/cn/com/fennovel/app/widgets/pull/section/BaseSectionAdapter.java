/*
 * Base RecyclerView adapter for sectioned lists, whose subclasses tell header positions apart from
 * item positions.
 */
package cn.com.fennovel.app.widgets.pull.section;

import android.support.v7.widget.RecyclerView;

public abstract class BaseSectionAdapter<T> extends RecyclerView.Adapter<BaseSectionViewHolder> {
    public abstract boolean isSectionHeader(int position);
}
