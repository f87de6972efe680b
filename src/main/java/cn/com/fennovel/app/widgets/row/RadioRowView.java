package cn.com.fennovel.app.widgets.row;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.com.fennovel.app.R;

/**
 * One choice of a RadioGroupRowView. A tap on an unchecked row checks it and reports its rowId;
 * unchecking the previous choice is left to the group, which sends "false".
 */
public class RadioRowView extends ToggleRowView {

    public RadioRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RadioRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadioRowView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_radio_row;
    }

    @Override
    public void onClick(View view) {
        if (!descriptor.isChecked) {
            super.onClick(view);
        }
    }
}
