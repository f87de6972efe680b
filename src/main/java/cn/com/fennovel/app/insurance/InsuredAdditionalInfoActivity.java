/*
 * Drives the second step of an insurance quotation. It receives a Quotation and shows its car
 * brand, series and model, engine number, VIN and vehicle-licence image in editable rows. The user
 * changes these through picker activities, text rows and a camera or gallery image, and each
 * change is held in a field. On Next, verify compares every field with the quotation and fills
 * data with only the changed values. If anything changed, that map is posted to
 * quotedLCB15Addition before ChooseInsuranceActivity opens; otherwise the screen moves on without
 * a request. Picks cascade: a new brand clears series and model, and a new series clears model.
 */
package cn.com.fennovel.app.insurance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.car.CarBrandPickerActivity;
import cn.com.fennovel.app.car.CarModelPickerActivity;
import cn.com.fennovel.app.car.CarSeriesPickerActivity;
import cn.com.fennovel.app.core.BaseActivity;
import cn.com.fennovel.app.model.Quotation;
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

/**
 * Serves as both the Next button's click listener and the row container's callback. Each row is
 * identified by the string resource id passed to its descriptor, and the onRowChanged switches and
 * notifyDataChanged calls use those same ids.
 */
public class InsuredAdditionalInfoActivity extends BaseActivity implements View.OnClickListener, OnRowChangedListener {
    /**
     * 选取汽车品牌
     */
    private static final int REQUEST_CODE_CHOOSE_BRAND = 1;
    /**
     * 选取系列
     */
    private static final int REQUEST_CODE_CHOOSE_SERIES = 2;
    /**
     * 选取汽车型号
     */
    private static final int REQUEST_CODE_CHOOSE_MODEL = 3;
    /**
     * 选取相机拍照
     */
    private static final int REQUEST_CODE_CHOOSE_FROM_CAMERA = 4;
    /**
     * 选取本地图库
     */
    private static final int REQUEST_CODE_CHOOSE_FROM_LOCAL = 5;

    private ContainerView mInsuredContainerView;
    private Button bt_insuredinformationactivity_next;
    private Quotation quotation;
    /**
     * The request body for quotedLCB15Addition. verify clears and refills it on every call. Its
     * values are Strings, except license_vehicle, which is a nested map of image content and file
     * name.
     */
    private HashMap<String, Object> data;

    /**
     * Working copies of the quotation's fields, seeded in setUpData and then changed by pickers,
     * editor rows and image handling. verify compares each one against the untouched quotation to
     * find what the user changed.
     */
    private String carBrandId;
    private String carBrandName;
    private String carSeriesId;
    private String seriesName;
    private String carModelId;
    private String carModelName;
    private String engineNo;
    private String carVin;
    /**
     * Starts as the quotation's own licence value. After handleImg it holds the local path of the
     * copied image, and it becomes null when the user removes the image in showImage.
     */
    private String licenseImg;
    /**
     * Camera output location, set just before the camera is launched. It is read back in
     * onActivityResult because the captured image is written to this URI, and saved with the
     * instance state because the activity may be recreated while the camera is in front.
     */
    private Uri tmpUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the camera target URI, so a result that arrives after the activity is
            // recreated can still be read in onActivityResult.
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
        setContentView(R.layout.activity_insured_additional_info, R.string.assessment_info);
    }

    @Override
    protected void setUpView() {
        bt_insuredinformationactivity_next = (Button) findViewById(R.id.bt_insuredinformationactivity_next);
        bt_insuredinformationactivity_next.setOnClickListener(this);
        mInsuredContainerView = (ContainerView) findViewById(R.id.mInsuredContainerView);
    }

    @Override
    protected void setUpData() {
        // The caller must put the quotation under key_quotation. Every later step dereferences it,
        // so a missing extra fails at the next line.
        quotation = (Quotation) getIntent().getSerializableExtra("key_quotation");
        // 1.车型
        carBrandId = quotation.getBrand_id();
        carBrandName = quotation.getCar_brand();
        carSeriesId = quotation.getSeries_id();
        seriesName = quotation.getCar_series();
        carModelId = quotation.getModel_id();
        carModelName = quotation.getCar_model();
        // 2.发动机号／车架号
        engineNo = quotation.getEngine_no();
        carVin = quotation.getCar_vin();
        // 3.行驶证
        licenseImg = quotation.getLicense_vehicle();

        data = new HashMap<>();
        ArrayList<GroupDescriptor> groupDescriptors = new ArrayList<GroupDescriptor>();
        GroupDescriptor groupDescriptor;
        // 1.车型
        groupDescriptor = new GroupDescriptor();
        // Brand, series and model rows get a detail label only when the quotation already has a
        // non-blank name; otherwise only the choose hint is set. Taps on these rows arrive in
        // onRowChanged(int) under the same string ids.
        OneRowDescriptor descriptor = new OneRowDescriptor(R.string.car_brand).label(getString(R.string.car_brand))
                .detailLabelHint(R.string.general_choose_hint).gravity(Gravity.RIGHT).hasAction(true);
        if (!Utils.isBlank(carBrandName)) {
            descriptor.detailLabel(carBrandName);
        }
        groupDescriptor.addDescriptor(descriptor);
        descriptor = new OneRowDescriptor(R.string.car_series).label(getString(R.string.car_series))
                .detailLabelHint(R.string.general_choose_hint).gravity(Gravity.RIGHT).hasAction(true);
        if (!Utils.isBlank(seriesName)) {
            descriptor.detailLabel(seriesName);
        }
        groupDescriptor.addDescriptor(descriptor);
        descriptor = new OneRowDescriptor(R.string.car_model).label(getString(R.string.car_model))
                .detailLabelHint(R.string.general_choose_hint).gravity(Gravity.RIGHT).hasAction(true);
        if (!Utils.isBlank(carModelName)) {
            descriptor.detailLabel(carModelName);
        }
        groupDescriptor.addDescriptor(descriptor);
        groupDescriptors.add(groupDescriptor);

        // 2.发动机号／车架号
        groupDescriptor = new GroupDescriptor();
        groupDescriptor.title(getString(R.string.car_additional_tips1));
        // Edits to the engine-number and frame-number rows are reported through onRowChanged(int,
        // String). That method stores them in engineNo and carVin.
        EditorRowDescriptor editorRowDescriptor = new EditorRowDescriptor(R.string.car_engine_no)
                .label(getString(R.string.car_engine_no)).detailLabelHint(R.string.general_input_hint).gravity(Gravity
                        .RIGHT).notify(true).hasAction(true);
        if (!Utils.isBlank(engineNo)) {
            editorRowDescriptor.detailLabel(engineNo);
        }
        groupDescriptor.addDescriptor(editorRowDescriptor);
        editorRowDescriptor = new EditorRowDescriptor(R.string.car_frame_no).label(getString(R.string.car_frame_no))
                .detailLabelHint(R.string.general_input_hint).gravity(Gravity.RIGHT).notify(true).hasAction(true);
        if (!Utils.isBlank(carVin)) {
            editorRowDescriptor.detailLabel(carVin);
        }
        groupDescriptor.addDescriptor(editorRowDescriptor);
        groupDescriptors.add(groupDescriptor);

        // 3.行驶证
        groupDescriptor = new GroupDescriptor();
        // The licence row starts from the quotation's stored image value. Its sub-actions (add,
        // view sample, view uploaded) all reach onRowChanged under R.string.car_license_shot, with
        // the tapped id as the content.
        ImgUploadRowDescriptor imgUploadRowDescriptor = new ImgUploadRowDescriptor(R.string.car_license_shot)
                .sampleImgResId(R.drawable.img_sample_vehicle).imgRes(quotation.getLicense_vehicle()).label
                        (getString(R.string.car_license_shot));
        groupDescriptor.addDescriptor(imgUploadRowDescriptor);
        groupDescriptors.add(groupDescriptor);

        // 4.提示
        groupDescriptor = new GroupDescriptor();
        groupDescriptor.title(getString(R.string.car_additional_tips2));
        groupDescriptors.add(groupDescriptor);

        // Registers this activity as the row listener and then renders all groups. The later
        // notifyDataChanged(id, value) calls update single rows.
        mInsuredContainerView.initializeData(groupDescriptors, this);
        mInsuredContainerView.hasPaddingTop(true);
        mInsuredContainerView.notifyDataChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_insuredinformationactivity_next:
                checkValidate();
                break;
            default:
                break;
        }
    }

    /**
     * 验证数据有效性
     */
    private void checkValidate() {
        // Prompts when no new licence image exists, meaning the image is still the quotation's
        // value or has been removed. For example, if the user never picks an image, licenseImg
        // equals the quotation's value and the dialog appears. The positive button continues to
        // next() anyway; the negative button only closes the dialog, so the user stays on this
        // screen to add an image.
        if (Utils.isEquals(licenseImg, quotation.getLicense_vehicle()) || Utils.isBlank(licenseImg)) {
            new AlertDialog.Builder(this)
                    .setMessage("提供发动机和车架号信息，并上传行驶证，能够帮助我们为您获取准确的车险报价")
                    .setPositiveButton("残忍拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            InsuredAdditionalInfoActivity.this.next();
                        }
                    })
                    .setNegativeButton("我想要准确报价", null)
                    .show();
        } else {
            next();
        }
    }

    private void next() {
        // verify returns true when any field differs from the quotation, and only then is the
        // change map posted. The quotation forwarded on either branch is the one received; edited
        // values travel only in the request body.
        if (verify()) {
            String token = PubCache.getInstance().getToken();
            Observable<Response<HashMap>> request = getApiService().quotedLCB15Addition(token, data);
            // The call runs on a new thread and its result is delivered on the main thread. The
            // second subscribe argument makes this activity the error callback for a failed call.
            request.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Response<HashMap>>() {
                                   @Override
                                   public void call(Response<HashMap> response) {
                                       if (response.isSuccess()) {
                                           Intent intent = new Intent(InsuredAdditionalInfoActivity
                                                   .this, ChooseInsuranceActivity.class);
                                           intent.putExtra("key_quotation", quotation);
                                           startActivity(intent);
                                       } else {
                                           // An unsuccessful response is passed to
                                           // handleErrorMessage, and the user stays on this
                                           // screen.
                                           handleErrorMessage(response.errorBody());
                                       }
                                   }
                               }, this);
        } else {
            Intent intent = new Intent(InsuredAdditionalInfoActivity.this, ChooseInsuranceActivity.class);
            intent.putExtra("key_quotation", quotation);
            startActivity(intent);
        }
    }

    private boolean verify() {
        // Fills data as a side effect and reports whether anything changed. order_id is always
        // included but does not by itself make the result true.
        boolean result = false;
        data.clear();
        data.put("order_id", quotation.getOrder_id());
        // Each id is sent together with its display name when the id differs from the quotation.
        // Because picking a different brand clears series and model in onActivityResult, those two
        // are compared here in their cleared or re-picked state.
        if (!Utils.isEquals(carBrandId, quotation.getBrand_id())) {
            result = true;
            data.put("brand_id", carBrandId);
            // 上传车型的同时需要上传车型中文
            data.put("car_brand", carBrandName);
        }

        if (!Utils.isEquals(carSeriesId, quotation.getSeries_id())) {
            result = true;
            data.put("series_id", carSeriesId);

            data.put("car_series", seriesName);
        }

        if (!Utils.isEquals(carModelId, quotation.getModel_id())) {
            result = true;
            data.put("model_id", carModelId);

            data.put("car_model", carModelName);
        }

        if (!Utils.isEquals(carVin, quotation.getCar_vin())) {
            result = true;
            data.put("car_vin", carVin);

        }
        if (!Utils.isEquals(engineNo, quotation.getEngine_no())) {
            result = true;
            data.put("engine_no", engineNo);
        }

        // Uploads only a new, non-blank image. The file at licenseImg is read as base64 and sent
        // with its file name under license_vehicle.
        if (!Utils.isEquals(licenseImg, quotation.getLicense_vehicle()) && !Utils.isBlank(licenseImg)) {
            result = true;
            HashMap<String, String> imgData = new HashMap<>();
            imgData.put("data", FileUtils.readFileAsBase64(licenseImg));
            imgData.put("filename", FileUtils.getFileName(licenseImg));
            data.put("license_vehicle", imgData);
        }
        return result;
    }

    @Override
    public void onRowChanged(int rowId) {
        switch (rowId) {
            case R.string.car_brand:
                startActivityForResult(new Intent(this, CarBrandPickerActivity.class), REQUEST_CODE_CHOOSE_BRAND);
                break;

            // Series needs a brand and model needs a series. A tap on either row without its
            // parent id does nothing, which keeps the picks in brand, series, model order.
            case R.string.car_series:
                if (Utils.isBlank(carBrandId)) {
                    return;
                }
                Intent intent = new Intent(this, CarSeriesPickerActivity.class);
                intent.putExtra("key_brand_id", carBrandId);
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_SERIES);
                break;

            case R.string.car_model:
                if (Utils.isBlank(carSeriesId)) {
                    return;
                }
                Intent intent2 = new Intent(this, CarModelPickerActivity.class);
                intent2.putExtra("key_series_id", carSeriesId);
                startActivityForResult(intent2, REQUEST_CODE_CHOOSE_MODEL);
                break;

            default:
                break;
        }
    }

    @Override
    public void onRowChanged(int rowId, String content) {
        switch (rowId) {
            // 1.发动机号
            case R.string.car_engine_no:
                engineNo = content;
                break;
            // 2.车架号
            case R.string.car_frame_no:
                carVin = content;
                break;
            // 3.行驶证
            case R.string.car_license_shot:
                // For the licence row, content carries the tapped id in decimal form, and it is
                // parsed back to pick the action. Content that is not a number would throw
                // NumberFormatException here.
                int id = Integer.parseInt(content);
                handleLicense(id);
                break;

            default:
                break;
        }
    }

    /**
     * 处理证件相关操作
     *
     * @param id 点击的控件ID
     */
    private void handleLicense(int id) {
        // The add action uses the row's string id, while the sample and uploaded-image actions use
        // the row widget's view ids.
        switch (id) {
            // 1.添加证件
            case R.string.car_license_shot:
                showChooseImage();
                break;

            // 2.查看样例
            case R.id.mWidgetRowSampleImg:
                showSample();
                break;

            // 3.上传图片
            case R.id.mWidgetRowUploadImg:
                showImage();
                break;

            default:
                break;
        }
    }

    /**
     * 查看图片
     */
    private void showImage() {
        // When an image exists, it is shown with a delete option. Otherwise a tap on the
        // uploaded-image area falls back to choosing a new image.
        if (!Utils.isBlank(licenseImg)) {
            ImageDetailDialog dialog = new ImageDetailDialog(this);
            dialog.setUpImage(licenseImg, true);
            // 点击删除图片监听
            dialog.setOnImageOperateListener(new ImageDetailDialog.OnImageOperateListener() {
                @Override
                public void onImageRemoved() {
                    // With licenseImg null, checkValidate will prompt again and verify will not
                    // upload an image.
                    licenseImg = null;
                    mInsuredContainerView.notifyDataChanged(R.string.car_license_shot, "");
                }
            });
            dialog.show();
        } else {
            showChooseImage();
        }
    }

    /**
     * 选择上传方式
     */
    private void showChooseImage() {
        new AlertDialog.Builder(this).setItems(R.array.image_choose_way, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Item 0 of R.array.image_choose_way is treated as the camera and any other index
                // as the gallery, so this check must match the order of that array.
                if (which == 0) {
                    chooseFromCamera();
                } else {
                    chooseFromLocal();
                }
            }
        }).show();
    }

    /**
     * 系统图库
     */
    private void chooseFromLocal() {
        Intent mMediaIntent = new Intent(Intent.ACTION_GET_CONTENT);
        mMediaIntent.setType("image/*");
        startActivityForResult(mMediaIntent, REQUEST_CODE_CHOOSE_FROM_LOCAL);
    }

    /**
     * 系统相机
     */
    private void chooseFromCamera() {
        Intent mCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A fresh temp path is made on each launch, and tmpUri is set before the camera starts.
        // The camera writes to EXTRA_OUTPUT, and onActivityResult reads the image back through
        // tmpUri rather than through the result intent.
        tmpUri = Uri.fromFile(new File(FileUtils.getTempImagePath()));
        mCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tmpUri);
        startActivityForResult(mCameraIntent, REQUEST_CODE_CHOOSE_FROM_CAMERA);
    }

    /**
     * 查看样例
     */
    private void showSample() {
        ImageDetailDialog dialog = new ImageDetailDialog(this);
        dialog.setUpImage(R.drawable.ico_license_sample);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed results are ignored, so every field and row keeps its previous value.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHOOSE_BRAND:
                    String brandId = data.getStringExtra("key_brand_id");
                    carBrandName = data.getStringExtra("key_brand_name");
                    // Picking a different brand invalidates the series and model chosen for the
                    // old one, so both fields and rows are cleared. For example, with brand 12 and
                    // series 34, picking brand 12 again keeps series 34, while picking brand 15
                    // clears it. The brand name is refreshed in either case.
                    if (!brandId.equals(carBrandId)) {
                        carBrandId = brandId;
                        carSeriesId = null;
                        seriesName = null;
                        carModelId = null;
                        carModelName = null;
                        mInsuredContainerView.notifyDataChanged(R.string.car_series, "");
                        mInsuredContainerView.notifyDataChanged(R.string.car_model, "");
                    }
                    mInsuredContainerView.notifyDataChanged(R.string.car_brand, carBrandName);
                    break;

                case REQUEST_CODE_CHOOSE_SERIES:
                    String seriesId = data.getStringExtra("key_series_id");
                    seriesName = data.getStringExtra("key_series_name");
                    // Same rule one level down: a different series clears the model, and
                    // re-picking the same series keeps it.
                    if (!seriesId.equals(carSeriesId)) {
                        carSeriesId = seriesId;
                        carModelId = null;
                        carModelName = null;
                        mInsuredContainerView.notifyDataChanged(R.string.car_model, "");
                    }
                    mInsuredContainerView.notifyDataChanged(R.string.car_series, seriesName);
                    break;

                case REQUEST_CODE_CHOOSE_MODEL: {
                    carModelId = data.getStringExtra("key_model_id");
                    carModelName = data.getStringExtra("key_model_name");
                    mInsuredContainerView.notifyDataChanged(R.string.car_model, carModelName);
                    break;
                }

                case REQUEST_CODE_CHOOSE_FROM_CAMERA:
                    // The camera result is read from the URI chosen before launch, not from the
                    // returned intent.
                    handleImg(tmpUri);
                    break;

                case REQUEST_CODE_CHOOSE_FROM_LOCAL:
                    // The gallery returns the picked image's URI in the result intent.
                    handleImg(data.getData());
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 处理图片，拷贝到沙盒目录下
     */
    private void handleImg(Uri uri) {
        // When the content resolver reports a MIME type, the URI is turned into a file path
        // through FileUtils. Otherwise the URI's own path is used, which suits the file URI built
        // for the camera.
        String type = getContentResolver().getType(uri);

        String path;
        if (!Utils.isBlank(type)) {
            path = FileUtils.getFilePathByUri(this, uri);
        } else {
            path = uri.getPath();
        }
        // The image is copied first, and licenseImg then points to the copy. That copy's path
        // differs from the quotation's value, so verify uploads it and the row shows it as a file
        // URL.
        licenseImg = IOUtilities.copyImageTo(path);
        L.e("handle:" + licenseImg);
        mInsuredContainerView.notifyDataChanged(R.string.car_license_shot, "file:///" + licenseImg);
    }
}
