package cn.com.fennovel.app.widgets.row;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Base of every row view: binds a BaseRowDescriptor and reports taps and edits to its listener.
 */
public abstract class BaseRowView extends LinearLayout {
    protected OnRowChangedListener listener;

    public BaseRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BaseRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRowView(Context context) {
        super(context);
    }

    public void setOnRowChangedListener(OnRowChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Partial update of a bound row, for example the detail text or an image URI.
     */
    public abstract void notifyDataChanged(String content);

    public abstract void notifyDataChanged(BaseRowDescriptor descriptor);

    public String getContent() {
        return null;
    }
}
