/*
 * Collects an order's end mileage and a photo of the mileage certificate, and submits them as a
 * reward claim. The order either arrives whole from the detail screen, with no fetch and
 * pull-to-refresh turned off, or is fetched by the id in the intent. setUpDetail builds a mileage
 * editor row, an image upload row and a tips group. Row events come back through onRowChanged,
 * which updates miles or opens the image actions. Photos come from the camera or the gallery, are
 * copied and shown in the row, and checkEnable decides whether the submit button is on. An order
 * with status "12" is shown locked for editing.
 */
package cn.com.fennovel.app.insurance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.api.response.Lcb10Response;
import cn.com.fennovel.app.core.BaseActivity;
import cn.com.fennovel.app.model.Lcb10;
import cn.com.fennovel.app.utils.FileUtils;
import cn.com.fennovel.app.utils.IOUtilities;
import cn.com.fennovel.app.utils.L;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.utils.Utils;
import cn.com.fennovel.app.widgets.dialog.ImageDetailDialog;
import cn.com.fennovel.app.widgets.row.ContainerView;
import cn.com.fennovel.app.widgets.row.EditorRowDescriptor;
import cn.com.fennovel.app.widgets.row.GroupDescriptor;
import cn.com.fennovel.app.widgets.row.ImgUploadRowDescriptor;
import cn.com.fennovel.app.widgets.row.OnRowChangedListener;
import cn.com.fennovel.app.widgets.row.OneRowDescriptor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LCB10RewardActivity extends BaseActivity implements OnRowChangedListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request codes that let onActivityResult tell the gallery result from the camera result.
     */
    private static final int REQUEST_CODE_CHOOSE_FROM_LOCAL = 101;
    private static final int REQUEST_CODE_CHOOSE_FROM_CAMERA = 102;

    private ContainerView mLCB10ContainerView;
    private Button mInsurancePayBtn;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Starts as the certificate the order already has, becomes the path of a copied local photo
     * once one is picked, and becomes null when the photo is removed. uploadMiles compares it with
     * lcb10.getCert() to decide whether to send a file.
     */
    private String mileCert;
    /**
     * Starts as the order's end mileage and follows each edit in the mileage row.
     */
    private String miles;
    /**
     * The file URI the camera writes to. It is kept here because the camera result is read from
     * this URI, not from the returned intent, and saved with the instance state because the
     * activity may be recreated while the camera is in front.
     */
    private Uri tmpUri;

    private Lcb10 lcb10;
    /**
     * False when status is "12". It gates the chooser, the image dialog's edit mode and the miles
     * row's action.
     */
    private boolean isEditable;
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target after recreation, so a photo taken meanwhile can still be
        // read.
        if (savedInstanceState != null) {
            tmpUri = savedInstanceState.getParcelable("key_tmp_uri");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("key_tmp_uri", tmpUri);
    }

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_lcb_10_reward, R.string.lcb_10_detail_reward_title);
    }

    @Override
    protected void setUpView() {
        mLCB10ContainerView = (ContainerView) findViewById(R.id.mLCB10ContainerView);
        mInsurancePayBtn = (Button) findViewById(R.id.mInsurancePayBtn);
        mInsurancePayBtn.setOnClickListener(this);
        mInsurancePayBtn.setEnabled(false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void setUpData() {
        // An order passed in by LCB10DetailActivity means no network fetch is needed.
        lcb10 = (Lcb10) getIntent().getSerializableExtra("key_lcb_10");
        if (lcb10 != null) {
            orderId = lcb10.getOrder_id();
            // Turned off because the data came with the intent and a pull has nothing to reload.
            mSwipeRefreshLayout.setEnabled(false);
            setUpDetail();
        } else {
            orderId = getIntent().getStringExtra("key_order_id");
            // Same deferred first load as on the detail screen: post, show the spinner, then call
            // onRefresh directly.
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(true);
                    onRefresh();
                }
            });
        }

    }

    /**
     * 获取详情
     */
    private void fetchDetail() {
        String token = PubCache.getInstance().getToken();
        Observable<Response<Lcb10Response>> request = getApiService().getLCB10Detail(token, orderId);
        // Results are delivered on the main thread, where setUpDetail builds views. Both paths
        // stop the spinner.
        request.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<Lcb10Response>>() {
                    @Override
                    public void call(Response<Lcb10Response> response) {
                        if (response.isSuccess()) {
                            lcb10 = response.body().getData();
                            setUpDetail();
                        } else {
                            handleErrorMessage(response.errorBody());
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleThrowable(throwable);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    private void setUpDetail() {

        mileCert = lcb10.getCert();
        miles = lcb10.getEnd_mile();
        // The button is not turned on here even when editable. checkEnable only runs after a
        // mileage edit or an image change, so a prefilled order still needs one such change before
        // it can be submitted.
        if ("12".equals(lcb10.getStatus())) {
            isEditable = false;
            mInsurancePayBtn.setEnabled(false);
        } else {
            isEditable = true;
        }

        ArrayList<GroupDescriptor> groupDescriptors = new ArrayList<>();

        GroupDescriptor groupDescriptor1 = new GroupDescriptor();
        OneRowDescriptor licenseDescriptor = new OneRowDescriptor(R.string.insurance_quote_license)
                .iconResId(R.mipmap.icon_car)
                .label(getString(R.string.insurance_quote_license))
                .detailLabel(lcb10.getLicense_no())
                .gravity(Gravity.RIGHT)
                .hasAction(false);
        groupDescriptor1.addDescriptor(licenseDescriptor);

        // Number-only input. The row id R.string.lcb_10_reward_miles is what onRowChanged switches
        // on to capture the typed miles.
        EditorRowDescriptor milesDescriptor = new EditorRowDescriptor(R.string.lcb_10_reward_miles)
                .iconResId(R.mipmap.ico_age_nor)
                .label(getString(R.string.lcb_10_reward_miles))
                .detailLabel(miles)
                .detailLabelHint(R.string.general_input_hint)
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .gravity(Gravity.RIGHT)
                .notify(true)
                .hasAction(isEditable);
        groupDescriptor1.addDescriptor(milesDescriptor);
        groupDescriptors.add(groupDescriptor1);

        GroupDescriptor groupDescriptor2 = new GroupDescriptor();
        // Shows the current certificate, either the server one or a local copy. Its row id routes
        // taps to handleMileCert.
        ImgUploadRowDescriptor imgUploadRowDescriptor = new ImgUploadRowDescriptor(R.string.lcb_10_upload_mile_img)
                .sampleImgResId(R.drawable.img_sample_mile)
                .imgRes(mileCert)
                .label(getString(R.string.lcb_10_upload_mile_img));
        groupDescriptor2.addDescriptor(imgUploadRowDescriptor);
        groupDescriptors.add(groupDescriptor2);

        GroupDescriptor groupDescriptor3 = new GroupDescriptor();
        // A group with only a title and no rows, used to show the tips text.
        groupDescriptor3.title(getString(R.string.lcb_10_reward_tips));
        groupDescriptors.add(groupDescriptor3);

        mLCB10ContainerView.initializeData(groupDescriptors, this);
        mLCB10ContainerView.hasPaddingTop(true);
        mLCB10ContainerView.notifyDataChanged();
    }

    @Override
    public void onRowChanged(int rowId) {

    }

    @Override
    public void onRowChanged(int rowId, String content) {
        // rowId is the string resource id each descriptor was built with.
        switch (rowId) {
            case R.string.lcb_10_reward_miles:
                miles = content;
                checkEnable();
                break;
            case R.string.lcb_10_upload_mile_img:
                // For the upload row, content carries the id of the tapped part as a decimal
                // string. For example, a tap on the sample image arrives as the text of
                // R.id.mWidgetRowSampleImg and is parsed back here, so content must be a valid
                // int.
                int id = Integer.parseInt(content);
                handleMileCert(id);
                break;
        }
    }

    /**
     * Turns the button on while both miles and mileCert are non-blank, and off otherwise.
     */
    private void checkEnable() {
        mInsurancePayBtn.setEnabled(!Utils.isBlank(miles, mileCert));
    }

    @Override
    public void onClick(View v) {
        // The submit button is the only view given this listener.
        uploadMiles();
    }


    /**
     * Sends order_id, end_mile and, for a newly picked photo, a nested cert map holding the file's
     * base64 content and its name. The certificate the order already has is a server image, not a
     * local file, so it is not sent again.
     */
    private void uploadMiles() {
        String token = PubCache.getInstance().getToken();
        // The body mixes strings and, when a new photo is sent, a nested map, hence the Object
        // values.
        HashMap<String, Object> data = new HashMap<>();
        data.put("order_id", orderId);
        data.put("end_mile", miles);

        if (!Utils.isEquals(mileCert, lcb10.getCert())) {
            HashMap<String, String> cert = new HashMap<>();
            cert.put("data", FileUtils.readFileAsBase64(mileCert));
            cert.put("filename", FileUtils.getFileName(mileCert));
            data.put("cert", cert);
        }

        // A successful response's "msg" is shown and the button turns off, so only a further edit
        // can turn it back on. Thrown errors go to the activity itself, which must therefore be an
        // Action1<Throwable>.
        Observable<Response<HashMap>> request = getApiService().claimLCB10(token, data);
        request.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<HashMap>>() {
                    @Override
                    public void call(Response<HashMap> response) {
                        if (response.isSuccess()) {
                            Utils.showToast(getApplicationContext(), (String) response.body().get("msg"));
                            mInsurancePayBtn.setEnabled(false);
                        } else {
                            handleErrorMessage(response.errorBody());
                        }
                    }
                }, this);
    }

    @Override
    public void onRefresh() {
        fetchDetail();
    }

    private void handleMileCert(int id) {
        switch (id) {
            // A tap on the row itself opens the chooser only while editable. The sample and
            // upload-image ids come from the row's child views.
            case R.string.lcb_10_upload_mile_img:
                if (isEditable) {
                    showChooseImage();
                }
                break;
            case R.id.mWidgetRowSampleImg:
                showSample();
                break;
            case R.id.mWidgetRowUploadImg:
                showImage();
                break;
        }
    }

    private void showImage() {
        // With a photo present, it is shown in a dialog that allows removal when editable. With
        // none, the chooser opens instead.
        if (!Utils.isBlank(mileCert)) {
            ImageDetailDialog dialog = new ImageDetailDialog(this);
            dialog.setUpImage(mileCert, isEditable);
            dialog.setOnImageOperateListener(new ImageDetailDialog.OnImageOperateListener() {
                @Override
                public void onImageRemoved() {
                    // Clears the path, blanks the row's image and turns the button off until a
                    // new photo is picked.
                    mileCert = null;

                    // An empty string clears the row's image.
                    mLCB10ContainerView.notifyDataChanged(R.string.lcb_10_upload_mile_img, "");
                    checkEnable();
                }
            });
            dialog.show();
        } else {
            showChooseImage();
        }
    }

    private void showChooseImage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(R.array.image_choose_way, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The order of choices comes from the image_choose_way array: item 0 starts the
                // camera, any other item opens the gallery.
                if (which == 0) {
                    chooseFromCamera();
                } else {
                    chooseFromLocal();
                }
            }
        }).show();
    }

    private void chooseFromLocal() {
        Intent mediaChooser = new Intent(Intent.ACTION_GET_CONTENT);
        mediaChooser.setType("image/*");
        startActivityForResult(mediaChooser, REQUEST_CODE_CHOOSE_FROM_LOCAL);
    }

    private void chooseFromCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A new temp file is named for each shot and kept in tmpUri. It is saved with the instance
        // state because the result is read from here later.
        tmpUri = Uri.fromFile(new File(FileUtils.getTempImagePath()));
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tmpUri);
        startActivityForResult(cameraIntent, REQUEST_CODE_CHOOSE_FROM_CAMERA);
    }

    private void showSample() {
        ImageDetailDialog dialog = new ImageDetailDialog(LCB10RewardActivity.this);
        dialog.setUpImage(R.drawable.img_sample_mile);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed picks are ignored, so mileCert and the row stay as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHOOSE_FROM_CAMERA:
                    // The camera was given EXTRA_OUTPUT, so the photo is at tmpUri and not in the
                    // returned intent.
                    handleImg(tmpUri);
                    break;
                case REQUEST_CODE_CHOOSE_FROM_LOCAL:
                    handleImg(data.getData());
                    break;
            }

        }
    }

    private void handleImg(Uri uri) {
        String path;
        // When the resolver reports a MIME type, the URI is resolved to a file path through
        // FileUtils. When it reports none, the URI's own path is used as the file path.
        String type = getContentResolver().getType(uri);
        if (!Utils.isBlank(type)) {
            path = FileUtils.getFilePathByUri(LCB10RewardActivity.this, uri);
        } else {
            path = uri.getPath();
        }
        // The image is copied and mileCert becomes the copy's path. Because that path differs from
        // lcb10.getCert(), the next submit includes the file as base64.
        mileCert = IOUtilities.copyImageTo(path);
        L.e("handle:" + mileCert);
        mLCB10ContainerView.notifyDataChanged(R.string.lcb_10_upload_mile_img, "file:///" + mileCert);
        checkEnable();
    }
}
