/*
 * Gathers device and app details into one shared, lazily created object, and other code reads them
 * from its public fields. The fields stay null until collectInfo runs, which the application's
 * onCreate triggers. collectInfo draws everything from the application singleton: the telephony
 * device id, the Android ID, build and screen data, the package version name, and a channel value
 * from the manifest meta-data.
 */
package com.welretix.texttospeech;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.welretix.util.ScreenUtils;

public class DeviceInfo {
	public String platform;
	public String appVersion;
	public String systemInfo;
	public String uniqueId;
	public String channel;
	public String language;
	

	private static DeviceInfo instance;
	/**
	 * The first call creates the instance. Later calls return that same object with whatever
	 * collectInfo has filled in.
	 */
	public static DeviceInfo getInstance() {
		if(instance == null) {
			instance = new DeviceInfo();
			return instance;
		}
		return instance;
	}
	
	public void collectInfo() {
	       TelephonyManager manager = (TelephonyManager) MyApplication.getInstance()
        		.getSystemService(Context.TELEPHONY_SERVICE);
	       String deviceId = "";
	       // Any exception while reading the device id leaves deviceId empty, so uniqueId is then
	       // the Android ID alone.
	       try {
			 deviceId = manager.getDeviceId();
	       } catch (Exception exception) {
			}
		   String androidID = Secure.getString(MyApplication.getInstance().getContentResolver(), Secure.ANDROID_ID);
	       this.uniqueId = androidID + deviceId;
	       this.platform = "android";
	       this.language = "zh_hans";
		   this.appVersion = getVersionName();
		   // Joins brand, product, model and release with bars and appends the screen size as
		   // width*height, for example ending in |1080*1920.
		   this.systemInfo = android.os.Build.BRAND + "|" + android.os.Build.PRODUCT + "|" + android.os.Build.MODEL + "|" + android.os.Build.VERSION.RELEASE + "|" + ScreenUtils.getScreenWidth(MyApplication.getInstance()) + "*" + ScreenUtils.getScreenHeight(MyApplication.getInstance());
		   Log.e("test", "启动5");
		   ApplicationInfo appInfo = null;
		    try {
		    	appInfo = MyApplication.getInstance().getPackageManager()
		                .getApplicationInfo(MyApplication.getInstance().getPackageName(),
		                        PackageManager.GET_META_DATA);
		        // Reads the channel from the application's meta-data under this key. If the
		        // package lookup fails, channel stays null.
		        this.channel = appInfo.metaData.getString("UMENG_CHANNEL");
		    } catch (NameNotFoundException e) {
		        e.printStackTrace();
		    }
	}
	
	/**
	 * Returns the versionName of this app's own package, or null when the package lookup throws.
	 */
	private String getVersionName()
	{
	    // 获取packagemanager的实例
	    String version = null;
	    try {
	        PackageManager packageManager = MyApplication.getInstance().getPackageManager();
	        // 获取当前应用的包信息，从中读取版本名
	        PackageInfo packInfo = packageManager.getPackageInfo(
	        		MyApplication.getInstance().getPackageName(),
	                0);
	        version = packInfo.versionName;
	        
	        
	    } catch (NameNotFoundException e) {
	        e.printStackTrace();
	    }
	    return version;
	}
}
