/*
 * Hosts the Cocos2d-x game and ties its native bridges, billing, push, video playback and mini web
 * view to the Android activity lifecycle. Both onCreate overloads end in one private setup that
 * keeps the screen on, loads the SQLCipher libraries, starts the Litmus module and hands handlers
 * to the Cocos2dxToApp bridges. On resume it registers a USER_PRESENT receiver, starts a timer
 * that plays sounds/mute_loop.ogg every 400 ms, and resumes the engine only when the keyguard is
 * not blocking input. Pause, stop and destroy tear the timer down again. Activity results go
 * either to the Google billing plugin or to the terms-of-use callbacks.
 */
package org.cocos2dx.lib.linecocos.activity;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.Timer;
import java.util.TimerTask;

import jp.naver.android.commons.lang.StringUtils;
import jp.naver.common.android.billing.PG;
import jp.naver.common.android.billing.google.BillingManagerGooglePlugin;
import jp.naver.common.android.billing.google.GoogleConfig;
import jp.naver.common.android.notice.notification.view.BannerView;

import net.sqlcipher.database.SQLiteDatabase;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.linecocos.HostUrl;
import org.cocos2dx.lib.linecocos.LineCocosApplication;
import org.cocos2dx.lib.linecocos.activity.modules.GrowthyModule;
import org.cocos2dx.lib.linecocos.activity.modules.LitmusModule;
import org.cocos2dx.lib.linecocos.activity.modules.MiniWebviewModule;
import org.cocos2dx.lib.linecocos.billing.LCBillingManager;
import org.cocos2dx.lib.linecocos.cocos2dx.AppToCocos2dx;
import org.cocos2dx.lib.linecocos.cocos2dx.LANCocos2dxToApp;
import org.cocos2dx.lib.linecocos.cocos2dx.LoginCocos2dxToApp;
import org.cocos2dx.lib.linecocos.cocos2dx.NativeCocos2dxToApp;
import org.cocos2dx.lib.linecocos.cocos2dx.PurchaseCocos2dxToApp;
import org.cocos2dx.lib.linecocos.cocos2dx.db.DBManager;
import org.cocos2dx.lib.linecocos.cocos2dx.handler.ForceExitListener;
import org.cocos2dx.lib.linecocos.cocos2dx.handler.MiniWebviewHandler;
import org.cocos2dx.lib.linecocos.cocos2dx.handler.PlayVideoHandler;
import org.cocos2dx.lib.linecocos.cocos2dx.model.Cocos2dxRequestData;
import org.cocos2dx.lib.linecocos.push.OnlinePushReceiver;
import org.cocos2dx.lib.linecocos.push.PushController;
import org.cocos2dx.lib.linecocos.push.receiver.ScreenReceiver;
import org.cocos2dx.lib.linecocos.utils.AppVersionProvider;
import org.cocos2dx.lib.linecocos.utils.LogObjects;
import org.cocos2dx.lib.linecocos.view.ClickableVideoView;

public abstract class LineCocos2dxActivity extends Cocos2dxActivity 
implements LitmusModule.LitmusDetectListener, BannerView.BannerEventListener{

    /**
     * Extra keys under which the result Intent of the terms-of-use screen carries the game's
     * request key and value, read back in onActivityResult.
     */
    public static final String INTENT_COCOS2DX_KEY = "intent_cocos2dx_key";
    public static final String INTENT_COCOS2DX_VALUE = "intent_cocos2dx_value";
    /**
     * Request code that onActivityResult matches to report terms-of-use success or cancel to the
     * login bridge.
     */
    public static final int REQUEST_CODE_TERMS_OF_USE = 1000;

    // ScreenReceiver.java 실행시 필요한 필터
    private IntentFilter mFilter;

    // USER_PRESENT Broadcast 받기 위한 리시버
    private BroadcastReceiver mScreenReceiver;

    /**
     * Set only through the two-argument onCreate; when not null it is added to PushController
     * there and removed again in onDestroy.
     */
    protected OnlinePushReceiver mPushReceiver = null;
    /**
     * Stays null until addVideoView runs; while it is null, playVideo does nothing.
     */
    protected ClickableVideoView mVideoView = null;
    
    /**
     * Built once; the null check stops a second setup from creating another module.
     */
    protected LitmusModule mLitmusModule = null;
    protected MiniWebviewModule mMiniWebview = null;

    /**
     * Public and rebuilt on every onResume; onPause, onStop and onDestroy each cancel and null
     * both fields, so repeated teardown is harmless.
     */
    public Timer loopSoundTimer;
    public TimerTask loopSoundTask;

    /**
     * Calls Cocos2dxActivity.onCreate directly, so this class's onCreate(Bundle) override does not
     * run as well and the private setup runs once. Billing setup and push receiver registration
     * happen on this path alone.
     */
    protected void onCreate(Bundle savedInstanceState, OnlinePushReceiver pushReceiver) {
        super.onCreate(savedInstanceState);

        LCBillingManager.setupPlugin(this);

        mPushReceiver = pushReceiver;
        if (mPushReceiver != null) {
            PushController.addPushReceiver(this, mPushReceiver);
        }

        onCreate();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        onCreate();        
    }
    
    /**
     * Shared by the Litmus module and the login and LAN bridges; any of them can end the app
     * through alertAndExit.
     */
    private ForceExitListener mForceExitListener = new ForceExitListener() {
        @Override
        public void onForceExit(final String title, final String contents, final String url) {
            alertAndExit(title, contents, url);
        }
    };
    
    private void onCreate() {
        // 항상 켜짐 상태로
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Loads the native SQLCipher libraries, which must happen before any encrypted database is
        // opened.
        SQLiteDatabase.loadLibs(this);

        if (mLitmusModule == null) {
            mLitmusModule = new LitmusModule(mForceExitListener);
            mLitmusModule.setListener(this);
            mLitmusModule.onCreate(this);
        }

        initCallerModule();

        mMiniWebview = new MiniWebviewModule(this);
        
        // The native init with host settings is skipped in the local phase.
        if (!LineCocosApplication.getInstance().isLocalPhase()) {
            AppToCocos2dx.nativeNeloInit(HostUrl.getNeloAppId(), AppVersionProvider.getInstance().getAppVersion(), HostUrl.getNeloServerUrl(), HostUrl.getNeloNdkServerPort());
        }
        
        // intent filter 및 screen receiver 생성
        mFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
        // Fires when the user unlocks the device and resumes the engine and GL view that onResume
        // left paused while the keyguard was up.
        mScreenReceiver = new ScreenReceiver(new ScreenReceiver.ScreenListener() {
            @Override
            public void onScreen() {
                LogObjects.MAIN_LOG.debug("RESUME!!!!!");
                
                Cocos2dxHelper.onResume();
                if (mGLSurfaceView != null) {
                    mGLSurfaceView.onResume();
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
    
    private void initCallerModule() {
        new PlayVideoHandler() {
            
            @Override
            public void onPlayVideo(String videoFileName) {
                playVideo(videoFileName);
            }
            
            @Override
            public void onPlayVideo(String videoFileName, int x, int y, int width, int height) {
                playVideo(videoFileName, x, y, width, height);
            }
        };
        
        // Each callback forwards to mMiniWebview and does nothing while it is null.
        MiniWebviewHandler webviewHandler = new MiniWebviewHandler () {
            
            @Override
            public void onAddWebview(String html, int x, int y, int width, int height,
                    boolean isHD, boolean nonScrolling) {
                if (mMiniWebview != null) {
                    mMiniWebview.add(html, x, y, width, height, isHD, nonScrolling);
                }
            }

            @Override
            public void onRemoveWebview() {
                if (mMiniWebview != null) {
                    mMiniWebview.remove();
                }
            }

            @Override
            public void onShowWebview() {
                if (mMiniWebview != null) {
                    mMiniWebview.show();
                }
            }

            @Override
            public void onShowWebview(String html, int x, int y, int width, int height,
                    boolean isHD) {
                if (mMiniWebview != null) {
                    mMiniWebview.show(html, x, y, width, height, isHD);
                }
            }

            @Override
            public void onHideWebview() {
                if (mMiniWebview != null) {
                    mMiniWebview.hide();
                }
            }
        };
        
        // Hands the web view handler to the native bridge; the force-exit listener goes to the
        // login and LAN bridges.
        NativeCocos2dxToApp.initWithActivity(this, null, webviewHandler);
        LoginCocos2dxToApp.initWithActivity(this, mForceExitListener);
        PurchaseCocos2dxToApp.initWithActivity(this);
        LANCocos2dxToApp.init(mForceExitListener);
    }

    @Override
    protected void onResume() {
        LogObjects.MAIN_LOG.warn("onResume!!!!!!!!!!");

        super.onResume();

        if (mLitmusModule != null) {
            mLitmusModule.onResume();
        }
        
        // A failure to register is logged instead of ending onResume early.
        try {
            // Screen receiver 등록
            registerReceiver(mScreenReceiver, mFilter);
        } catch (Exception e) {
            LogObjects.MAIN_LOG.error(e.getMessage(), e);
        }

        // A TimerTask cannot be scheduled again once it has been scheduled or cancelled, so both
        // branches build a new one on every resume.
        if(loopSoundTask != null){
            loopSoundTask.cancel();

            loopSoundTask = new TimerTask() {
                @Override
                public void run() {
                    Cocos2dxHelper.playEffect("sounds/mute_loop.ogg", false, 0, 0);
                }
            };
        }
        else{
            loopSoundTask = new TimerTask() {
                @Override
                public void run() {
                    Cocos2dxHelper.playEffect("sounds/mute_loop.ogg", false, 0, 0);
                }
            };
        }

        // A cancelled Timer rejects new tasks, so an old one is cancelled and replaced.
        if(loopSoundTimer == null){
            loopSoundTimer = new Timer();
        }
        else{
            loopSoundTimer.cancel();
            loopSoundTimer = new Timer();
        }

        if(loopSoundTask != null && loopSoundTimer != null) {
            LogObjects.MAIN_LOG.debug("Loop sound start!!!!!");
            // The task runs at once and then every 400 ms on the timer's own background thread.
            loopSoundTimer.schedule(loopSoundTask, 0, 400);
        }

        // While the lock screen restricts input, the engine resume and the Growthy service start
        // are skipped; ScreenReceiver resumes the engine later but does not start the service.
        KeyguardManager km = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
        if(!km.inKeyguardRestrictedInputMode()) {
            Cocos2dxHelper.onResume();
            if (mGLSurfaceView != null)
                mGLSurfaceView.onResume();
            
            GrowthyModule.getInstance().startService();
        }
    }


    @Override
    protected void onPause() {
        LogObjects.MAIN_LOG.warn("onPause!!!!!!!!!!");

        // unregisterReceiver throws if the receiver is not registered; the error is logged so that
        // pause still completes.
        try {
            // Screen receiver 해제
            unregisterReceiver(mScreenReceiver);
        } catch (Exception e) {
            LogObjects.MAIN_LOG.error(e.getMessage(), e);
        }

        if(loopSoundTimer != null){
            loopSoundTimer.cancel();
            loopSoundTimer = null;
            LogObjects.MAIN_LOG.debug("Loop sound stop!!!!!");
        }

        if(loopSoundTask != null){
            loopSoundTask.cancel();
            loopSoundTask = null;
        }
        
        // The parent pause runs only after the receiver and the sound timer are stopped.
        super.onPause();

    }

    @Override
    protected void onStop() {
        // Pairs with startService in onResume.
        GrowthyModule.getInstance().stopService();
        
        if(loopSoundTimer != null){
            loopSoundTimer.cancel();
            loopSoundTimer = null;
            LogObjects.MAIN_LOG.debug("Loop sound stop!!!!!");
        }

        if(loopSoundTask != null){
            loopSoundTask.cancel();
            loopSoundTask = null;
        }

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Databases are purged and the billing plugin disposed before the parent destroy runs.
        DBManager.getInstance().purgeAllDatabase();

        LCBillingManager.disposePlugin();

        if (mPushReceiver != null) {
            PushController.removePushReceiver(this, mPushReceiver);
        }

        if(loopSoundTimer != null){
            loopSoundTimer.cancel();
            loopSoundTimer = null;
            LogObjects.MAIN_LOG.debug("Loop sound stop!!!!!");
        }

        if(loopSoundTask != null){
            loopSoundTask.cancel();
            loopSoundTask = null;
        }

        super.onDestroy();
    }

    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The purchase code is checked first, so the billing plugin gets its result even when data
        // is null.
        if (requestCode == GoogleConfig.requestCodePurchase) {
            BillingManagerGooglePlugin plugin = (BillingManagerGooglePlugin) PG.GOOGLE.getPlugin();
            plugin.handleActivityResult(requestCode, resultCode, data);
        }
        else if(data != null) {
            // The extras carry the key and value of the game's request. A result code other than
            // OK or CANCELED is ignored.
            if (requestCode == REQUEST_CODE_TERMS_OF_USE) {
                final String requestKey = data.getStringExtra(LineCocos2dxActivity.INTENT_COCOS2DX_KEY);
                final String requestValue = data.getStringExtra(LineCocos2dxActivity.INTENT_COCOS2DX_VALUE);
                // A result code other than OK or CANCELED sends nothing back.
                if (resultCode == RESULT_OK) {
                    LoginCocos2dxToApp.termsOfUseSuccess(new Cocos2dxRequestData(requestKey, requestValue));
                }
                else if (resultCode == RESULT_CANCELED) {
                    LoginCocos2dxToApp.termsOfUseCancel(new Cocos2dxRequestData(requestKey, requestValue));
                }
            }
        }
        else {
            // For any request code other than the purchase code, a null data Intent is reported as
            // a terms-of-use cancel with an empty key and value.
            LoginCocos2dxToApp.termsOfUseCancel(new Cocos2dxRequestData("", ""));
        }
    }

    /**
     * Must run before playVideo can show anything; the view is stacked above the GL surface and
     * starts hidden.
     */
    protected void addVideoView() {
        FrameLayout contentView = (FrameLayout)findViewById(android.R.id.content);
        mVideoView = new ClickableVideoView(this);
        mVideoView.setZOrderOnTop(true);
        mVideoView.setVisibility(View.GONE);
        mVideoView.setVideoViewListener(new ClickableVideoView.VideoViewListener() {
            
            @Override
            public void onClickCallback() {
                // Clicking stops playback early; both callbacks hide the view and send the same
                // VideoPlaybackFinished response with 2 to the engine.
                mVideoView.stopPlayback();
                mVideoView.setVisibility(View.GONE);
                AppToCocos2dx.nativeResponse("VideoPlaybackFinished", "", 2);
            }
            
            @Override
            public void onCompletionCallback() {
                mVideoView.setVisibility(View.GONE);
                AppToCocos2dx.nativeResponse("VideoPlaybackFinished", "", 2);
            }
            
        });
        contentView.addView(mVideoView);
    }

    /**
     * Width and height of -1 equal MATCH_PARENT, so the video fills the content frame from the
     * top-left corner.
     */
    protected void playVideo(String videoName) {
        playVideo(videoName, 0, 0, -1, -1);
    }

    protected void playVideo(final String videoName, final int x, final int y, final int width, final int height) {
        // Posted to the UI thread because layout and visibility changes must be made there.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mVideoView != null) {
                    int videoWidth = width;
                    int videoHeight = height;
                    // Positive sizes and offsets are doubled; for example x=10, y=20, width=100,
                    // height=50 gives margins 20 and 40 and a 200 by 100 view, while -1 stays -1
                    // and still means MATCH_PARENT.
                    if (width > 0) {
                        videoWidth = width*2;
                    }
                    if (height > 0) {
                        videoHeight = height*2;
                    }
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(videoWidth, videoHeight);
                    lp.setMargins(x*2, y*2, 0, 0);
                    mVideoView.setLayoutParams(lp);

                    mVideoView.setVisibility(View.VISIBLE);
                    mVideoView.setVideoPath(videoName);
                    mVideoView.start();
                }
            }
        });
    }

    /**
     * Shows a dialog that cannot be cancelled; its only way out is OK, which always ends the
     * process.
     */
    protected void alertAndExit(final String title, final String content, final String url) {
        final Context context = this.getContext();
        runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // A blank url skips the browser; the transition animation is turned off
                        // before the process is ended.
                        if (!StringUtils.isBlank(url)) {
                            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(browse);
                            overridePendingTransition(0, 0); 
                        }
                        Cocos2dxHelper.terminateProcess();
                    }
                })
                .create()
                .show();
            }
        });
    }
}
