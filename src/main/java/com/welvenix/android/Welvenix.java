/*
 * Serves as the application object. At start it sets up face detection, reads the app version,
 * creates the local and cache folders, configures the shared image loader and its display option
 * sets, and registers the WeChat API. It also keeps process-wide state in static fields, such as
 * the current instance, cookies, session JSON, contact maps and per-screen Handlers; the instance
 * and image fields stay null until onCreate runs. The instance methods store flags and session
 * data through SharedPreferences, and each commit writes synchronously. Cookies are also cached in
 * a static field, which getCookies checks first.
 */
package com.welvenix.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;

import com.welvenix.android.listener.ReleaseBitmap;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.dormenix.livebodylibrary.util.FaceDetector;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;

public class Welvenix extends MultiDexApplication {
	public static Class<?> classCurr;

	public static int AR_ORIGINAL = 0;
	public static int AR_CUR = Welvenix.AR_ORIGINAL;
	public static boolean GG_SHOW = false;
	public static boolean dialogUpdate = false;

	public static String realname_json;

	private static final String TAG = "JPush";

	public static String REGISTRATIONID = "";   //极光推送的注册id

	/**
	 * Resource ids of the two tab containers, copied into mutable statics when the class loads.
	 */
	public static int mainTabContent = R.id.main_tab_content;
	public static int tabContent = R.id.tab_content;

	public static String VERSION = "";

	/**
	 * The loader and every option set below stay null until onCreate builds them.
	 */
	public static ImageLoader imageLoader = null;
	public static DisplayImageOptions imageLoaderOptions = null;
	public static DisplayImageOptions imageLoaderOptionsNew = null;
	public static DisplayImageOptions imageLoaderOptionsMainBannner = null;
	public static DisplayImageOptions imageLoaderOptionsBannner = null;
	public static DisplayImageOptions sinhaLoaderOptions = null;
	public static DisplayImageOptions avatarLoaderOptions = null;

	public static DisplayImageOptions imageLoaderOptionsHezuo = null;

	public static ReleaseBitmap releaseBitmap = new ReleaseBitmap();

	/**
	 * Both point at this instance once onCreate runs, which gives static code access to the
	 * application.
	 */
	public static Context context;
	public static Welvenix APP;

	public static JSONObject globalInfoParm;
	public static JSONObject memberInfo;
	public static JSONObject globalInfoLimit;

	/**
	 * In-memory copy of the cookie string. getCookies prefers it over the stored value, and
	 * setCookies writes both.
	 */
	public static String cookies;

	/**
	 * A single client, created when the class loads and shared by everyone who uses this field.
	 */
	public static final SinhaPipeClient fragHttpClient = new SinhaPipeClient();

	/**
	 * A Handler built without a Looper binds to the thread that runs this static initializer. That
	 * is the main thread when the application object is created, so posted work runs there.
	 */
	public static Handler mainHandler = new Handler();
	public static Handler wxHandler = new Handler();
	public static Handler wxPayHandler = new Handler();
	public static Handler tabHandler =new Handler();
	public static Handler promotionHandler =new Handler();
	public static Handler investGoldHandler =new Handler();
	public static Handler cultureGoldHandler =new Handler();
	public static Handler goldBarHandler =new Handler();
	public static Handler contractHandler =new Handler();
	public static Handler orderRecordHandler =new Handler();
	public static Handler manageAddressHandler =new Handler();
	public static Handler designerRecordHandler =new Handler();
	public static Handler recordDetailsHandler=new Handler();
	public static Handler shoppingCartHandler=new Handler();
	public static Handler likeWorksHandler=new Handler();
	public static Handler aboutHandler=new Handler();
	public static Handler orderDetailsHandler=new Handler();
	public static Handler testHandler=new Handler();
	public static Handler banksHandler=new Handler();
	public static Handler fixedOrderHandler = new Handler();

	public static Handler extractGoldHandler =new Handler();

	public static Handler withdrawRecordsHandler =new Handler();
	public static Handler withtypeMessageHandler=new Handler();
	public static Handler insideMessageHandler =new Handler();
	public static Handler goldFilterMessageHandler=new Handler();
	public static Handler invoiceHandler=new Handler();
	public static Handler threeHandler=new Handler();
	public static Handler mortgageHandler=new Handler();
	public static Handler beansRecordsHandler =new Handler();
	public static Handler yiBarHandler=new Handler();
	public static Handler apartSaleHandler=new Handler();
	public static Handler barBackHandler =new Handler();
	public static Handler yibarSCYHandler=new Handler();

	/** Clears a screen's own handler at destroy; returns what the static field holds next: a plain Handler if it still held this one. */
	public static Handler release(Handler field, Handler own) {
		// A null token removes every pending callback and message on this handler, so nothing
		// posted earlier runs against a destroyed screen.
		own.removeCallbacksAndMessages(null);
		// Compares by identity. If investGoldHandler still holds screen A's handler, the field
		// gets a fresh Handler; if screen B has since stored its own, B's handler is returned
		// unchanged.
		return field == own ? new Handler() : field;
	}


	public static IWeiboShareAPI weiboShareAPI;
	public static IWXAPI wechatAPI;

	/**
	 * Held in memory only. setLogin sets it, a new process starts with false, and isAuther reads
	 * it.
	 */
	public boolean logined = false;
	public boolean quanxianF = true;
	public boolean loginedICBC = false;
	public String ICBCJC = "1";
	public String ICBCName = "1";

	/**
	 * Preference file that holds cookies, the first-run flag, the mobile, the password entry and
	 * the config string.
	 */
	private String cfgName = "welvenix_android";
	/**
	 * Separate file used only by setRealname. It differs from cfgRealname below, which is the key
	 * written inside it.
	 */
	private String cfgRealName = "welvenix_android_realname";
	private String cfgCookies = "save_cookies";
	private String cfgFirstRun = "is_first_run";

	/**
	 * Each guide-page name is used both as the preference file name and as the key inside it.
	 */
	private String firstYindaoSY = "is_first_shouyeyd";
	private String firstYindaoWD = "is_first_wodeyd";

	private String cfgSaveMobile = "save_mobile";
	private String cfgSavePassword = "save_password";

	private String cfgConfig = "save_config";
	private String cfgRealname = "save_realname";

	/**
	 * Also used as both file name and key, by setAuther and isAuther.
	 */
	private String authName = "auth_realname";

	/**
	 * Static maps from String keys to String arrays, shared by every screen for the life of the
	 * process.
	 */
	public static HashMap<String, String[] > allContacts= new HashMap<String, String[]>();

	public static HashMap<String, String[] > displayContacts = new HashMap<String, String[]>();

	public static HashMap<String, String[] > selectedContacts = new HashMap<String, String[]>();

	@Override
	public void onCreate() {
		super.onCreate();
		//人脸识别
		FaceDetector.init(this);
		//人脸识别end
		context = this;
		APP = this;
		PackageManager packageManager = getPackageManager();

		try {
			// If NameNotFoundException is thrown, VERSION keeps its empty default.
			VERSION = packageManager.getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Both folders are created before the disk cache below is pointed at CACHE_LOCAL. A failed
		// mkdirs is not reported.
		File dir = new File(Consts.FOLDER_LOCAL);

		if (!dir.exists()) {
			dir.mkdirs();
		}

		dir = new File(Consts.CACHE_LOCAL);

		if (!dir.exists()) {
			dir.mkdirs();
		}

		// Loading runs on five threads at priority NORM_PRIORITY - 2, which is 3. LIFO order
		// serves the most recently requested image first.
		ImageLoaderConfiguration imageLoaderConfig = new ImageLoaderConfiguration.Builder(APP).threadPriority(Thread.NORM_PRIORITY - 2)//设置线程的优先级
				.threadPoolSize(5)//线程池内加载的数量
				.denyCacheImageMultipleSizesInMemory()
				.diskCache(new UnlimitedDiscCache(new File(Consts.CACHE_LOCAL))) //不限制磁盘缓存的大小
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(50 * 1024 * 1024) //磁盘缓存大小
				.tasksProcessingOrder(QueueProcessingType.LIFO).imageDownloader(new BaseImageDownloader(APP, 5000, 30000) { // connectTimeout (5 s), readTimeout (30 s)
					// BaseImageDownloader calls this method only for http and https URIs, so file,
					// asset and drawable images are not rewritten.
					@Override
					protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
						// 与网络客户端相同：设置 welvenix.backend 时图片也从本机取
						return super.getStreamFromNetwork(SinhaPipeClient.backendUrl(imageUri), extra);
					}
				})
				.build();

		// ARGB_8888 keeps alpha and uses 4 bytes per pixel, while the other sets use RGB_565 at 2.
		// A 200x200 image therefore costs 160,000 bytes here and 80,000 elsewhere.
		imageLoaderOptionsHezuo = new DisplayImageOptions.Builder().cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.showImageForEmptyUri(R.drawable.hezuopinpai_default).showImageOnFail(R.drawable.hezuopinpai_default)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new RoundedBitmapDisplayer(20)).displayer(new FadeInBitmapDisplayer(100)).build();

		imageLoaderOptionsNew = new DisplayImageOptions.Builder().cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.showImageForEmptyUri(R.drawable.default_icon).showImageOnFail(R.drawable.default_icon)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(20)).displayer(new FadeInBitmapDisplayer(100)).build();

		// Only the main banner set also caches to disk. The others keep downloaded images in
		// memory only, because UIL's cacheOnDisk defaults to false.
		imageLoaderOptionsMainBannner = new DisplayImageOptions.Builder().cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.home_banner_default).showImageOnFail(R.drawable.home_banner_default)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(20)).displayer(new SimpleBitmapDisplayer()).build();

		imageLoaderOptionsBannner = new DisplayImageOptions.Builder().cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.showImageForEmptyUri(R.drawable.withlist_icon).showImageOnFail(R.drawable.withlist_icon)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(20)).displayer(new SimpleBitmapDisplayer()).build();

		imageLoaderOptions = new DisplayImageOptions.Builder().cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.showImageForEmptyUri(R.drawable.default_icon).showImageOnFail(R.drawable.default_icon)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(20)).displayer(new FadeInBitmapDisplayer(100)).build();

		sinhaLoaderOptions = new DisplayImageOptions.Builder().cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.showImageForEmptyUri(R.drawable.sinha_icon).showImageOnFail(R.drawable.sinha_icon)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(20)).displayer(new FadeInBitmapDisplayer(100)).build();

		avatarLoaderOptions = new DisplayImageOptions.Builder().cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.showImageForEmptyUri(R.drawable.avatar_null).showImageOnFail(R.drawable.avatar_null)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(20)).displayer(new FadeInBitmapDisplayer(100)).build();


		// getInstance returns the process-wide singleton. init must run before any display call,
		// and the option sets above apply only when passed to those calls.
		imageLoader = ImageLoader.getInstance();

		imageLoader.init(imageLoaderConfig);

		// The third argument asks the SDK to check the app signature.
		wechatAPI= WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",true);
		// The app is registered only when WeChat is installed; otherwise wechatAPI exists but
		// stays unregistered.
		if(wechatAPI.isWXAppInstalled()){
			wechatAPI.registerApp("YOUR_WECHAT_APP_ID");
		}
	}

	/**
	 * Falls back to the stored value without caching it, so each call reads preferences until
	 * setCookies runs. After Logout both sources are null.
	 */
	public String getCookies() {
		if (Welvenix.cookies != null) {
			return Welvenix.cookies;
		} else {
			SharedPreferences settings = getSharedPreferences(cfgName, MODE_PRIVATE);
			return settings.getString(cfgCookies, null);
		}
	}

	public void setCookies(String cookies) {
		Welvenix.cookies = cookies;

		SharedPreferences settings = getSharedPreferences(cfgName, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(cfgCookies, cookies);
		// commit writes to disk on the calling thread before it returns, and its boolean result is
		// ignored.
		editor.commit();
	}

	/**
	 * A missing key reads as true, so a fresh install reports a first run until setFirstRun(false)
	 * is called.
	 */
	public boolean getFirstRun() {
		SharedPreferences settings = getSharedPreferences(cfgName, MODE_PRIVATE);
		return settings.getBoolean(cfgFirstRun, true);
	}

	public void setFirstRun(boolean firstRun) {
		SharedPreferences settings = getSharedPreferences(cfgName, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(cfgFirstRun, firstRun);
		editor.commit();
	}


	/**
	 * As with the first-run flag, an unset guide flag reads as true.
	 */
	public boolean getFirstYindaoSY() {
		SharedPreferences settings = getSharedPreferences(firstYindaoSY, MODE_PRIVATE);
		return settings.getBoolean(firstYindaoSY, true);
	}

	public void setFirstYindaoSY(boolean firstSY) {
		SharedPreferences settings = getSharedPreferences(firstYindaoSY, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(firstYindaoSY, firstSY);
		editor.commit();
	}

	public boolean getFirstYindaoWD() {
		SharedPreferences settings = getSharedPreferences(firstYindaoWD, MODE_PRIVATE);
		return settings.getBoolean(firstYindaoWD, true);
	}

	public void setFirstYindaoWD(boolean firstWD) {
		SharedPreferences settings = getSharedPreferences(firstYindaoWD, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(firstYindaoWD,firstWD ) ;
		editor.commit();
	}

	/**
	 * The file and the key share one literal name, and an unset count reads as 0.
	 */
	public Integer getFirstQX() {
		SharedPreferences settings = getSharedPreferences("is_first_wodeqx", MODE_PRIVATE);
		return settings.getInt("is_first_wodeqx", 0);
	}

	public void setFirstQX(int qx) {
		SharedPreferences settings = getSharedPreferences("is_first_wodeqx", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("is_first_wodeqx",qx ) ;
		editor.commit();
	}


	public boolean getLogin() {
		return logined;
	}

	/**
	 * Stores the mobile and always removes any saved password, so getPassword returns null after
	 * any call. The login flag itself is not stored.
	 */
	public void setLogin(boolean loginOrLogout, String _mobile, String _password) {
		logined = loginOrLogout;

		SharedPreferences settings = getSharedPreferences(cfgName, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(cfgSaveMobile, _mobile);
		editor.remove(cfgSavePassword);
		editor.commit();
	}

	/**
	 * Writes under the key save_realname in the separate real-name file.
	 */
	public void setRealname(String string) {

		SharedPreferences settings = getSharedPreferences(cfgRealName, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(cfgRealname, string);
		editor.commit();
	}

	public String getMobile() {
		SharedPreferences settings = getSharedPreferences(cfgName, MODE_PRIVATE);
		return settings.getString(cfgSaveMobile, null);
	}

	public String getPassword() {
		SharedPreferences settings = getSharedPreferences(cfgName, MODE_PRIVATE);
		return settings.getString(cfgSavePassword, null);
	}

	/**
	 * Returns null until setConfig has stored a string.
	 */
	public String getConfig() {
		SharedPreferences settings = getSharedPreferences(cfgName, MODE_PRIVATE);
		return settings.getString(cfgConfig, null);
	}

	public void setConfig(final String _data) {
		SharedPreferences settings = getSharedPreferences(cfgName, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(cfgConfig, _data);
		editor.commit();
	}

	/**
	 * Clears both cookie copies and sets logined to false. SharedPreferences treats putString with
	 * null as a removal, so the saved mobile is removed too.
	 */
	public void Logout() {
		setCookies(null);
		setLogin(false, null, null);
	}

	public void setAuther(String auther) {
		SharedPreferences settings = getSharedPreferences(authName, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(authName, auther);
		editor.commit();
	}

	/**
	 * True only for a logged-in session whose stored status is exactly "1": logged in with "1"
	 * gives true, and logged in with "0" gives false. It reads logined through the static APP,
	 * which is this same object after onCreate.
	 */
	public boolean isAuther() {
		// 未保存认证状态时视为未认证
		return APP.logined && "1".equals(getSharedPreferences(authName, MODE_PRIVATE).getString(authName, null));
	}

	/**
	 * Returns true, and stores the string, when the date differs from the one last stored; returns
	 * false when it repeats. Starting from the default "0", "d1" gives true, "d1" again gives
	 * false, then "d2" gives true. Passing "0" on a fresh install gives false.
	 */
	public boolean isShowRemind(String date) {
		boolean isShow = false;

		SharedPreferences remind = getSharedPreferences("date", MODE_PRIVATE);

		if (remind.getString("date", "0").equals(date)) {
			isShow = true;
		} else {
			remind.edit().putString("date", date).commit();
		}

		return !isShow;
	}

	/**
	 * The GG and DD flags each live in a file named like their key and read false until set.
	 */
	public void setShowGG(boolean show){
		SharedPreferences gg = getSharedPreferences("GG", MODE_PRIVATE);

		SharedPreferences.Editor editor = gg.edit();
		editor.putBoolean("GG", show);
		editor.commit();
	}
	public boolean getShowGG(){
		SharedPreferences gg = getSharedPreferences("GG", MODE_PRIVATE);
		return gg.getBoolean("GG", false);
	}

	public void setShowDD(boolean show){
		SharedPreferences dd = getSharedPreferences("DD", MODE_PRIVATE);

		SharedPreferences.Editor editor = dd.edit();
		editor.putBoolean("DD", show);
		editor.commit();
	}
	public boolean getShowDD(){
		SharedPreferences dd = getSharedPreferences("DD", MODE_PRIVATE);
		return dd.getBoolean("DD", false);
	}

}
