/*
 * Shows the signed-in user's profile as grouped rows and sends each row tap to an editing screen,
 * the avatar picker or logout. setUpData reads the user from PubCache, then setUpContainer builds
 * the avatar, account, basic-info, social-binding and logout groups into the ContainerView, with
 * this activity as the row listener. Taps arrive in onRowChanged, which starts child screens with
 * separate request codes. On a returned result, onActivityResult re-reads the cached user and
 * replaces the matching row. Changing the avatar takes three results in turn (camera or gallery,
 * then crop, then handleImg and postAvatar), with tmpUri and avatarImg carrying state between the
 * steps.
 */
package cn.com.fennovel.app.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.core.BaseActivity;
import cn.com.fennovel.app.home.HomeActivity;
import cn.com.fennovel.app.model.User;
import cn.com.fennovel.app.utils.FileUtils;
import cn.com.fennovel.app.utils.IOUtilities;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.utils.Utils;
import cn.com.fennovel.app.widgets.RoundedAvatarDrawable;
import cn.com.fennovel.app.widgets.row.ButtonRowDescriptor;
import cn.com.fennovel.app.widgets.row.ContainerView;
import cn.com.fennovel.app.widgets.row.GroupDescriptor;
import cn.com.fennovel.app.widgets.row.ImgUploadRowDescriptor;
import cn.com.fennovel.app.widgets.row.OnRowChangedListener;
import cn.com.fennovel.app.widgets.row.OneRowDescriptor;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import static cn.com.fennovel.app.constant.ConstantValues.ACTION_LOGOUT;

/**
 * Profile Activity
 */
public class ProfileActivity extends BaseActivity implements OnRowChangedListener {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. Each child
     * screen or picker step has its own value so their results can be told apart. The password
     * code has no case there, so that result only causes the user to be re-read.
     */
    private static final int REQUEST_CODE_CHOOSE_CHAGEPASSWORD = 107;
    private static final int REQUEST_CODE_CHOOSE_IDCARD = 106;
    private static final int REQUEST_CODE_CHOOSE_NAME = 105;
    private static final int REQUEST_CODE_CHOOSE_PHONE = 104;
    private static final int REQUEST_CODE_CHOOSE_FROM_CROP = 103;
    private static final int REQUEST_CODE_CHOOSE_FROM_CAMERA = 102;
    private static final int REQUEST_CODE_CHOOSE_FROM_LOCAL = 101;
    private static final int REQUEST_CODE_CHOOSE_USERNAME = 108;

    private ContainerView mProfileContainer;
    /**
     * Camera output location, set in chooseFromCamera and read back when the camera result
     * arrives. The capture intent writes the picture to this file rather than returning it in the
     * result data.
     */
    private Uri tmpUri;
    /**
     * Cached user snapshot that every row is built from; re-read in onActivityResult and updated
     * after a successful avatar upload.
     */
    private User user;
    /**
     * Avatar path: it starts as the user's avatar value, then holds the local copy written in
     * handleImg, which postAvatar reads and uploads.
     */
    private String avatarImg;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_profile, R.string.user_info);
    }

    @Override
    protected void setUpView() {
        mProfileContainer = (ContainerView) findViewById(R.id.mProfileContainer);
    }

    @Override
    protected void setUpData() {
        // Must run before setUpContainer, which reads every row value from this user.
        user = PubCache.getInstance().getUser();
        setUpContainer();
    }

    public void setUpContainer() {
        ArrayList<GroupDescriptor> groupDescriptors = new ArrayList<GroupDescriptor>();

        GroupDescriptor avatarGroup = new GroupDescriptor();
        // Avatar loading options: the default face is shown while loading and for empty or failed
        // images. The displayer wraps each bitmap in RoundedAvatarDrawable so it is drawn round.
        // RGB_565 uses 2 bytes per pixel instead of 4, and images are cached both in memory and on
        // disk.
        DisplayImageOptions defaultRoundOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ico_defaultface2x)
                .showImageForEmptyUri(R.drawable.ico_defaultface2x)
                .showImageOnFail(R.drawable.ico_defaultface2x)
                .cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new BitmapDisplayer() {
                    @Override
                    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
                        imageAware.setImageDrawable(new RoundedAvatarDrawable(bitmap));
                    }
                })
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        avatarImg = user.getAvatar();
        // Row ids are string resource ids, so onRowChanged and onActivityResult can switch on the
        // same constants used to build the rows.
        ImgUploadRowDescriptor avatarDescriptor = new ImgUploadRowDescriptor(R.string.profile_avatar)
                .label(getString(R.string.profile_avatar))
                .imgRes(avatarImg);
        avatarDescriptor.displayOptions = defaultRoundOptions;
        avatarGroup.addDescriptor(avatarDescriptor);
        groupDescriptors.add(avatarGroup);

        GroupDescriptor accountGroup = new GroupDescriptor();
        OneRowDescriptor accountDescriptor = new OneRowDescriptor(R.string.profile_account_name)
                .label(getString(R.string.profile_account_name))
                .gravity(Gravity.RIGHT);
        // The account name can be edited only while it still equals the mobile number; once it
        // differs, the row takes no action.
        if (user.getName().equals(user.getMobile())) {
            accountDescriptor.hasAction(true);
        } else {
            accountDescriptor.hasAction(false);
        }
        accountDescriptor.detailLabel(user.getName());
        accountGroup.addDescriptor(accountDescriptor);
        accountGroup.addDescriptor(new OneRowDescriptor(R.string.profile_modify_password)
                .label(getString(R.string.profile_modify_password))
                .hasAction(true));
        groupDescriptors.add(accountGroup);

        GroupDescriptor basicInfoGroup = new GroupDescriptor();
        basicInfoGroup.title(getString(R.string.profile_basic_info));
        OneRowDescriptor identityDescriptor = new OneRowDescriptor(R.string.profile_identity)
                .label(getString(R.string.profile_identity))
                .gravity(Gravity.RIGHT);
        // ID card and real name follow the same rule: editable only while blank, and read-only
        // once filled.
        if (Utils.isBlank(user.getId_card())) {
            identityDescriptor.hasAction(true);
        } else {
            identityDescriptor.hasAction(false);
        }
        identityDescriptor.detailLabel(user.getId_card());
        basicInfoGroup.addDescriptor(identityDescriptor);

        OneRowDescriptor realNameDescriptor = new OneRowDescriptor(R.string.profile_real_name)
                .label(getString(R.string.profile_real_name))
                .gravity(Gravity.RIGHT);
        if (Utils.isBlank(user.getRealname())) {
            realNameDescriptor.hasAction(true);
        } else {
            realNameDescriptor.hasAction(false);
        }
        realNameDescriptor.detailLabel(user.getRealname());
        basicInfoGroup.addDescriptor(realNameDescriptor);
        groupDescriptors.add(basicInfoGroup);

        GroupDescriptor socialGroup = new GroupDescriptor();
        socialGroup.title(getString(R.string.profile_social_bind_settings));
        OneRowDescriptor phoneDescriptor = new OneRowDescriptor(R.string.profile_social_bind_phone)
                .iconResId(R.drawable.ico_phone)
                .label(getString(R.string.profile_social_bind_phone))
                .gravity(Gravity.RIGHT);
        // The phone row shows unbound when the mobile is blank and takes action only when a number
        // exists; a tap then leads to OldPhoneActivity.
        phoneDescriptor.detailLabel(Utils.isBlank(user.getMobile()) ? getString(R.string.profile_social_unbind) : getString(R.string.profile_social_binded));
        phoneDescriptor.hasAction(!Utils.isBlank(user.getMobile()));
        socialGroup.addDescriptor(phoneDescriptor);
        OneRowDescriptor wechatDescriptor = new OneRowDescriptor(R.string.profile_social_bind_wechat)
                .iconResId(R.drawable.ico_wechat)
                .label(getString(R.string.profile_social_bind_wechat))
                .gravity(Gravity.RIGHT)
                .hasAction(false);
        // The social rows are display-only. Each shows bound when the accounts map contains its
        // key: "3" for this row, "1" for the next and "2" for the last.
        wechatDescriptor.detailLabel(!user.getAccounts().containsKey("3") ? getString(R.string.profile_social_unbind) : getString(R.string.profile_social_binded));
        socialGroup.addDescriptor(wechatDescriptor);
        OneRowDescriptor weiboDescriptor = new OneRowDescriptor(R.string.profile_social_bind_weibo)
                .iconResId(R.drawable.ico_weibo)
                .label(getString(R.string.profile_social_bind_weibo))
                .gravity(Gravity.RIGHT)
                .hasAction(false);
        weiboDescriptor.detailLabel(!user.getAccounts().containsKey("1") ? getString(R.string.profile_social_unbind) : getString(R.string.profile_social_binded));
        socialGroup.addDescriptor(weiboDescriptor);
        OneRowDescriptor qqDescriptor = new OneRowDescriptor(R.string.profile_social_bind_qq)
                .iconResId(R.drawable.ico_qq)
                .label(getString(R.string.profile_social_bind_qq))
                .gravity(Gravity.RIGHT)
                .hasAction(false);
        qqDescriptor.detailLabel(!user.getAccounts().containsKey("2") ? getString(R.string.profile_social_unbind) : getString(R.string.profile_social_binded));
        socialGroup.addDescriptor(qqDescriptor);
        groupDescriptors.add(socialGroup);

        GroupDescriptor logoutGroup = new GroupDescriptor();
        ButtonRowDescriptor logoutDescriptor = new ButtonRowDescriptor(R.string.profile_logout)
                .label(getString(R.string.profile_logout));
        logoutGroup.addDescriptor(logoutDescriptor);
        groupDescriptors.add(logoutGroup);

        // Hands the groups to the container with this activity as listener, then triggers the
        // draw.
        mProfileContainer.initializeData(groupDescriptors, this);
        mProfileContainer.hasPaddingTop(true);
        mProfileContainer.notifyDataChanged();
    }

    @Override
    public void onRowChanged(int rowId) {
        // Only rows wired to an action and the logout button are handled; any other id falls
        // through with no effect.
        switch (rowId) {
            case R.string.profile_account_name:
                Intent changeUserNameIntent = new Intent(this, ChangeUserNameActivity.class);
                startActivityForResult(changeUserNameIntent, REQUEST_CODE_CHOOSE_USERNAME);
                break;
            case R.string.profile_modify_password:
                Intent changePasswordIntent = new Intent(this, ChangePasswordActivity.class);
                startActivityForResult(changePasswordIntent, REQUEST_CODE_CHOOSE_CHAGEPASSWORD);
                break;
            case R.string.profile_identity:
                Intent idCardIntent = new Intent(this, IDCardActivity.class);
                startActivityForResult(idCardIntent, REQUEST_CODE_CHOOSE_IDCARD);
                break;
            case R.string.profile_real_name:
                Intent prefectNameIntent = new Intent(this, PrefectNameActivity.class);
                startActivityForResult(prefectNameIntent, REQUEST_CODE_CHOOSE_NAME);
                break;
            case R.string.profile_social_bind_phone:
                Intent oldPhoneIntent = new Intent(this, OldPhoneActivity.class);
                startActivityForResult(oldPhoneIntent, REQUEST_CODE_CHOOSE_PHONE);
                break;
            case R.string.profile_logout:
                logout();
                break;
        }
    }

    /**
     * Calls the logout API on a new thread and handles the response on the main thread. On success
     * it returns to HomeActivity with key_home_action set to ACTION_LOGOUT; otherwise it shows the
     * server error. The activity itself is passed as the Throwable callback for failed requests.
     */
    private void logout() {
        String token = PubCache.getInstance().getToken();
        Observable<Response<HashMap>> request = getApiService().logout(token);
        request
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<HashMap>>() {
                    @Override
                    public void call(Response<HashMap> response) {
                        if (response.isSuccess()) {
                            Intent intent = new Intent(ProfileActivity.this, HomeActivity.class);
                            intent.putExtra("key_home_action", ACTION_LOGOUT);
                            backToHome(intent);
                        } else {
                            handleErrorMessage(response.errorBody());
                        }
                    }
                }, this);
    }


    @Override
    public void onRowChanged(int rowId, String content) {
        switch (rowId) {
            case R.string.profile_avatar:
                // The avatar row reports the clicked view id as a string. Parsing it back gives
                // either the row's own id or the upload image view id.
                int id = Integer.parseInt(content);
                handleAvatar(id);
                break;
        }
    }

    // content of the avatar row is the id of the clicked view
    private void handleAvatar(int id) {
        // Both the row and its image open the same chooser.
        switch (id) {
            case R.string.profile_avatar:
                showChooseImage();
                break;
            case R.id.mWidgetRowUploadImg:
                showImage();
                break;
        }
    }

    private void showImage() {
        showChooseImage();
    }

    // Let the user pick an image from the camera or the gallery
    private void showChooseImage() {
        new AlertDialog.Builder(this)
                .setItems(R.array.image_choose_way, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Index 0 of image_choose_way starts the camera; every other index opens
                        // the gallery.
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

    private void chooseFromCamera() {
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // A temp path is taken for each capture and kept in tmpUri for the crop step.
        tmpUri = Uri.fromFile(new File(FileUtils.getTempImagePath()));
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tmpUri);
        startActivityForResult(cameraIntent, REQUEST_CODE_CHOOSE_FROM_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, and the rows stay as they were.
        if (resultCode == RESULT_OK) {
            // The user is re-read before any row is rebuilt, so the replacement rows show what the
            // cache now holds.
            user = PubCache.getInstance().getUser();
            switch (requestCode) {
                case REQUEST_CODE_CHOOSE_USERNAME: {
                    mProfileContainer.notifyDataChanged(R.string.profile_account_name,
                            new OneRowDescriptor(R.string.profile_account_name)
                                    .label(getString(R.string.profile_account_name))
                                    .detailLabel(user.getName())
                                    .gravity(Gravity.RIGHT));
                    break;
                }

                case REQUEST_CODE_CHOOSE_IDCARD: {
                    mProfileContainer.notifyDataChanged(R.string.profile_identity,
                            new OneRowDescriptor(R.string.profile_identity)
                                    .label(getString(R.string.profile_identity))
                                    .detailLabel(user.getId_card())
                                    .gravity(Gravity.RIGHT));
                    break;
                }

                case REQUEST_CODE_CHOOSE_NAME: {
                    mProfileContainer.notifyDataChanged(R.string.profile_real_name,
                            new OneRowDescriptor(R.string.profile_real_name)
                                    .label(getString(R.string.profile_real_name))
                                    .detailLabel(user.getRealname())
                                    .gravity(Gravity.RIGHT));
                    break;
                }

                case REQUEST_CODE_CHOOSE_PHONE: {
                    // The phone row is updated through the string overload with the new mobile
                    // number, not with a fresh descriptor.
                    mProfileContainer.notifyDataChanged(R.string.profile_social_bind_phone, user.getMobile());
                    break;
                }

                // Both picker results go into cropImg: the camera image is found through tmpUri,
                // and the gallery image through the returned data Uri.
                case REQUEST_CODE_CHOOSE_FROM_CAMERA:
                    cropImg(tmpUri);
                    break;
                case REQUEST_CODE_CHOOSE_FROM_LOCAL:
                    cropImg(data.getData());
                    break;
                // The crop result carries the bitmap itself, which handleImg saves.
                case REQUEST_CODE_CHOOSE_FROM_CROP:
                    handleImg(data);
                    break;
            }
        }
    }

    /**
     * 拉起截图功能
     *
     * @param uri 图片的uri
     */
    public void cropImg(Uri uri) {
        // Asks for a square 1:1 crop scaled to 300 by 300 pixels. With return-data true the
        // cropper puts the bitmap in the result extras under "data", which handleImg reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CODE_CHOOSE_FROM_CROP);
    }

    /**
     * 处理截图后返回的图片
     *
     * @param picdata 返回的图片数据
     */
    private void handleImg(Intent picdata) {
        // Without extras, nothing is saved or uploaded.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            try {
                String path = FileUtils.getTempPath();
                // The bitmap is written as JPEG at quality 100 to a temp file, then copied with
                // copyImageTo, whose returned path becomes avatarImg. If no bitmap came back, the
                // empty temp file is still closed, copied and uploaded.
                FileOutputStream fos = new FileOutputStream(path);
                if (photo != null) {
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                }
                fos.close();
                avatarImg = IOUtilities.copyImageTo(path);
                mProfileContainer.notifyDataChanged(R.string.profile_avatar, "file:///" + avatarImg);
                postAvatar();
            } catch (IOException e) {
                // A file that can't be opened or written is only logged, and no upload happens.
                e.printStackTrace();
            }
        }
    }

    private void postAvatar() {
        // Sends {avatar: {data: Base64 of the file, filename: its name}} to updateProfile. On
        // success it shows the server's msg, points the user's avatar at the local file URI and
        // saves the user to PubCache, so later reads of the cache get the new image. On failure it
        // shows the error body.
        String token = PubCache.getInstance().getToken();
        HashMap<String, Object> data = new HashMap<>();
        HashMap<String, String> image = new HashMap<>();
        image.put("data", FileUtils.readFileAsBase64(avatarImg));
        image.put("filename", FileUtils.getFileName(avatarImg));
        data.put("avatar", image);
        Observable<Response<HashMap>> request = getApiService().updateProfile(token, data);
        request
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<HashMap>>() {
                    @Override
                    public void call(Response<HashMap> response) {
                        if (response.isSuccess()) {
                            Utils.showToast(getApplicationContext(), (String) response.body().get("msg"));
                            user.setAvatar("file:///" + avatarImg);
                            PubCache.getInstance().saveUser(user);
                        } else {
                            handleErrorMessage(response.errorBody());
                        }

                    }
                }, this);
    }

}
