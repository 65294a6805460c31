/*
 * Sets up process-wide SDKs when the application starts. MiCommplatform is initialised with app
 * credentials and landscape orientation. The SIM type from SmsHelper.initSIm then decides between
 * loading the megjb native library and starting the Utils SDK, whose result listener only logs.
 */
package com.torrenia.icecrush2.mi;

import android.app.Application;
import android.util.Log;

import com.unicom.dcLoader.Utils;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.ScreenOrientation;

public class CmgameApplication extends Application {
	
	@Override
	public void onCreate() {
		super.onCreate();
		MiAppInfo appInfo = new MiAppInfo();
		appInfo.setAppId("YOUR_MI_APP_ID");
		appInfo.setAppKey("YOUR_MI_APP_KEY");
		appInfo.setOrientation(ScreenOrientation.horizontal);
		MiCommplatform.Init(this,appInfo);
		
		// Any other SIM type initialises neither branch.
		if(SmsHelper.initSIm(this)==SmsHelper.SIM_YIDONG) {
			System.loadLibrary("megjb");
		}else if(SmsHelper.initSIm(this)==SmsHelper.SIM_LIANTONG) {
			Utils.getInstances().initSDK(this, new Utils.UnipayPayResultListener() {
				@Override
				public void PayResult(String transactionid, int resultCode, int resultCodeMsg, String aes) {
					Log.e("jamie", "initSDK " + resultCode + " " + aes);
				}});
		}
	}

}
