/*
 * Application-wide setup and shared state. onCreate registers the database creator and updater,
 * stores the official mode when none is saved, sets the client type, configures the image loader
 * and initialises DemoHXSDKHelper. The class also keeps a list of added activities for
 * finishAllActivities, and holds the Handler that HealthHutMainActivity registers.
 */
package com.calvidor.healthy.hut;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import com.android.szxys.common.log.Logcat;
import com.calvidor.healthy.hut.db.NetHospitalDBCreator;
import com.calvidor.healthy.hut.db.NetHospitalDBHelper;
import com.calvidor.healthy.hut.db.NetHospitalUpdater3;
import com.calvidor.healthy.hut.utils.HealthyHutConsts;
import com.calvidor.healthy.hut.utils.Mode;
import com.calvidor.zzq.hxsdkhelperlib.ClientConfig;
import com.calvidor.zzq.hxsdkhelperlib.SingletonApplication;
import com.easemob.applib.controller.DemoHXSDKHelper;
import com.easemob.chatuidemo.utils.SharedPreferencesUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康小屋应用入口
 */
public class HealthyApplication extends SingletonApplication {
	private static final String TAG = "HealthyApplication";

	/** 服务器地址，启动时取默认值，可指向其他服务器 */
	public static String WEB_ADDRESS = HealthyHutConsts.WEB_ADDRESS;

	/** 图片加载的默认显示配置 */
	public static DisplayImageOptions options;

	/** 客户端类型：健康小屋 */
	private static final int CLIENT_TYPE_HEALTH_HUT = 2;

	private final List<Activity> mActivityList = new ArrayList<Activity>();

	/** 主页面的Handler，用于刷新未读消息数 */
	private Handler mMainHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		Logcat.i(TAG, "onCreate");
		// 注册数据库
		NetHospitalDBHelper.setNetHospitalDBHelper(new NetHospitalDBCreator(), new NetHospitalUpdater3());
		// 默认使用正式环境
		if (TextUtils.isEmpty((String) SharedPreferencesUtils.get(this, Mode.MODE, ""))) {
			SharedPreferencesUtils.put(this, Mode.MODE, Mode.OFFICIAL);
		}
		ClientConfig.getInstance(this).setAppClientType(CLIENT_TYPE_HEALTH_HUT);
		initImageLoader();
		// 初始化环信
		DemoHXSDKHelper.getInstance().onInit(this);
	}

	private void initImageLoader() {
		// RGB_565 uses two bytes per pixel instead of the four used by ARGB_8888. This halves
		// bitmap memory but gives up transparency.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options)
				.build();
		// Must run before any ImageLoader display call. The options built above also become the
		// loader's defaults.
		ImageLoader.getInstance().init(config);
	}

	public void addActivity(Activity activity) {
		// Adding the same activity twice has no effect.
		if (!mActivityList.contains(activity)) {
			mActivityList.add(activity);
		}
	}

	/**
	 * 关闭记录的所有页面
	 */
	public void finishAllActivities() {
		// Activities that are already finishing are skipped. The list is emptied in every case, so
		// the same activities can be added again.
		for (Activity activity : mActivityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		mActivityList.clear();
	}

	public Handler getmMainHandler() {
		return mMainHandler;
	}

	public void setmMainHandler(Handler mainHandler) {
		mMainHandler = mainHandler;
	}
}
