/*
 * Supplies a lazily created singleton for the module lifecycle. createInstance stores the context
 * and builds a corporation code from the app phase. The start and stop calls, including the one
 * from onDestroy, have no body.
 */
package org.cocos2dx.lib.linecocos.activity.modules;

import android.content.Context;

import jp.naver.android.commons.AppConfig;

public class SCCModule implements LineCocos2dxModule {
	@SuppressWarnings("unused")
	private static SCCModule mInstance;

	@SuppressWarnings("unused")
	private boolean mStarted = false;
	@SuppressWarnings("unused")
	private static Context mContext;

	private SCCModule() {
	}

	public static void createInstance( Context context, String line_id , boolean loginType ) {
		mContext = context;
		String corporationCode = "LGSTAGE_ANDROID";

		// RC, BETA and ALPHA add a matching suffix, for example LGSTAGE_ANDROID_BETA; any other
		// phase keeps the base code.
		switch( AppConfig.getPhase() ) {
			case RC:
				corporationCode += "_RC";
				break;
			case BETA:
				corporationCode += "_BETA";
				break;
			case ALPHA:
				corporationCode += "_ALPHA";
				break;
			default:
				break;
		}
	}

	public static SCCModule getInstance() {
		if( mInstance == null ) {
			mInstance = new SCCModule();
		}
		return mInstance;
	}

	@Override
	public void onCreate(Context context) {
	}
	
	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onDestroy() {
		stopService();
	}

	public void startService() {
	}

	public void stopService() {
	}
}
