/*
 * Edits a vehicle's details, either creating a new one or updating the one passed in under
 * key_vehicle, depending on the key_action extra. The form is a ContainerView built from row
 * descriptors keyed by string resource ids. Row taps and text edits come back through the two
 * onRowChanged overloads, which either update the fields that mirror the form or launch a picker
 * activity. Picker and image results arrive in onActivityResult, which updates the fields and
 * pushes the new text into the matching row. On save, verify turns the fields into the data map
 * and postChange sends it to the add or update endpoint, finishing with RESULT_OK on success.
 */
package cn.com.fennovel.app.car;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.core.BaseActivity;
import cn.com.fennovel.app.model.vehicle.Vehicle;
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

import static cn.com.fennovel.app.constant.ConstantValues.ACTION_CREATE;
import static cn.com.fennovel.app.constant.ConstantValues.ACTION_EDIT;

public class CarEditActivity extends BaseActivity implements OnRowChangedListener, View.OnClickListener {

    /**
     * Request codes let onActivityResult tell which picker or image source a result came from, so
     * each value must stay distinct.
     */
    private static final int REQUEST_CODE_CHOOSE_BRAND = 1;
    private static final int REQUEST_CODE_CHOOSE_SERIES = 2;
    private static final int REQUEST_CODE_CHOOSE_MODEL = 3;
    private static final int REQUEST_CODE_CHOOSE_OIL = 4;
    private static final int REQUEST_CODE_CHOOSE_FROM_CAMERA = 5;
    private static final int REQUEST_CODE_CHOOSE_FROM_LOCAL = 6;

    private ContainerView mCarContainerView;
    /**
     * Either ACTION_CREATE or ACTION_EDIT, read from the launching intent; it decides whether the
     * license number row is editable, how verify builds the payload and which endpoint postChange
     * calls.
     */
    private int action;

    /**
     * The following fields mirror the form's current values. Ids go to the server together with
     * their display names, and the names are what the rows show.
     */
    private String carBrandId;
    private String carBrandName;
    private String carSeriesId;
    private String seriesName;
    private String carModelId;
    private String carModelName;
    private String licenseNo;
    private String engineNo;
    private String carVin;
    private String oil;
    /**
     * Local path of the license photo once one is chosen, or the vehicle's stored value in edit
     * mode; set to null when the user removes the photo.
     */
    private String licenseImg;
    private String mCarId;
    /**
     * The vehicle as loaded, kept unchanged so verify can compare each field against it and send
     * only what differs.
     */
    private Vehicle vehicle;
    /**
     * Request body rebuilt by each verify call. Values are Object because the license image is
     * stored as a nested map of data and filename.
     */
    private HashMap<Object, Object> data = new HashMap<>();
    /**
     * File URI the camera is told to write to, read back when REQUEST_CODE_CHOOSE_FROM_CAMERA
     * returns.
     */
    private Uri tmpUri;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_car_edit, R.string.car_information_title);
    }

    @Override
    protected void setUpView() {
        mCarContainerView = (ContainerView) findViewById(R.id.mCarContainerView);
        // The toolbar's extra text view serves as the save button. It is the only view given this
        // activity as its click listener here, so onClick does not check which view was clicked.
        TextView tvSave = (TextView) findViewById(R.id.toolbar_other);
        tvSave.setText(R.string.car_information_save);
        tvSave.setOnClickListener(this);
    }

    @Override
    protected void setUpData() {
        // With no key_action extra the screen opens in create mode, and every field stays null.
        action = getIntent().getIntExtra("key_action", ACTION_CREATE);
        if (action == ACTION_EDIT) {
            // In edit mode the key_vehicle extra is required. The fields are seeded from it before
            // setUpContainer runs, so the rows show the current values.
            vehicle = (Vehicle) getIntent().getSerializableExtra("key_vehicle");
            licenseNo = vehicle.getLicense_no();
            carBrandId = vehicle.getBrand_id();
            carBrandName = vehicle.getCar_brand();
            carSeriesId = vehicle.getSeries_id();
            seriesName = vehicle.getCar_series();
            carModelId = vehicle.getModel_id();
            carModelName = vehicle.getCar_model();
            engineNo = vehicle.getEngine_no();
            carVin = vehicle.getCar_vin();
            oil = vehicle.getOil_type();
            licenseImg = vehicle.getLicense_vehicle();
            mCarId = vehicle.getCar_id();
        }
        setUpContainer();
    }

    /**
     * Builds two groups of rows: the text and picker fields first, then the license photo. Each
     * descriptor's id is the string resource of its label, and the onRowChanged switches and
     * notifyDataChanged calls use those ids to address rows, so a new row needs a matching case
     * there.
     */
    protected void setUpContainer() {
        ArrayList<GroupDescriptor> groupDescriptors = new ArrayList<>();

        GroupDescriptor groupDescriptor = new GroupDescriptor();

        // The license number can be entered only when creating; in edit mode hasAction is false,
        // and verify never puts license_no into an edit payload.
        EditorRowDescriptor licenseNoDescriptor = new EditorRowDescriptor(R.string.car_license_no)
                .label(getString(R.string.car_license_no))
                .detailLabel(licenseNo)
                .detailLabelHint(R.string.general_input_hint)
                .gravity(Gravity.RIGHT)
                .required(true)
                .notify(true)
                .hasAction(action == ACTION_CREATE);
        groupDescriptor.addDescriptor(licenseNoDescriptor);

        OneRowDescriptor brandDescriptor = new OneRowDescriptor(R.string.car_brand)
                .label(getString(R.string.car_brand))
                .detailLabel(carBrandName)
                .detailLabelHint(R.string.general_choose_hint)
                .gravity(Gravity.RIGHT)
                .hasAction(true);
        groupDescriptor.addDescriptor(brandDescriptor);

        OneRowDescriptor seriesDescriptor = new OneRowDescriptor(R.string.car_series)
                .label(getString(R.string.car_series))
                .detailLabel(seriesName)
                .detailLabelHint(R.string.general_choose_hint)
                .gravity(Gravity.RIGHT)
                .hasAction(true);
        groupDescriptor.addDescriptor(seriesDescriptor);

        OneRowDescriptor modelDescriptor = new OneRowDescriptor(R.string.car_model)
                .label(getString(R.string.car_model))
                .detailLabel(carModelName)
                .detailLabelHint(R.string.general_choose_hint)
                .gravity(Gravity.RIGHT)
                .hasAction(true);
        groupDescriptor.addDescriptor(modelDescriptor);

        OneRowDescriptor oilDescriptor = new OneRowDescriptor(R.string.car_oil)
                .label(getString(R.string.car_oil))
                .detailLabel(oil)
                .detailLabelHint(R.string.general_choose_hint)
                .gravity(Gravity.RIGHT)
                .hasAction(true);
        groupDescriptor.addDescriptor(oilDescriptor);

        EditorRowDescriptor engineDescriptor = new EditorRowDescriptor(R.string.car_engine_no)
                .label(getString(R.string.car_engine_no))
                .detailLabel(engineNo)
                .detailLabelHint(R.string.general_input_hint)
                .gravity(Gravity.RIGHT)
                .notify(true)
                .hasAction(true);
        groupDescriptor.addDescriptor(engineDescriptor);

        EditorRowDescriptor frameDescriptor = new EditorRowDescriptor(R.string.car_frame_no)
                .label(getString(R.string.car_frame_no))
                .detailLabel(carVin)
                .detailLabelHint(R.string.general_input_hint)
                .gravity(Gravity.RIGHT)
                .notify(true)
                .hasAction(true);
        groupDescriptor.addDescriptor(frameDescriptor);

        groupDescriptors.add(groupDescriptor);

        GroupDescriptor groupDescriptor2 = new GroupDescriptor();
        // The photo row shows a bundled sample image next to the chosen photo. Its taps arrive in
        // onRowChanged with the tapped view's id passed as the content string.
        ImgUploadRowDescriptor imgUploadRowDescriptor = new ImgUploadRowDescriptor(R.string.car_license_shot)
                .sampleImgResId(R.drawable.img_sample_vehicle)
                .imgRes(licenseImg)
                .label(getString(R.string.car_license_shot));
        groupDescriptor2.addDescriptor(imgUploadRowDescriptor);

        groupDescriptors.add(groupDescriptor2);

        // The container takes this activity as its OnRowChangedListener and is then redrawn from
        // the descriptors.
        mCarContainerView.initializeData(groupDescriptors, this);
        mCarContainerView.hasPaddingTop(true);
        mCarContainerView.notifyDataChanged();
    }

    /**
     * Handles taps on picker rows. Series needs a brand id and model needs a series id, so those
     * taps are ignored until the earlier choice is made. The chosen id is passed along so each
     * picker can list only the matching entries.
     */
    @Override
    public void onRowChanged(@StringRes int rowId) {
        switch (rowId) {
            case R.string.car_brand: {
                startActivityForResult(new Intent(this, CarBrandPickerActivity.class), REQUEST_CODE_CHOOSE_BRAND);
                break;
            }
            case R.string.car_series: {
                if (!Utils.isBlank(carBrandId)) {
                    Intent intent = new Intent(this, CarSeriesPickerActivity.class);
                    intent.putExtra("key_brand_id", carBrandId);
                    startActivityForResult(intent, REQUEST_CODE_CHOOSE_SERIES);
                }
                break;
            }
            case R.string.car_model: {
                if (!Utils.isBlank(carSeriesId)) {
                    Intent intent = new Intent(this, CarModelPickerActivity.class);
                    intent.putExtra("key_series_id", carSeriesId);
                    startActivityForResult(intent, REQUEST_CODE_CHOOSE_MODEL);
                }
                break;
            }
            case R.string.car_oil: {
                Intent intent = new Intent(this, CarOilPickerActivity.class);
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_OIL);
                break;
            }
        }
    }

    /**
     * Receives row content. Text rows store their latest text in the matching field, while the
     * photo row sends a view id as decimal text. For example, a tap on the sample image sends the
     * value of R.id.mWidgetRowSampleImg as text, which parses back to that id and opens the
     * sample.
     */
    @Override
    public void onRowChanged(@StringRes int rowId, String content) {
        switch (rowId) {
            case R.string.car_frame_no: {
                carVin = content;
                break;
            }
            case R.string.car_engine_no: {
                engineNo = content;
                break;
            }
            case R.string.car_license_no: {
                licenseNo = content;
                break;
            }
            case R.string.car_license_shot: {
                int id = Integer.parseInt(content);
                handleLicense(id);
                break;
            }
        }
    }

    /**
     * Maps the tapped part of the photo row to an action. The sample view shows the example image,
     * the uploaded-image view shows the current photo, and the row's own id opens the source
     * chooser.
     */
    private void handleLicense(int id) {
        switch (id) {
            case R.id.mWidgetRowSampleImg:
                showSample();
                break;
            case R.id.mWidgetRowUploadImg:
                showImage();
                break;
            case R.string.car_license_shot:
                showChooseImage();
                break;
        }
    }

    /**
     * When a photo is present it opens in the viewer with a remove callback; when there is none,
     * the tap falls through to choosing one.
     */
    private void showImage() {
        if (!Utils.isBlank(licenseImg)) {
            ImageDetailDialog dialog = new ImageDetailDialog(this);
            dialog.setUpImage(licenseImg, true);
            dialog.setOnImageOperateListener(new ImageDetailDialog.OnImageOperateListener() {
                @Override
                public void onImageRemoved() {
                    // Clearing the field and blanking the row keeps the form and the state in
                    // step. Because verify skips a blank path, an edit then sends no image.
                    licenseImg = null;
                    mCarContainerView.notifyDataChanged(R.string.car_license_shot, "");
                }
            });
            dialog.show();
        } else {
            showChooseImage();
        }
    }

    private void showChooseImage() {
        new AlertDialog.Builder(this)
                .setItems(R.array.image_choose_way, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Item 0 of image_choose_way starts the camera; any other item opens the
                        // gallery picker.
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
        // ACTION_GET_CONTENT with an image MIME type lets any app that offers images answer. The
        // chosen URI comes back in the returned intent's data.
        Intent mediaChooser = new Intent(Intent.ACTION_GET_CONTENT);
        mediaChooser.setType("image/*");
        startActivityForResult(mediaChooser, REQUEST_CODE_CHOOSE_FROM_LOCAL);
    }

    private void chooseFromCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The target URI is kept in a field because, once EXTRA_OUTPUT is set, the camera's result
        // intent need not carry the image URI. The field is saved with the instance state, as the
        // activity may be recreated while the camera is open.
        tmpUri = Uri.fromFile(new File(FileUtils.getTempImagePath()));
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tmpUri);
        startActivityForResult(cameraIntent, REQUEST_CODE_CHOOSE_FROM_CAMERA);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // tmpUri may still be null here if the camera was never opened. putParcelable stores the
        // null, and the restore reads it back.
        outState.putParcelable("tmpUri", tmpUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        tmpUri = savedInstanceState.getParcelable("tmpUri");
    }

    private void showSample() {
        ImageDetailDialog dialog = new ImageDetailDialog(this);
        dialog.setUpImage(R.drawable.img_sample_vehicle);
        dialog.show();
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled picker or camera leaves every field
     * unchanged. Each picker result updates its fields and then redraws its row with the new name.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHOOSE_BRAND:
                    String brandId = data.getStringExtra("key_brand_id");
                    carBrandName = data.getStringExtra("key_brand_name");
                    // A different brand clears the series and model ids and names and blanks
                    // their rows, since they belonged to the previous brand. Picking the same
                    // brand again keeps them.
                    if (!brandId.equals(carBrandId)) {
                        carBrandId = brandId;
                        carSeriesId = null;
                        seriesName = "";
                        carModelId = null;
                        carModelName = "";
                        mCarContainerView.notifyDataChanged(R.string.car_series, "");
                        mCarContainerView.notifyDataChanged(R.string.car_model, "");
                    }
                    mCarContainerView.notifyDataChanged(R.string.car_brand, carBrandName);
                    break;
                // A series change works like a brand change one level down: a new series id clears
                // the model, while picking the same id keeps it.
                case REQUEST_CODE_CHOOSE_SERIES:
                    String seriesId = data.getStringExtra("key_series_id");
                    seriesName = data.getStringExtra("key_series_name");
                    if (!seriesId.equals(carSeriesId)) {
                        carSeriesId = seriesId;
                        carModelId = null;
                        carModelName = "";
                        mCarContainerView.notifyDataChanged(R.string.car_model, "");
                    }
                    mCarContainerView.notifyDataChanged(R.string.car_series, seriesName);
                    break;
                case REQUEST_CODE_CHOOSE_MODEL:
                    // Model and oil have no dependent rows below them, so their results are stored
                    // and shown directly.
                    carModelId = data.getStringExtra("key_model_id");
                    carModelName = data.getStringExtra("key_model_name");
                    mCarContainerView.notifyDataChanged(R.string.car_model, carModelName);
                    break;
                case REQUEST_CODE_CHOOSE_OIL:
                    oil = data.getStringExtra("key_oil_name");
                    mCarContainerView.notifyDataChanged(R.string.car_oil, oil);
                    break;
                case REQUEST_CODE_CHOOSE_FROM_CAMERA:
                    handleImg(tmpUri);
                    break;
                case REQUEST_CODE_CHOOSE_FROM_LOCAL:
                    // Gallery results carry the chosen image's URI in the intent data, unlike the
                    // camera case above.
                    handleImg(data.getData());
                    break;
            }

        }
    }

    /**
     * Resolves the URI to a file path, copies the image through IOUtilities.copyImageTo and keeps
     * the copy's path as licenseImg, which verify later reads as base64. A URI for which the
     * content resolver reports a MIME type is resolved through FileUtils. A URI with no type, such
     * as the file URI built in chooseFromCamera, uses its path directly. The row then gets the
     * path as a file URI so it can load the preview.
     */
    private void handleImg(Uri uri) {
        String path;
        String type = getContentResolver().getType(uri);
        if (!Utils.isBlank(type)) {
            path = FileUtils.getFilePathByUri(CarEditActivity.this, uri);
        } else {
            path = uri.getPath();
        }
        licenseImg = IOUtilities.copyImageTo(path);
        L.e("handle:" + licenseImg);
        mCarContainerView.notifyDataChanged(R.string.car_license_shot, "file:///" + licenseImg);
    }

    /**
     * Nothing is posted when verify finds nothing to send. For a new vehicle, verify may also show
     * a toast about an invalid license number.
     */
    @Override
    public void onClick(View v) {
        if (verify()) {
            postChange();
        }
    }

    /**
     * Edit mode sends the changed fields for mCarId to updateVehicle, while create mode sends the
     * full payload to addVehicle. The request runs on a new thread and reports back on the main
     * thread. Errors thrown by the request go to this activity, which is passed as the error
     * callback.
     */
    private void postChange() {
        String token = PubCache.getInstance().getToken();
        Observable<Response<HashMap>> request;
        if (action == ACTION_EDIT) {
            request = getApiService().updateVehicle(token, mCarId, data);
        } else {
            request = getApiService().addVehicle(token, data);
        }
        request.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<HashMap>>() {
                    @Override
                    public void call(Response<HashMap> response) {
                        // On success the server's msg is shown, and RESULT_OK tells the caller
                        // that the vehicle changed. An HTTP error body goes to handleErrorMessage,
                        // and the screen stays open.
                        if (response.isSuccess()) {
                            String msg = (String) response.body().get("msg");
                            Utils.showToast(getApplicationContext(), msg);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            handleErrorMessage(response.errorBody());
                        }
                    }
                }, this);
    }

    // Fills data with the fields to send; returns whether there is anything to post.
    private boolean verify() {
        // Edit mode compares each field with the loaded vehicle using Utils.isEquals and adds only
        // the fields that differ, each id together with its name. For example, changing only the
        // oil type yields a map with the single key oil_type.
        boolean isModified = false;
        data.clear();
        if (action == ACTION_EDIT) {
            if (!Utils.isEquals(carBrandId, vehicle.getBrand_id())) {
                isModified = true;
                data.put("brand_id", carBrandId);
                data.put("car_brand", carBrandName);
            }
            if (!Utils.isEquals(carSeriesId, vehicle.getSeries_id())) {
                isModified = true;
                data.put("series_id", carSeriesId);
                data.put("car_series", seriesName);
            }
            if (!Utils.isEquals(carModelId, vehicle.getModel_id())) {
                isModified = true;
                data.put("model_id", carModelId);
                data.put("car_model", carModelName);
            }
            if (!Utils.isEquals(carVin, vehicle.getCar_vin())){
                isModified=true;
                data.put("car_vin", carVin);
            }
            if (!Utils.isEquals(engineNo, vehicle.getEngine_no())) {
                isModified = true;
                data.put("engine_no", engineNo);
            }
            if (!Utils.isEquals(oil, vehicle.getOil_type())) {
                isModified = true;
                data.put("oil_type", oil);
            }
            // The photo is sent only when it differs from the stored value and is non-blank. It
            // goes as a nested map holding the file's base64 content and its file name, so a
            // removed photo adds nothing.
            if (!Utils.isEquals(licenseImg, vehicle.getLicense_vehicle())&&!Utils.isBlank(licenseImg)){
                isModified = true;
                HashMap<String, String> image = new HashMap<>();
                image.put("data", FileUtils.readFileAsBase64(licenseImg));
                image.put("filename", FileUtils.getFileName(licenseImg));
                data.put("license_vehicle", image);
            }
        } else {
            // Create mode needs a license number. A blank one returns false without a message, an
            // invalid one shows a toast, and a valid one is enough to post. The other fields are
            // added only when they are non-blank.
            if (Utils.isBlank(licenseNo)) {
                return false;
            } else if (!Utils.validateLicenseNo(licenseNo)) {
                Utils.showToast(getApplicationContext(), R.string.toast_input_wrong_license_no);
                return false;
            } else {
                isModified = true;
                data.put("license_no", licenseNo);
                if (!Utils.isBlank(carBrandId)) {
                    isModified = true;
                    data.put("brand_id", carBrandId);
                    data.put("car_brand", carBrandName);
                }
                if (!Utils.isBlank(carSeriesId)) {
                    isModified = true;
                    data.put("series_id", carSeriesId);
                    data.put("car_series", seriesName);
                }
                if (!Utils.isBlank(carModelId)) {
                    isModified = true;
                    data.put("model_id", carModelId);
                    data.put("car_model", carModelName);
                }
                if (!Utils.isBlank(carVin)) {
                    isModified=true;
                    data.put("car_vin",carVin);
                }
                if (!Utils.isBlank(engineNo)) {
                    isModified = true;
                    data.put("engine_no", engineNo);
                }
                if (!Utils.isBlank(oil)) {
                    isModified = true;
                    data.put("oil_type", oil);
                }
                if (!Utils.isBlank(licenseImg)) {
                    isModified = true;
                    HashMap<String, String> image = new HashMap<>();
                    image.put("data", FileUtils.readFileAsBase64(licenseImg));
                    image.put("filename", FileUtils.getFileName(licenseImg));
                    data.put("license_vehicle", image);
                }
            }
        }
        return isModified;
    }
}
