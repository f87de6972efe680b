/*
 * Row view holding a single inflated button. notifyDataChanged binds a ButtonRowDescriptor's
 * label, and a tap forwards the bound rowId through the one-argument onRowChanged.
 */
package cn.com.fennovel.app.widgets.row;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import cn.com.fennovel.app.R;

/**
 * Row holding one button that reports the rowId when tapped.
 */
public class ButtonRowView extends BaseRowView implements View.OnClickListener {
    private Context context;
    private Button mWidgetRowBtn;

    private ButtonRowDescriptor descriptor;

    public ButtonRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initializeView();
    }

    public ButtonRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initializeView();
    }

    public ButtonRowView(Context context) {
        super(context);
        this.context = context;
        initializeView();
    }

    private void initializeView() {
        LayoutInflater.from(context).inflate(R.layout.widget_button_row, this);

        mWidgetRowBtn = (Button) findViewById(R.id.mWidgetRowBtn);
        mWidgetRowBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // descriptor comes from notifyDataChanged, which GroupView calls before it adds the
            // row.
            listener.onRowChanged(descriptor.rowId);
        }
    }

    @Override
    public void notifyDataChanged(String content) {

    }

    @Override
    public void notifyDataChanged(BaseRowDescriptor rowDescriptor) {
        // The cast requires a ButtonRowDescriptor. A null descriptor hides the row instead of
        // binding it.
        descriptor = (ButtonRowDescriptor) rowDescriptor;
        if (descriptor != null) {
            mWidgetRowBtn.setText(descriptor.label);
            setBackgroundColor(Color.WHITE);
        } else {
            setVisibility(GONE);
        }
    }
}
