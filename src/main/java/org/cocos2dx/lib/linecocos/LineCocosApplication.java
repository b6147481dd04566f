/*
 * Android Application subclass that starts the app's shared services and gives the rest of the
 * program static access to itself and its context. The constructor stores the instance, and
 * onCreate then works in a fixed order: read the market id from the manifest, load the app
 * configuration, turn a LOCAL phase into BETA while remembering it, initialise the SDK and,
 * outside local, NeloLog, then build the cache, cookie sync and billing, and configure the notice
 * boards last. It also offers a helper that plays a notification sound from assets and a probe for
 * a damaged WebView cache database.
 */
package org.cocos2dx.lib.linecocos;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.webkit.CookieSyncManager;

import com.nhncorp.nelo2.android.NeloLog;

import java.util.HashMap;

import jp.line.android.sdk.LineSdkContextManager;
import jp.naver.android.commons.AppConfig;
import jp.naver.android.commons.AppConfigLoader;
import jp.naver.android.commons.lang.Phase;
import jp.naver.common.android.notice.LineNotice;
import jp.naver.common.android.notice.LineNoticeConfig;
import jp.naver.common.android.notice.board.model.BoardInfo;
import jp.naver.common.android.notice.model.LineNoticeDomain;
import jp.naver.common.android.notice.res.NoticeLanguage;

import org.cocos2dx.lib.linecocos.billing.LCBillingManager;
import org.cocos2dx.lib.linecocos.cache.FileCacheManager;
import org.cocos2dx.lib.linecocos.utils.AppVersionProvider;
import org.cocos2dx.lib.linecocos.utils.LanguageUtil;
import org.cocos2dx.lib.linecocos.utils.LogObjects;
import org.cocos2dx.lib.linecocos.utils.NationUtil;

public class LineCocosApplication extends Application {
    private static LineCocosApplication instance;
    private boolean m_bLocal;

    private FileCacheManager mCacheManager;
    private String mMarketId;

    /**
     * Runs when the framework creates the Application; before then getInstance returns null and
     * getContext throws a NullPointerException.
     */
    public LineCocosApplication() {
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mMarketId = initMarketId();

        AppConfigLoader.initAppConfig();

        // The phase is rewritten before the later steps read it, so HostUrl and the rest of
        // startup resolve beta settings while isLocalPhase still reports the original LOCAL phase.
        if (AppConfig.getPhase() == Phase.LOCAL) {
            m_bLocal = true;
            AppConfig.setPhase(Phase.BETA);
        }

        LineSdkContextManager.initialize(this);

        if (!m_bLocal) {
            NeloLog.init(this, HostUrl.getNeloServerUrl(), HostUrl.getNeloServerPort(), HostUrl.getNeloAppId(), AppVersionProvider.getInstance().getAppVersion());
        }

        // cache
        try {
            // Each service below is started in its own try, so a failure is logged and reported
            // without stopping the later steps; if this one fails, getCacheManager returns null.
            mCacheManager = new FileCacheManager(this);
        } catch (Throwable e) {
            LogObjects.MAIN_LOG.error(e.getMessage(), e);
            NeloLog.warn("cache", "FileCacheManager init error", "LineCocosApplication.onCreate()");
        }

        // cookie
        try {
            CookieSyncManager.createInstance(getContext());
        } catch (Throwable e) {
            LogObjects.MAIN_LOG.error(e.getMessage(), e);
            NeloLog.warn("cookie", "CookieSyncManager init error", "LineCocosApplication.onCreate()");
        }

        //課金
        try{
            LCBillingManager.initShop(this);
        } catch (Throwable e){
            LogObjects.MAIN_LOG.error(e.getMessage(), e);
            NeloLog.warn("billing", "LCBillingManager init error", "LineCocosApplication.onCreate()");
        }

        initNotice();
    }

    public static LineCocosApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public FileCacheManager getCacheManager() {
        return mCacheManager;
    }

    @SuppressWarnings("deprecation")
    private String initMarketId() {

        String marketId = "";
        try {
            // A missing meta-data bundle makes the getString call throw, and the catch turns that
            // into an empty market id, just as an unreplaced placeholder is emptied below.
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(),PackageManager.GET_META_DATA);
            if (ai != null) {
                marketId = ai.metaData.getString(AppSetting.ANDROID_MANIFEST_MARKET_ID_KEY);
            }

            // ビルド時に置換されていない場合は空にする
            if (AppSetting.ANDROID_MANIFEST_MARKET_ID_DEFAULT_VALUE.equals(marketId)) {
                marketId = "";
            }
        } catch (Exception e) {
            marketId = "";
        }

        return marketId;
    }

    @SuppressWarnings("deprecation")
    private void initNotice() {
        // Called last from onCreate, after any phase rewrite, so the valid user host taken from
        // HostUrl.getHostDomain matches the phase actually in use.
        LineNotice.init(this);
        LineNoticeConfig.setDebug(AppSetting.LAN_DEBUG);
        LineNoticeConfig.setAppId(AppSetting.LAN_APP_ID);
        LineNoticeConfig.setDomain(LineNoticeDomain.LINE3RD);
        LineNoticeConfig.setLanguage(LanguageUtil.getLanguageUseSavedLang(getContext()));
        LineNoticeConfig.setDefaultLanguage(AppSetting.LAN_DEFAULT_LANGUAGE);
        LineNoticeConfig.setCountry(NationUtil.getNationCode());
        LineNoticeConfig.setMarketCode(AppSetting.LAN_MARKET_CODE);
        LineNoticeConfig.setIsNewly(false);
        LineNoticeConfig.setExtras(new HashMap<>());

        // register the API host as a valid user host
        LineNoticeConfig.addValidUserHost(HostUrl.getHostDomain());

        // 3 boards
        BoardInfo noticeInfo = new BoardInfo();
        noticeInfo.category = "notice";
        noticeInfo.headerTitle= NoticeLanguage.getString("board_title_notice");
        LineNoticeConfig.setBoardInfo(noticeInfo);

        BoardInfo helpInfo = new BoardInfo();
        helpInfo.category = "help";
        helpInfo.headerTitle= NoticeLanguage.getString("board_title_help");
        LineNoticeConfig.setBoardInfo(helpInfo);

        BoardInfo termsInfo = new BoardInfo();
        termsInfo.category = "terms";
        termsInfo.headerTitle= NoticeLanguage.getString("board_title_terms_service");
        LineNoticeConfig.setBoardInfo(termsInfo);
    }

    public void playNotiFxSound(String fileName) {
        MediaPlayer mp = null;
        try {
            // If the asset cannot be opened, mp is still null and the catch only logs.
            final AssetFileDescriptor afd = getAssets().openFd(fileName);
            mp = new MediaPlayer();
            mp.reset();
            // Plays on the notification stream, once, and is released when done. Any failure,
            // including a missing asset, is only logged.
            mp.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            mp.setLooping(false);
            try {
                mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                // The descriptor is closed as soon as setDataSource returns, whether or not it
                // succeeded; MediaPlayer does not need it after that call.
                afd.close();
            }
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    // Frees the player once playback ends, since no reference to it is kept
                    // elsewhere.
                    player.release();
                }
            });

            // prepare is synchronous, so the asset is ready before start; a failure in either
            // jumps to the catch, which releases the player.
            mp.prepare();
            mp.start();
        } catch (Throwable e) {
            if (mp != null) {
                mp.release();
            }
            LogObjects.MAIN_LOG.error("can't play effect fileName : "+fileName);
        }

    }
    /**
     * Returns false only when the cache database opens; a thrown error or a null database counts
     * as corrupt. openOrCreateDatabase creates the file when it is absent, so a missing database
     * is not reported as corrupt.
     */
    public static final boolean webViewIsProbablyCorrupt(Context context) {
        // the WebView cache database cannot be opened when it is corrupt
        try {
            SQLiteDatabase cacheDb = context.openOrCreateDatabase("webviewCache.db", 0, null);
            if (cacheDb != null) {
                cacheDb.close();
                return false;
            }
        } catch (Throwable t) {
            LogObjects.CACHE_LOG.warn(t.getMessage(), t);
        }

        return true;
    }

    /**
     * The only way to tell a LOCAL build after onCreate, because AppConfig then reports BETA.
     */
    public boolean isLocalPhase() {
        return m_bLocal;
    }

    public String getMarketId() {
        return mMarketId;
    }

}
