/*
 * Holds one shared GrowthyManager behind a lazily created singleton. createInstance must run
 * first, because it builds the manager with a guest or LINE login type. After that, startService
 * and stopService start and stop the manager, and onDestroy stops it too.
 */
package org.cocos2dx.lib.linecocos.activity.modules;

import android.content.Context;

import com.linecorp.common.android.growthy.GrowthyManager;

import org.cocos2dx.lib.linecocos.utils.LogObjects;

public class GrowthyModule implements LineCocos2dxModule {
	private static GrowthyModule mInstance;
	/**
	 * Static, so the manager is shared no matter which instance calls start or stop; getInstance
	 * never creates it.
	 */
	private static GrowthyManager mGrowthyManager;

	private GrowthyModule() {
	}

	public static void createInstance(Context context, String gameId, boolean isGuest) {
		try {
			mGrowthyManager = GrowthyManager.getInstance(context, gameId, isGuest ? GrowthyManager.LoginType.GUEST_LOGIN : GrowthyManager.LoginType.LINE_LOGIN);

			LogObjects.GROWTHY_LOG.debug("GROWTHY create!");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static GrowthyModule getInstance() {
		if( mInstance == null ) {
			mInstance = new GrowthyModule();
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
		if( mGrowthyManager != null ) {
			mGrowthyManager.start();
			LogObjects.GROWTHY_LOG.debug("GROWTHY start!");
		}
	}

	public void stopService() {
		if( mGrowthyManager != null ) {
			mGrowthyManager.stop();
			LogObjects.GROWTHY_LOG.debug("GROWTHY stop!");
		}
	}
}
