package cn.com.fennovel.app.widgets.pull;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * Draws the given drawable under each row of a vertical list. The drawable's intrinsic height is
 * the divider's height.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int drawableId) {
        super(context, VERTICAL);
        setDrawable(ContextCompat.getDrawable(context, drawableId));
    }
}
