package cn.com.fennovel.app.widgets.row;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.fennovel.app.R;

/**
 * Icon and label row, such as a menu entry; action rows show an arrow and report their rowId when
 * tapped.
 */
public class NormalRowView extends BaseRowView implements View.OnClickListener {
    private Context context;
    private ImageView mWidgetRowIconImg;
    private TextView mWidgetRowLabel;
    private ImageView mWidgetRowActionImg;

    private NormalRowDescriptor descriptor;

    public NormalRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initializeView();
    }

    public NormalRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initializeView();
    }

    public NormalRowView(Context context) {
        super(context);
        this.context = context;
        initializeView();
    }

    private void initializeView() {
        LayoutInflater.from(context).inflate(R.layout.widget_normal_row, this);

        mWidgetRowIconImg = (ImageView) findViewById(R.id.mWidgetRowIconImg);
        mWidgetRowLabel = (TextView) findViewById(R.id.mWidgetRowLabel);
        mWidgetRowActionImg = (ImageView) findViewById(R.id.mWidgetRowActionImg);
        mWidgetRowActionImg.setBackgroundResource(R.drawable.next);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onRowChanged(descriptor.rowId);
        }
    }

    @Override
    public void notifyDataChanged(String content) {

    }

    @Override
    public void notifyDataChanged(BaseRowDescriptor rowDescriptor) {
        descriptor = (NormalRowDescriptor) rowDescriptor;
        if (descriptor != null) {
            if (descriptor.iconResId > 0) {
                mWidgetRowIconImg.setBackgroundResource(descriptor.iconResId);
                mWidgetRowIconImg.setVisibility(VISIBLE);
            } else {
                mWidgetRowIconImg.setVisibility(GONE);
            }
            mWidgetRowLabel.setText(descriptor.label);

            if (descriptor.hasAction) {
                mWidgetRowActionImg.setVisibility(VISIBLE);
                setOnClickListener(this);
                setBackgroundResource(R.drawable.bg_row_selector);
            } else {
                mWidgetRowActionImg.setVisibility(GONE);
                setOnClickListener(null);
                setClickable(false);
                setBackgroundColor(Color.WHITE);
            }
        } else {
            setVisibility(GONE);
        }
    }
}
