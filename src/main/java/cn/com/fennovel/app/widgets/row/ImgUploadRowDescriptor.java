/*
 * Describes an image upload row with a label, a required flag, an optional sample image resource
 * and the loader's DisplayImageOptions. imgRes holds the image URI string handed to ImageLoader.
 * Setters return this for chaining.
 */
package cn.com.fennovel.app.widgets.row;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImgUploadRowDescriptor extends BaseRowDescriptor {
    public String label;
    public String imgRes;
    /**
     * 0 hides the sample image.
     */
    public int sampleImgResId;
    /**
     * null makes ImgUploadRowView give the upload view an add icon background and skip loading
     * when imgRes is blank.
     */
    public DisplayImageOptions displayOptions;
    public boolean required;

    public ImgUploadRowDescriptor(int rowId) {
        super(rowId);
    }

    public ImgUploadRowDescriptor sampleImgResId(int res) {
        sampleImgResId = res;
        return this;
    }

    public ImgUploadRowDescriptor imgRes(String imgRes) {
        this.imgRes = imgRes;
        return this;
    }

    public ImgUploadRowDescriptor label(String label) {
        this.label = label;
        return this;
    }

    public ImgUploadRowDescriptor required(boolean v) {
        this.required = v;
        return this;
    }

    public ImgUploadRowDescriptor displayOptions(DisplayImageOptions options) {
        displayOptions = options;
        return this;
    }
}
