package cn.com.fennovel.app.timewheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A scrolling wheel of items, the view that OnWheelChangedListener and OnWheelScrollListener
 * report on.
 */
public class WheelView extends View {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
