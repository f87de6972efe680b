package cn.com.fennovel.app.widgets.pull.section;

import android.view.View;

import cn.com.fennovel.app.widgets.pull.BaseViewHolder;

/**
 * Holder for header and item rows of a sectioned list. The position passed to onItemClick counts
 * header rows too.
 */
public abstract class BaseSectionViewHolder<T> extends BaseViewHolder<T> {

    public BaseSectionViewHolder(View itemView) {
        super(itemView);
    }
}
