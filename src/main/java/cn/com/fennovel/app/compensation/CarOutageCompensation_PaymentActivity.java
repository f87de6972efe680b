/*
 * Loads a car outage compensation record from the API, shows it as grouped form rows, lets the
 * user edit text fields and attach two certificate images, and submits the claim. The screen posts
 * a refresh from setUpView, which goes through onRefresh to fetchCompensation, and
 * setUpCompensation then builds the rows into the container. Row edits come back through
 * onRowChanged, which either stores text or sends image-row clicks through handleCert to viewer
 * dialogs or pickers. Picker results return through onActivityResult to handleImg, which stores a
 * local copy's path. pay sends the stored values with Base64-encoded images and refreshes again on
 * success.
 */
package cn.com.fennovel.app.compensation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.api.response.CompensationResponse;
import cn.com.fennovel.app.core.BaseActivity;
import cn.com.fennovel.app.model.Compensation;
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
 * The activity serves as the container's row listener, the pay button's click handler and the
 * swipe-to-refresh handler, so all three kinds of event land in its methods.
 */
public class CarOutageCompensation_PaymentActivity extends BaseActivity implements OnRowChangedListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ContainerView mCompensationContainerView;
    private Button mCompensationPayBtn;

    /**
     * Holds the last record returned by the server; it stays null until a fetch succeeds with
     * data, and pay reads the order id from it.
     */
    private Compensation compensation;

    /**
     * Selects which certificate an image action targets; handleCert, showImage, the pickers and
     * handleImg all branch on it.
     */
    private final static int CERT_STOP = 1;
    private final static int CERT_FINE = 2;

    /**
     * Seeded from the fetched record in setUpCompensation, then overwritten by onRowChanged (text
     * rows) and handleImg (image paths); pay submits them as they stand, so a new fetch discards
     * unsent edits.
     */
    private String name;
    private String id_card;
    private String stop_date;
    private String engine_no;
    private String stop_cert;
    private String fine_cert;
    /**
     * Set only in setUpCompensation: false once a stop certificate is present. It is passed to
     * some rows' hasAction and to the image viewer.
     */
    private boolean isEditable;

    /**
     * Each code encodes both the certificate and the image source, so onActivityResult can tell
     * which field to fill and where the URI comes from.
     */
    private static final int REQUEST_CODE_CHOOSE_STOP_FROM_LOCAL = 101;
    private static final int REQUEST_CODE_CHOOSE_STOP_FROM_CAMERA = 102;
    private static final int REQUEST_CODE_CHOOSE_FINE_FROM_LOCAL = 103;
    private static final int REQUEST_CODE_CHOOSE_FINE_FROM_CAMERA = 104;

    private Uri tmpUri;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_car_outage_compensation_payment, R.string.car_outage_compensation_title);
    }

    @Override
    protected void setUpView() {
        this.mCompensationPayBtn = (Button)findViewById(R.id.mCompensationPayBtn);
        this.mCompensationPayBtn.setOnClickListener(this);

        this.mCompensationContainerView = (ContainerView)findViewById(R.id.mCompensationContainer);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Posting runs this after setup returns on the UI thread; onRefresh is called by hand
        // because setRefreshing(true) shows the spinner without notifying the refresh listener.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        });

    }

    @Override
    protected void setUpData() {


    }


    /**
     * Runs the request on a new thread and handles the result on the main thread; both the success
     * and error paths clear the spinner. A successful response with null data leaves the current
     * form untouched.
     */
    private void fetchCompensation() {
        String token = PubCache.getInstance().getToken();

        Observable<Response<CompensationResponse>> request = getApiService().outageEntrapment(token);
        request.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<CompensationResponse>>() {
                    @Override
                    public void call(Response<CompensationResponse> response) {
                        if (response.isSuccess()){
                            compensation = response.body().getData();
                            if (compensation != null){
                                setUpCompensation();
                            }
                        }else{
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

    /**
     * Rebuilds every group from scratch on each successful fetch and hands the full list to the
     * container, replacing whatever rows were shown before.
     */
    private void setUpCompensation(){

        name = compensation.getName();
        id_card = compensation.getId_card();
        engine_no = compensation.getEngine_no();
        stop_date = compensation.getStoped_on();
        stop_cert = compensation.getStoped_cert();
        fine_cert = compensation.getForfeit_cert();


        // An already uploaded stop certificate locks the form
        if (!Utils.isBlank(stop_cert)){
            isEditable = false;
            mCompensationPayBtn.setEnabled(false);
        }
        else{
            isEditable = true;
        }

        ArrayList<GroupDescriptor> descriptors = new ArrayList<>();

        GroupDescriptor g1 = new GroupDescriptor();
        // The name row is built with hasAction(false), so unlike the next three text rows it does
        // not follow isEditable.
        EditorRowDescriptor nameItem = new EditorRowDescriptor(R.string.compensation_name)
                .label(getString(R.string.compensation_name)).detailLabelHint(R.string.general_input_hint)
                .gravity(Gravity.RIGHT).required(true).notify(true).hasAction(false);
        nameItem.detailLabel(name);
        g1.addDescriptor(nameItem);

        EditorRowDescriptor idcardItem = new EditorRowDescriptor(R.string.compensation_id_card)
                .label(getString(R.string.compensation_id_card)).detailLabelHint(R.string.general_input_hint)
                .gravity(Gravity.RIGHT).required(true).notify(true).hasAction(isEditable);
        idcardItem.detailLabel(id_card);
        g1.addDescriptor(idcardItem);
        EditorRowDescriptor engineItem = new EditorRowDescriptor(R.string.compensation_engine_no)
                .label(getString(R.string.compensation_engine_no)).detailLabelHint(R.string.general_input_hint)
                .gravity(Gravity.RIGHT).required(true).notify(true).hasAction(isEditable);
        engineItem.detailLabel(engine_no);
        g1.addDescriptor(engineItem);
        EditorRowDescriptor stopDateItem = new EditorRowDescriptor(R.string.compensation_stop_date)
                .label(getString(R.string.compensation_stop_date)).detailLabelHint(R.string.general_input_hint)
                .gravity(Gravity.RIGHT).required(true).notify(true).hasAction(isEditable);
        stopDateItem.detailLabel(stop_date);

        g1.addDescriptor(stopDateItem);
        descriptors.add(g1);

        GroupDescriptor g2 = new GroupDescriptor();
        ImgUploadRowDescriptor stopForm = new ImgUploadRowDescriptor(R.string.compensation_stop_cert)
                .sampleImgResId(R.drawable.img_sample_vehicle).label(getString(R.string.compensation_stop_cert))
                .required(true);
        // The certificate value from the server is passed as the row's image; after a local pick,
        // handleImg replaces it with a file URI.
        stopForm.imgRes(stop_cert);
        g2.addDescriptor(stopForm);
        descriptors.add(g2);

        GroupDescriptor g3 = new GroupDescriptor();
        ImgUploadRowDescriptor fineForm = new ImgUploadRowDescriptor(R.string.compensation_fine_cert)
                .sampleImgResId(R.drawable.img_sample_fine).label(getString(R.string.compensation_fine_cert))
                .required(true);
        fineForm.imgRes(fine_cert);
        g3.addDescriptor(fineForm);
        descriptors.add(g3);

        GroupDescriptor g4 = new GroupDescriptor();
        // Joins the two validity fields with "--", so values X and Y display as "X--Y".
        OneRowDescriptor validDate = new OneRowDescriptor(R.string.compensation_validate)
                .label(getString(R.string.compensation_validate)).detailLabel(compensation.getValidate_from()+"--"+compensation.getValidate_to())
                .gravity(Gravity.RIGHT);
        g4.addDescriptor(validDate);
        OneRowDescriptor statusInfo = new OneRowDescriptor(R.string.compensation_order_status)
                .label(getString(R.string.compensation_order_status)).detailLabel(compensation.getStatus())
                .detailLabelColor(R.color.general_label_red).gravity(Gravity.RIGHT);
        g4.addDescriptor(statusInfo);

        descriptors.add(g4);

        // Only status id "4" adds this title-only group, which holds a notice that the application
        // is under review.
        if ("4".equals(compensation.getStatus_id())){
            GroupDescriptor g5 = new GroupDescriptor();
            g5.title("备注：您的申请正在审核中，请耐心等待");
            descriptors.add(g5);
        }

        // Registers this activity as the row listener, which is how edits and image-row taps reach
        // onRowChanged.
        mCompensationContainerView.initializeData(descriptors, this);
        mCompensationContainerView.hasPaddingTop(true);
        mCompensationContainerView.notifyDataChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mCompensationPayBtn:
                pay();
                break;

        }
    }

    /**
     * Stops silently if any of the six values is blank, and with a toast if the identity number
     * fails validation. This means the certificate fields must hold readable local paths by this
     * point, because both are read from disk below.
     */
    private void pay(){
        if (Utils.isBlank(name,id_card,engine_no,stop_date,stop_cert,fine_cert))
        {


            return;
        }
        if (!Utils.validateIdentityNo(id_card)){
            Utils.showToast(getApplicationContext(), R.string.toast_input_wrong_identity_no);
            return;
        }
        String token = PubCache.getInstance().getToken();

        HashMap<String,Object> data = new HashMap<>();
        data.put("order_id", compensation.getOrder_id());
        data.put("name", name);
        data.put("id_card", id_card);
        data.put("engine_no", engine_no);
        data.put("stoped_on", stop_date);
        // Each certificate is sent as a nested map holding the Base64 file content under "data"
        // and the bare file name under "filename".
        HashMap<String, String> param2 = new HashMap<>();
        param2.put("data", FileUtils.readFileAsBase64(stop_cert));
        param2.put("filename", FileUtils.getFileName(stop_cert));
        data.put("stoped_cert",param2);        HashMap<String, String> param3 = new HashMap<>();
        param3.put("data", FileUtils.readFileAsBase64(fine_cert));
        param3.put("filename", FileUtils.getFileName(fine_cert));
        data.put("forfeit_cert",param3);

        // The error consumer is the activity itself, so BaseActivity has to implement
        // Action1<Throwable> for this call to compile.
        Observable<Response<HashMap>> request = getApiService().claimOutageEntrapment(token, data );
        request.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<HashMap>>() {
                    @Override
                    public void call(Response<HashMap> response) {
                        // On success it shows the server's "msg", disables the button, and
                        // triggers a refresh so the form shows the new status and, if a stop
                        // certificate is now returned, locks.
                        if (response.isSuccess()){
                            Utils.showToast(getApplicationContext(), (String)response.body().get("msg"));
                            mCompensationPayBtn.setEnabled(false);
                            mSwipeRefreshLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    mSwipeRefreshLayout.setRefreshing(true);
                                    onRefresh();
                                }
                            });

                        }else{
                            handleErrorMessage(response.errorBody());
                        }
                    }
                }, this);
    }

    /**
     * No-argument row changes are ignored; only the content-carrying variant below updates state.
     */
    @Override
    public void onRowChanged(int rowId) {

    }

    /**
     * rowId is the string resource id each descriptor was created with. Text rows store their
     * content directly. Image rows parse it as an int view id, so a non-numeric content string
     * would throw NumberFormatException here.
     */
    @Override
    public void onRowChanged(int rowId, String content) {
        switch (rowId){
            case R.string.compensation_name:
                name = content;
                break;
            case R.string.compensation_id_card:
                id_card = content;
                break;
            case R.string.compensation_engine_no:
                engine_no = content;
                break;
            case R.string.compensation_stop_date:
                stop_date = content;
                break;
            case R.string.compensation_stop_cert:{
                // for image rows the content carries the id of the clicked view
                handleCert(CERT_STOP, Integer.parseInt(content));
                break;
            }
            case R.string.compensation_fine_cert:{
                handleCert(CERT_FINE, Integer.parseInt(content));
                break;
            }

        }

    }

    /**
     * A tap on the row itself, whose id equals either certificate's string id, opens the source
     * chooser. The sample thumbnail shows the example image, and the uploaded thumbnail opens the
     * viewer. Any other id does nothing.
     */
    private void handleCert(int cert, int id){
        switch (id){
            case R.string.compensation_stop_cert:
            case R.string.compensation_fine_cert:
                showChooseImage(cert);
                break;
            case R.id.mWidgetRowSampleImg:
                showSample(cert);
                break;
            case R.id.mWidgetRowUploadImg:
                showImage(cert);
                break;
        }
    }

    /**
     * Opens the viewer only when the chosen certificate already has a value. For example, a tap
     * with CERT_FINE while fine_cert is blank fails both conditions and falls through to the
     * chooser.
     */
    private void showImage(int cert){
        if (!Utils.isBlank(stop_cert) && cert == CERT_STOP){
            ImageDetailDialog imageDialog = new ImageDetailDialog(this);
            imageDialog.setUpImage(stop_cert,isEditable);
            imageDialog.setOnImageOperateListener(new ImageDetailDialog.OnImageOperateListener() {
                @Override
                public void onImageRemoved() {
                    // Clearing the field and sending "" to the row keeps the stored value and the
                    // displayed image in step, and pay will then refuse to submit until a new
                    // image is chosen.
                    stop_cert = null;
                    mCompensationContainerView.notifyDataChanged(R.string.compensation_stop_cert,"");
                }
            });
            imageDialog.show();
        }
        else if (!Utils.isBlank(fine_cert) && cert == CERT_FINE){
            ImageDetailDialog imageDialog = new ImageDetailDialog(this);
            imageDialog.setUpImage(fine_cert,isEditable);
            imageDialog.setOnImageOperateListener(new ImageDetailDialog.OnImageOperateListener() {
                @Override
                public void onImageRemoved() {
                    fine_cert = null;
                    mCompensationContainerView.notifyDataChanged(R.string.compensation_fine_cert,"");
                }
            });
            imageDialog.show();
        }else{
            showChooseImage(cert);
        }
    }

    /**
     * Item index 0 starts the camera and any other index opens local selection, so the order of
     * entries in R.array.image_choose_way must match.
     */
    private void showChooseImage(final int cert){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setItems(R.array.image_choose_way, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(which==0){
                    chooseFromCamera(cert);
                }else{
                    chooseFromLocal(cert);
                }
            }
        });
        builder.show();
    }


    /**
     * The picked image's URI returns in the result intent's data, which onActivityResult reads for
     * the two local request codes.
     */
    private void chooseFromLocal(int cert) {
        Intent mediaChooser = new Intent(Intent.ACTION_GET_CONTENT);
        mediaChooser.setType("image/*");
        startActivityForResult(mediaChooser,cert == CERT_STOP ? REQUEST_CODE_CHOOSE_STOP_FROM_LOCAL : REQUEST_CODE_CHOOSE_FINE_FROM_LOCAL);
    }

    private void chooseFromCamera(int cert) {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera result intent carries no image data when EXTRA_OUTPUT is set, so the target
        // URI is kept in this field, saved with the instance state in case the activity is
        // recreated while the camera is open, and read back in onActivityResult.
        tmpUri = Uri.fromFile(new File(FileUtils.getTempImagePath()));
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tmpUri);
        startActivityForResult(cameraIntent, cert == CERT_STOP ? REQUEST_CODE_CHOOSE_STOP_FROM_CAMERA : REQUEST_CODE_CHOOSE_FINE_FROM_CAMERA);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onRestoreInstanceState, or a recreated activity would
        // lose the camera target.
        outState.putParcelable("tmpUri", tmpUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        tmpUri = savedInstanceState.getParcelable("tmpUri");
    }

    /**
     * Any cert other than CERT_FINE shows the vehicle sample.
     */
    private void showSample(int cert) {
        ImageDetailDialog imageDialog = new ImageDetailDialog(this);
        if (cert == CERT_FINE){
            imageDialog.setUpImage(R.drawable.img_sample_fine);
        }else{
            imageDialog.setUpImage(R.drawable.img_sample_vehicle);
        }
        imageDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, so the certificate fields keep their previous
        // values. The camera codes use tmpUri because the result carries no image, while the local
        // codes read the URI from the result intent.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHOOSE_STOP_FROM_CAMERA:{
                    handleImg(CERT_STOP,tmpUri);
                    break;
                }
                case REQUEST_CODE_CHOOSE_STOP_FROM_LOCAL:{
                    handleImg(CERT_STOP,data.getData());
                    break;
                }
                case REQUEST_CODE_CHOOSE_FINE_FROM_CAMERA:{
                    handleImg(CERT_FINE,tmpUri);
                    break;
                }
                case REQUEST_CODE_CHOOSE_FINE_FROM_LOCAL:{
                    handleImg(CERT_FINE,data.getData());
                    break;
                }
            }
        }
    }

    /**
     * When the resolver reports a MIME type, the URI is resolved to a file path through FileUtils.
     * Otherwise the URI's own path is used, as for a plain file URI such as the camera target. The
     * image is then copied, and the copy's path is stored.
     */
    private void handleImg(int cert, Uri uri){
        String type =getContentResolver().getType(uri);
        String imgPathStr = null;
        if (!Utils.isBlank(type)){
            imgPathStr = FileUtils.getFilePathByUri(this, uri);
        }else{
            imgPathStr = uri.getPath();
        }
        if (cert==CERT_STOP){
            stop_cert = IOUtilities.copyImageTo(imgPathStr);
            L.e("handle:"+stop_cert);
            mCompensationContainerView.notifyDataChanged(R.string.compensation_stop_cert,"file:///"+stop_cert);
        }
        else{
            fine_cert = IOUtilities.copyImageTo(imgPathStr);
            L.e("handle:"+fine_cert);
            mCompensationContainerView.notifyDataChanged(R.string.compensation_fine_cert,"file:///"+fine_cert);
        }
    }

    /**
     * Both the swipe gesture and the posted refreshes from setup and pay go through here, so each
     * one reloads and rebuilds the whole form.
     */
    @Override
    public void onRefresh() {
        fetchCompensation();
    }
}
