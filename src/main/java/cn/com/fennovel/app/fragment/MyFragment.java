/*
 * Shows the personal-center tab, with the cached user's avatar and name at the top and four groups
 * of rows below, each row opening a related screen. initData reads the user from PubCache and
 * loads the avatar through Universal Image Loader using round display options. It then hands the
 * row descriptors to ContainerView, which reports rows back through onRowChanged. Each row's id is
 * the same string resource used for its label, so the switch in onRowChanged keys on R.string
 * values. onResume rereads the cached user and redraws the name or avatar only when it differs
 * from what was last shown, so changes made on other screens appear when the user returns.
 */
package cn.com.fennovel.app.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.activity.AboutActivity;
import cn.com.fennovel.app.activity.CarPickerActivity;
import cn.com.fennovel.app.activity.DeviceActivity;
import cn.com.fennovel.app.car.CarDetailActivity;
import cn.com.fennovel.app.core.BaseFragment;
import cn.com.fennovel.app.insurance.IWantPayActivity;
import cn.com.fennovel.app.insurance.PolicyListActivity;
import cn.com.fennovel.app.model.User;
import cn.com.fennovel.app.user.ProfileActivity;
import cn.com.fennovel.app.user.PurseActivity;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.utils.Utils;
import cn.com.fennovel.app.widgets.RoundedAvatarDrawable;
import cn.com.fennovel.app.widgets.row.ContainerView;
import cn.com.fennovel.app.widgets.row.GroupDescriptor;
import cn.com.fennovel.app.widgets.row.NormalRowDescriptor;
import cn.com.fennovel.app.widgets.row.OnRowChangedListener;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

import java.util.ArrayList;

/**
 * 我的个人中心
 */
public class MyFragment extends BaseFragment implements OnRowChangedListener {
	/**
	 * initData and onResume both use these options, so every avatar load gets the same
	 * placeholder, caching and rounding. The custom displayer wraps the decoded bitmap in
	 * RoundedAvatarDrawable instead of setting it directly, and that wrapping is what makes the
	 * avatar round. RGB_565 stores two bytes per pixel instead of the four of ARGB_8888 because it
	 * keeps no alpha.
	 */
	DisplayImageOptions defaultRoundOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ico_defaultface2x)// 图片下载期间显示的图片
			.showImageForEmptyUri(R.drawable.ico_defaultface2x)// 图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.ico_defaultface2x)// 图片加载或解码过程中发生错误显示的图片
			.cacheInMemory(true)// 启用内存缓存
			.considerExifParams(true)// 启用EXIF和JPEG图像格式
			.displayer(new BitmapDisplayer() {

				@Override
				public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
					imageAware.setImageDrawable(new RoundedAvatarDrawable(bitmap));
				}
			})
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
			.cacheOnDisk(true).build();
	private ContainerView mMyContainerView;
	private ImageView mMyAvatarImg;
	private TextView mMyMobileLabel;
	/**
	 * This is the last user read from PubCache; the vehicle check in onRowChanged reads its
	 * vehicle id.
	 */
	private User user;
	/**
	 * avatar and name hold what is currently displayed, so onResume can compare against them and
	 * skip reloads when nothing changed.
	 */
	private String avatar;
	private String name;

	@Override
	public void initView(View view) {
		mMyContainerView = (ContainerView) view.findViewById(R.id.mMyContainerView);
		mMyAvatarImg = (ImageView) view.findViewById(R.id.mMyAvatarImg);
		mMyMobileLabel = (TextView) view.findViewById(R.id.mMyMobileLabel);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// PubCache must already hold a user at this point, because the avatar, the name and the
		// later vehicle check all read from it.
		user = PubCache.getInstance().getUser();
		avatar = user.getAvatar();
		name = user.getName();
		// An empty URI, an ongoing load and a failed load all show the default face, as set in the
		// options above.
		ImageLoader.getInstance().displayImage(avatar, mMyAvatarImg, defaultRoundOptions);
		mMyMobileLabel.setText(name);
		ArrayList<GroupDescriptor> groupDescriptors = new ArrayList<GroupDescriptor>();
		// 第一组
		GroupDescriptor groupDescriptor = new GroupDescriptor();
		// The same variable is reused for every row, but each assignment creates a new descriptor
		// before it is added, so rows added earlier are not changed.
		NormalRowDescriptor _nrd = null;
		// 1.1 个人账号信息
		_nrd = new NormalRowDescriptor(R.string.my_account_info);
		_nrd.label(getString(R.string.my_account_info)).iconResId(R.drawable.ico_account).hasAction(true);
		groupDescriptor.addDescriptor(_nrd);
		// 1.2 钱包
		_nrd = new NormalRowDescriptor(R.string.my_wallet);
		_nrd.label(getString(R.string.my_wallet)).iconResId(R.drawable.ico_wallet).hasAction(true);
		groupDescriptor.addDescriptor(_nrd);
		groupDescriptors.add(groupDescriptor);
		// 第二组
		groupDescriptor = new GroupDescriptor();
		// 2.1 我的设备信息
		_nrd = new NormalRowDescriptor(R.string.my_device_info);
		_nrd.label(getString(R.string.my_device_info)).iconResId(R.drawable.ico_device).hasAction(true);
		groupDescriptor.addDescriptor(_nrd);
		// 2.2 我的车辆信息
		_nrd = new NormalRowDescriptor(R.string.my_vehicle_info);
		_nrd.label(getString(R.string.my_vehicle_info)).iconResId(R.drawable.ico_car).hasAction(true);
		groupDescriptor.addDescriptor(_nrd);
		groupDescriptors.add(groupDescriptor);
		// 第三组
		groupDescriptor = new GroupDescriptor();
		// 3.1 我的保单信息（理赔管理）
		_nrd = new NormalRowDescriptor(R.string.my_policy_info);
		_nrd.label(getString(R.string.my_policy_info)).iconResId(R.drawable.ico_policy).hasAction(true);
		groupDescriptor.addDescriptor(_nrd);
		// 3.2 我的保险理财（续保及支付）
		_nrd = new NormalRowDescriptor(R.string.my_insurance_info);
		_nrd.label(getString(R.string.my_insurance_info)).iconResId(R.drawable.ico_payment).hasAction(true);
		groupDescriptor.addDescriptor(_nrd);
		groupDescriptors.add(groupDescriptor);
		// 第四组
		groupDescriptor = new GroupDescriptor();
		// 4.1 关于我们
		_nrd = new NormalRowDescriptor(R.string.my_about);
		_nrd.label(getString(R.string.my_about)).iconResId(R.drawable.ico_about).hasAction(true);
		groupDescriptor.addDescriptor(_nrd);
		groupDescriptors.add(groupDescriptor);

		// The fragment is registered here as the row listener, which is how onRowChanged receives
		// the ids set above.
		mMyContainerView.initializeData(groupDescriptors, this);
		mMyContainerView.hasPaddingTop(true);
		mMyContainerView.notifyDataChanged();
	}

	@Override
	protected int getInflaterId() {
		return R.layout.fragment_my;
	}

	@Override
	public void onRowChanged(int rowId, String content) {

	}

	@Override
	public void onRowChanged(int RowId) {
		// Each case is a string resource id given to a NormalRowDescriptor in initData, and an id
		// that matches no case does nothing.
		switch (RowId) {
		case R.string.my_about:// 关于我们
			startActivity(new Intent(getActivity(), AboutActivity.class));
			break;
		case R.string.my_account_info:// 账户信息
			startActivity(new Intent(getActivity(), ProfileActivity.class));
			break;
		case R.string.my_device_info:// 我的设备
			showDevice();
			break;
		case R.string.my_insurance_info:// 保险理财
			startActivity(new Intent(getActivity(), IWantPayActivity.class));
			break;
		case R.string.my_policy_info:// 保单管理
			startActivity(new Intent(getActivity(), PolicyListActivity.class));
			break;
		case R.string.my_vehicle_info:// 我的车辆
			// A blank id and the literal "0" both count as no vehicle, so the picker opens; any
			// other id opens the detail screen. The user object read here is the one captured in
			// initData or in the last onResume.
			if (Utils.isBlank(user.getVehicle_id()) || "0".equals(user.getVehicle_id())) {
				startActivity(new Intent(getActivity(), CarPickerActivity.class));
			} else {
				startActivity(new Intent(getActivity(), CarDetailActivity.class));
			}
			break;
		case R.string.my_wallet:// 我的钱包
			startActivity(new Intent(getActivity(), PurseActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 我的设备
	 */
	private void showDevice() {
		startActivity(new Intent(this.getActivity(), DeviceActivity.class));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing user here also keeps the vehicle check in onRowChanged current after the user
		// returns from other screens.
		user = PubCache.getInstance().getUser();
		// Example: if the profile screen changed the name, the label is set again; if the name is
		// unchanged, setText is skipped.
		if (!Utils.isEquals(name, user.getName())) {
			name = PubCache.getInstance().getUser().getName();
			mMyMobileLabel.setText(name);
		}
		// Reloading only when the URL changed avoids a new image request every time the tab
		// resumes.
		if (!Utils.isEquals(avatar, user.getAvatar())) {
			avatar = PubCache.getInstance().getUser().getAvatar();
			ImageLoader.getInstance().displayImage(avatar, mMyAvatarImg, defaultRoundOptions);
		}
	}

}
