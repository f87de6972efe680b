/*
 * Sets up app-wide services when the process starts. It initialises the shared cache and the
 * status tracker, sets push debug logging from L.DEBUG, initialises the map SDK, and configures
 * the global ImageLoader. Every image load elsewhere relies on the ImageLoader being set up here
 * before use.
 */
package cn.com.fennovel.app.application;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.RemoteException;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.core.AppStatusTracker;
import cn.com.fennovel.app.utils.FileUtils;
import cn.com.fennovel.app.utils.L;
import cn.com.fennovel.app.utils.PubCache;
import cn.jpush.android.api.JPushInterface;

import com.amap.api.maps.MapsInitializer;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.IOException;

public class FennoVelApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
		PubCache.init(this);
		AppStatusTracker.init(this);
		//极光推送初始化
		JPushInterface.setDebugMode(L.DEBUG);

		// MapsInitializer.initialize declares RemoteException. A failure here is only printed, and
		// startup carries on.
		try {
			MapsInitializer.initialize(this);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		setUpImageLoader(this);
    }

	private void setUpImageLoader(Context context) {
		// Loading, empty-URI and failed loads all show the same placeholder. RGB_565 uses 2 bytes
		// per pixel instead of 4 for ARGB_8888, which halves bitmap memory.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_default_img)
				.showImageForEmptyUri(R.drawable.icon_default_img)
				.showImageOnFail(R.drawable.icon_default_img)
				.cacheInMemory(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisk(true)
				.build();
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		// NORM_PRIORITY is 5, so loader threads run at priority 3, below normal threads such as
		// the UI.
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.denyCacheImageMultipleSizesInMemory();
		try {
			// 50 * 1024 * 1024 = 52,428,800 bytes. The LruDiskCache constructor can throw
			// IOException, and then no custom disk cache is set.
			config.diskCache(new LruDiskCache(new File(FileUtils.getGeneralImageCacheDir()), new Md5FileNameGenerator(), 50 * 1024 * 1024));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// These repeat the name generator and 50 MB limit of the custom cache, so the settings
		// match if the library builds its own disk cache instead.
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(50 * 1024 * 1024);
		// With LIFO, the most recently requested images load first, which suits fast-scrolling
		// lists.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.defaultDisplayImageOptions(defaultOptions);
		if (L.DEBUG)
			config.writeDebugLogs();
		ImageLoader.getInstance().init(config.build());
	}

    @Override
    public void onTerminate() {
        super.onTerminate();
    }


}
