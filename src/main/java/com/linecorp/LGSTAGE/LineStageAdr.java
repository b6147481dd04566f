/*
 * Main game activity: a static block loads the native game library, and onCreate hands an online
 * push receiver to the base activity, then sets up the notice library. That setup registers the
 * notice board screen, adds a hidden bottom banner and installs a listener that shows banners,
 * forwards app links to native code and ends the process on move-to-back. Online pushes are shown
 * by the notification helper, which is also told when the activity pauses. Cheating and
 * modification detection show an exit alert, then pause the GL surface a second later.
 */
package com.linecorp.LGSTAGE;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.linecorp.LGSTAGE.LAN.LANNoticeBoardActivity;
import com.linecorp.LGSTAGE.push.view.OnlinePushShowingHelper;

import jp.naver.common.android.notice.AbstractLineNoticeListener;
import jp.naver.common.android.notice.LineNotice;
import jp.naver.common.android.notice.LineNoticeConfig;
import jp.naver.common.android.notice.notification.model.NotificationData;
import jp.naver.common.android.notice.notification.view.BannerView;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.linecocos.activity.LineCocos2dxActivity;
import org.cocos2dx.lib.linecocos.cocos2dx.AppToCocos2dx;
import org.cocos2dx.lib.linecocos.push.OnlinePushReceiver;

public class LineStageAdr extends LineCocos2dxActivity {
	private OnlinePushShowingHelper notificationHelper = new OnlinePushShowingHelper();
	/**
	 * Static and assigned only in initBannerView; the notice listener's onShowBanner dereferences
	 * it.
	 */
	public static BannerView banner;

	// Shows incoming online pushes as an in-app notification view.
	private OnlinePushReceiver pushReceiver = new OnlinePushReceiver() {
		@Override
		public void onReceivePush(String pushMessage) {
			notificationHelper.showNotificationView(LineStageAdr.this, pushMessage);
		}

		@Override
		public void onDeviceRegistered(String pushToken) {
		}
	};

	static {
		try {
			System.loadLibrary("game");
		} catch (ExceptionInInitializerError e) {
		}
	}
	
	/**
	 * Passes the online push receiver to LineCocos2dxActivity so it can handle incoming pushes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, pushReceiver);
		initLAN();
	}
	
	private void initLAN() {
		LineNoticeConfig.setBoardActivity(LANNoticeBoardActivity.class);
		// Runs before the listener is installed, so banner is not null when onShowBanner arrives.
		initBannerView();
		
		LineNotice.setNoticeListener(new AbstractLineNoticeListener() {
			public void onShowBanner(NotificationData data) {
				banner.showBanner(data);
			}
			
			public void onReceiveAppLink(String link) {
				AppToCocos2dx.nativeResponse("LC_LAN_LINK_CALLBACK", link, 2);
			}
			
			public void onMoveTaskToBack() {
				Cocos2dxHelper.terminateProcess();
			}
		});
	}
	
	private void initBannerView() {
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		float scale = getResources().getDisplayMetrics().density;
		
		// Converts 320 by 70 dp to pixels, with +0.5 rounding to nearest: density 1.5 gives 480.5
		// -> 480 wide and 105.5 -> 105 high, replacing the MATCH_PARENT values.
		param.width = (int) (320 * (scale) + 0.5f);
		param.height = (int) (70 * (scale) + 0.5f);
		param.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		
		banner = new BannerView(this);		
		banner.setLayoutParams(param);
		banner.setVisibility(View.GONE);
		// Banner link clicks come back to onBannerLink in this activity.
		banner.setOnBannerEventListener(this);
		
		// The activity's content FrameLayout, so the banner sits over the game view at bottom
		// centre.
		FrameLayout layout = (FrameLayout)LineStageAdr.this.findViewById(android.R.id.content);			
		layout.addView(banner);
	}

    @Override
	protected void onResume() {
    	super.onResume();
	}
    
	@Override
	protected void onPause() {
		super.onPause();
		notificationHelper.pause(this);
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
    @Override
    public void onDetectRooting() {
    }

    @Override
    public void onDetectCheating() {
    	alertAndExit(
    			getString(R.string.cheating_popup_title),
    			getString(R.string.cheating_popup_desc),
    			"");
    	// Posted on the main looper, so the GL surface pauses 1000 ms after the alert is requested
    	// rather than immediately.
    	Handler h = new Handler(Looper.getMainLooper());
    	h.postDelayed(new Runnable() {
			@Override
			public void run() {
				LineStageAdr.this.mGLSurfaceView.onPause();
			}
		}, 1000);
    }

    @Override
    public void onDetectModified() {
    	alertAndExit(
    			getString(R.string.cheating_popup_title),
    			getString(R.string.cheating_popup_modified),
    			"");
    	Handler h = new Handler(Looper.getMainLooper());
    	h.postDelayed(new Runnable() {
			@Override
			public void run() {
				LineStageAdr.this.mGLSurfaceView.onPause();
			}
		}, 1000);
    }

    @Override
    public void onDetectBluestacks() {
    }

	@Override
	public void onBannerLink(String link) {
		Toast.makeText(this, link, Toast.LENGTH_SHORT).show();
		
	}
}
