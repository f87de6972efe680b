/*
 * Shows one image in a full-screen dialog, loading a URL or local path through the shared
 * ImageLoader, or setting a drawable resource directly. Tapping the image closes the dialog. The
 * remove button, shown only when setUpImage is asked to allow it, closes the dialog and then tells
 * the registered OnImageOperateListener.
 */
package cn.com.fennovel.app.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;

import cn.com.fennovel.app.R;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageDetailDialog extends Dialog implements
        View.OnClickListener {

    private ImageView mDetailImg;
    private ImageView mRemoveImg;
    private OnImageOperateListener listener;

    public ImageDetailDialog(Context context) {
        super(context, R.style.FullScreenDialogStyle);
        // The content view must be set before the findViewById calls below, since both image views
        // come from this layout.
        setContentView(R.layout.dialog_image_detail);
        setCanceledOnTouchOutside(true);
        mDetailImg = (ImageView) findViewById(R.id.mDetailImg);
        mDetailImg.setOnClickListener(this);
        mRemoveImg = (ImageView) findViewById(R.id.mRemoveImg);
        mRemoveImg.setOnClickListener(this);
    }

    public void setUpImage(String path, boolean operate) {
        // Only strings URLUtil accepts as http or https URLs are loaded as-is. Anything else is
        // treated as a local path and given a file scheme prefix.
        if (URLUtil.isNetworkUrl(path)) {
            ImageLoader.getInstance().displayImage(path, mDetailImg);
        } else {
            ImageLoader.getInstance().displayImage("file:///" + path, mDetailImg);
        }

        // With operate false the remove button is GONE, so it takes no space and cannot be
        // clicked.
        if (operate) {
            mRemoveImg.setVisibility(View.VISIBLE);
        } else {
            mRemoveImg.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves the remove button's visibility as it was set by an earlier call or by the layout.
     */
    public void setUpImage(int resId) {
        mDetailImg.setImageResource(resId);
    }

    public void setOnImageOperateListener(OnImageOperateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mDetailImg:
                dismiss();
                break;
            case R.id.mRemoveImg:
                dismiss();
                listener.onImageRemoved();
                break;

            default:
                break;
        }
    }

    public interface OnImageOperateListener {

        void onImageRemoved();
    }

}
