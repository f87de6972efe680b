/*
 * Shows and uploads the user's driving licence image. On view creation it takes the stored licence
 * reference from the user cached in PubCache and loads it either from its URL or from a local
 * file. A tap on the upload slot opens a detail dialog if an image is set, or else asks for camera
 * or gallery. The picked image returns through onActivityResult to handleImg, which copies it,
 * shows it and posts it to the server as base64. The cached user gets the new path only after a
 * successful response, so screen and cache may disagree until then.
 */
package cn.com.fennovel.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.core.BasePageFragment;
import cn.com.fennovel.app.model.MoreInfo;
import cn.com.fennovel.app.model.User;
import cn.com.fennovel.app.utils.FileUtils;
import cn.com.fennovel.app.utils.IOUtilities;
import cn.com.fennovel.app.utils.L;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.utils.Utils;
import cn.com.fennovel.app.widgets.dialog.ImageDetailDialog;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.HashMap;

import retrofit.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AssessmentDriveExperienceFragment extends BasePageFragment implements View.OnClickListener {
    /**
     * The two codes just have to be distinct, letting onActivityResult tell a gallery result from
     * a camera result.
     */
    private static final int REQUEST_CODE_CHOOSE_FROM_LOCAL = 101;
    private static final int REQUEST_CODE_CHOOSE_FROM_CAMERA = 102;
    /**
     * The licence placeholder appears while loading, for an empty URI and on any load failure, so
     * an absent or unreadable file looks like an empty slot. RGB_565 stores two bytes per pixel
     * rather than four and has no alpha.
     */
    DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ico_license_upload)
            .showImageForEmptyUri(R.drawable.ico_license_upload)
            .showImageOnFail(R.drawable.ico_license_upload)
            .cacheInMemory(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheOnDisk(true)
            .build();
    private ImageView mDriveUploadImg;
    private ImageView mDriveSampleImg;
    /**
     * Set before the camera starts. The camera writes to this file and may return no data Uri, so
     * onActivityResult takes the image from here. It is kept in the saved state, since the
     * fragment may be recreated while the camera is open.
     */
    private Uri tmpUri;
    /**
     * Either an http or https URL from the server or a local file path; blank means no licence image.
     */
    private String licenseImg;
    /**
     * Set once in onViewCreated from the cached user, then changed by the upload callback and
     * written back through PubCache.
     */
    private MoreInfo moreInfo;

    @Override
    public void setUpData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // licenseImg is not kept in the saved state; after recreation onViewCreated reloads it
        // from the cached user, which only holds licence images whose upload succeeded.
        if (savedInstanceState != null) {
            tmpUri = savedInstanceState.getParcelable("tmpUri");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("tmpUri", tmpUri);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_assessment_drive_experience, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getUser() is used without a null check, so a cached user must exist. A null user info is
        // allowed and replaced by a new empty MoreInfo, so later reads and writes on it still
        // work.
        moreInfo = PubCache.getInstance().getUser().getUserinfo();
        if (moreInfo == null) {
            moreInfo = new MoreInfo();
        }

        licenseImg = moreInfo.getDriving_license();
        mDriveUploadImg = (ImageView) view.findViewById(R.id.mDriveUploadImg);
        mDriveUploadImg.setOnClickListener(this);
        mDriveSampleImg = (ImageView) view.findViewById(R.id.mDriveSampleImg);
        mDriveSampleImg.setOnClickListener(this);

        // Any value that isn't an http or https URL is taken as a local path and given a file scheme.
        if (!Utils.isBlank(licenseImg)) {
            if (URLUtil.isNetworkUrl(licenseImg)) {
                ImageLoader.getInstance().displayImage(licenseImg, mDriveUploadImg, defaultOptions);
            } else {
                ImageLoader.getInstance().displayImage("file:///" + licenseImg, mDriveUploadImg, defaultOptions);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mDriveUploadImg:
                showImage();
                break;
            case R.id.mDriveSampleImg:
                showSample();
                break;
        }
    }

    /**
     * Removing the image in the dialog clears only licenseImg and the slot. moreInfo, the cache
     * and the server still hold the previous value, which onViewCreated displays again later.
     */
    private void showImage() {
        if (!Utils.isBlank(licenseImg)) {
            ImageDetailDialog dialog = new ImageDetailDialog(getContext());
            dialog.setUpImage(licenseImg, true);
            dialog.setOnImageOperateListener(new ImageDetailDialog.OnImageOperateListener() {
                @Override
                public void onImageRemoved() {
                    licenseImg = null;
                    mDriveUploadImg.setImageResource(R.drawable.ico_license_upload);
                }
            });
            dialog.show();
        } else {
            showChooseImage();
        }
    }

    /**
     * Item 0 of image_choose_way launches the camera and every other item the gallery, so the
     * camera entry has to stay first in that array.
     */
    private void showChooseImage() {
        new AlertDialog.Builder(getContext())
                .setItems(R.array.image_choose_way, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == 0) {
                            chooseFromCamera();
                        } else {
                            chooseFromLocal();
                        }
                    }
                })
                .show();
    }

    private void chooseFromLocal() {
        Intent mediaChooser = new Intent(Intent.ACTION_GET_CONTENT);
        mediaChooser.setType("image/*");
        startActivityForResult(mediaChooser, REQUEST_CODE_CHOOSE_FROM_LOCAL);
    }

    /**
     * Each camera launch replaces tmpUri, so only the most recent shot's target is remembered; it
     * is a file Uri built with Uri.fromFile.
     */
    private void chooseFromCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        tmpUri = Uri.fromFile(new File(FileUtils.getTempImagePath()));
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tmpUri);
        startActivityForResult(cameraIntent, REQUEST_CODE_CHOOSE_FROM_CAMERA);
    }

    private void showSample() {
        ImageDetailDialog dialog = new ImageDetailDialog(getContext());
        dialog.setUpImage(R.drawable.ico_license_sample);
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than OK, such as a cancelled pick, change nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHOOSE_FROM_LOCAL:
                    handleImg(data.getData());
                    break;
                case REQUEST_CODE_CHOOSE_FROM_CAMERA:
                    handleImg(tmpUri);
                    break;
            }
        }
    }

    /**
     * Turns the Uri into a file path. If the content resolver gives a MIME type,
     * FileUtils.getFilePathByUri resolves it; otherwise the Uri's own path part is taken.
     * IOUtilities.copyImageTo then copies that file, and licenseImg becomes the copy's path,
     * displayed immediately regardless of how the upload ends.
     */
    private void handleImg(Uri uri) {
        String type = getActivity().getContentResolver().getType(uri);
        String path;
        if (!Utils.isBlank(type)) {
            path = FileUtils.getFilePathByUri(getActivity(), uri);
        }else {
            path = uri.getPath();
        }
        licenseImg = IOUtilities.copyImageTo(path);
        ImageLoader.getInstance().displayImage("file:///" + licenseImg, mDriveUploadImg, defaultOptions);

        L.e("handle:" + licenseImg);
        // Uploads only a non-blank path that differs from the stored licence, so choosing the path
        // already stored sends nothing.
        if (!Utils.isEquals(licenseImg, moreInfo.getDriving_license()) && !Utils.isBlank(licenseImg)) {
            // The request body has the form {driving_license: {data: base64 of the file, filename:
            // its name}}.
            HashMap<String, Object> data = new HashMap<>();
            HashMap<String, String> image = new HashMap<>();
            image.put("data", FileUtils.readFileAsBase64(licenseImg));
            image.put("filename", FileUtils.getFileName(licenseImg));
            data.put("driving_license", image);

            // Held in a final local because licenseImg can be replaced or cleared before the
            // reply; the cache then records exactly the path that was sent.
            final String uploaded = licenseImg;
            String token = PubCache.getInstance().getToken();
            Observable<Response<HashMap>> request = getApiService().moreinfo(token, data);
            // The request runs on a new thread and the callback on the main thread, where the
            // toast and views can be used; the fragment itself serves as the error action.
            request.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Response<HashMap>>() {
                        @Override
                        public void call(Response<HashMap> response) {
                            if (response.isSuccess()) {
                            	moreInfo.setDriving_license(uploaded);
                                User user = PubCache.getInstance().getUser();
                                user.setUserinfo(moreInfo);
                                PubCache.getInstance().saveUser(user);
                                Utils.showToast(getContext(), response.body().get("msg").toString());
                            } else {
                                // On failure the slot keeps showing the new local copy, while the
                                // cached licence stays at its earlier value.
                                handleErrorMessage(response.errorBody());
                            }
                        }
                    }, this);
        }
    }

}
