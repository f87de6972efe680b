/*
 * Shows an image upload row. Binding an ImgUploadRowDescriptor sets the label, the required star
 * and an optional sample image, then loads the current image through ImageLoader's shared
 * instance. Clicks on the row, the uploaded image and the sample image report to the listener with
 * the row's rowId and the clicked view's id as a string. When a new image is picked,
 * notifyDataChanged(String) stores its URI in the bound descriptor and shows it, or clears the
 * view for a blank URI, so it needs an earlier bind.
 */
package cn.com.fennovel.app.widgets.row;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.utils.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ImgUploadRowView extends BaseRowView implements View.OnClickListener {
    private Context context;
    private TextView mWidgetRowLabel;

    private ImgUploadRowDescriptor descriptor;
    private ImageView mWidgetRowActionImg;
    private ImageView mWidgetRowUploadImg;
    private ImageView mWidgetRowSampleImg;

    public ImgUploadRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initializeView();
    }

    public ImgUploadRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initializeView();
    }

    public ImgUploadRowView(Context context) {
        super(context);
        this.context = context;
        initializeView();
    }

    private void initializeView() {
        LayoutInflater.from(context).inflate(R.layout.widget_img_upload_row, this);

        mWidgetRowLabel = (TextView) findViewById(R.id.mWidgetRowLabel);
        mWidgetRowActionImg = (ImageView) findViewById(R.id.mWidgetRowActionImg);
        // The action arrow is set once here, and binding never changes it.
        mWidgetRowActionImg.setBackgroundResource(R.drawable.next);

        mWidgetRowUploadImg = (ImageView) findViewById(R.id.mWidgetRowUploadImg);
        mWidgetRowSampleImg = (ImageView) findViewById(R.id.mWidgetRowSampleImg);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // view.getId() lets the listener tell the upload image, the sample image and the row
            // itself apart.
            listener.onRowChanged(descriptor.rowId, String.valueOf(view.getId()));
        }
    }

    @Override
    public void notifyDataChanged(String content) {
        // imgRes is updated before loading, so a later rebind with the same descriptor shows the
        // new image too.
        descriptor.imgRes = content;
        if (Utils.isBlank(content)) {
            mWidgetRowUploadImg.setImageDrawable(null);
        }else {
            ImageLoader.getInstance().displayImage(content, mWidgetRowUploadImg, descriptor.displayOptions);
        }
    }

    @Override
    public void notifyDataChanged(BaseRowDescriptor rowDescriptor) {
        descriptor = (ImgUploadRowDescriptor) rowDescriptor;
        if (descriptor != null) {
            mWidgetRowLabel.setText(descriptor.label);
            if (descriptor.required) {
                mWidgetRowLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_xing, 0);
                mWidgetRowLabel.setCompoundDrawablePadding(5);
            }
            if (descriptor.sampleImgResId > 0) {
                mWidgetRowSampleImg.setBackgroundResource(descriptor.sampleImgResId);
                mWidgetRowSampleImg.setVisibility(VISIBLE);
            } else {
                mWidgetRowSampleImg.setVisibility(GONE);
            }

            // Without display options, the upload view gets the add icon as its background, behind
            // any image that is loaded.
            if (descriptor.displayOptions == null) {
                mWidgetRowUploadImg.setBackgroundResource(R.drawable.ico_add);
            }

            // Display options also apply to a blank imgRes (their empty-uri image); without them a
            // blank imgRes leaves whatever image the view already shows.
            if (!Utils.isBlank(descriptor.imgRes) || descriptor.displayOptions != null) {
                ImageLoader.getInstance().displayImage(descriptor.imgRes, mWidgetRowUploadImg, descriptor.displayOptions);
            }
            mWidgetRowUploadImg.setOnClickListener(this);
            mWidgetRowSampleImg.setOnClickListener(this);
            setOnClickListener(this);
            setBackgroundResource(R.drawable.bg_row_selector);
        } else {
            setVisibility(GONE);
        }
    }
}
