/*
 * Runs security checks through the LitmusLine library off the UI thread. onCreate stores the
 * context and starts initialization on a new thread. There the integrity and BlueStacks checks run
 * and the init result code is read: success enables the checks, 0 schedules up to three timed
 * LitmusUpdate attempts, and -1 or three failed updates may force an exit. Once the library is
 * ready, a root check is posted to the handler, whose reply starts a cheat check, so the two
 * always run in that order and run again on each resume. Game info set before that point is
 * buffered in static fields and applied when initialization or an update succeeds.
 */
package org.cocos2dx.lib.linecocos.activity.modules;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.linecorp.LGSTAGE.R;
import com.linecorp.mobilesec.litmus.IntegrityCheckError;
import com.linecorp.mobilesec.litmus.LitmusLine;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.linecocos.cocos2dx.handler.ForceExitListener;
import org.cocos2dx.lib.linecocos.utils.LCPrefUtil;
import org.cocos2dx.lib.linecocos.utils.WeakRefHandler;

public class LitmusModule implements LineCocos2dxModule, WeakRefHandler.WeakRefHandlerMessage {
    public static final String TAG = LitmusModule.class.getName();

	public interface LitmusDetectListener {
		void onDetectRooting();
		void onDetectCheating();
		void onDetectModified();
		void onDetectBluestacks();
	}

	/**
	 * Caps both the number of timer-driven update attempts and the number of failed replies that
	 * leads to the force-exit check.
	 */
	private static final int MAX_UPDATE_CHECK = 3;
	private static final int UPDATE_DELAY_IN_MS = 5000;
	/**
	 * With a 5 s delay and a 5 s period, the attempts fire at about 5, 10 and 15 s after
	 * scheduling; later ticks do nothing.
	 */
	private static final int UPDATE_PERIOD_IN_MS = 5000;

	private static long FUNC_LOG_OPT = 1|2|4|8|16|32|64;

	private LitmusLine mLitmus;
	private LitmusDetectListener mDetectListener;

	/**
	 * Static so the static setGameInfo can tell whether the library is ready; it is written from
	 * background threads.
	 */
	private static boolean		mIsLitmusInitSuccess = false;
	/**
	 * Set only at the start of initLitmusAsync and never cleared, so onResume starts at most one
	 * initialization per instance.
	 */
	private boolean				mIsInitializingStarted = false;
	private static Context 		mContext = null; 

	private static boolean		mIsGameInfoIsWaitingForSetting = false;
	private static String		mGameUserId = "";
	private static String		mGameUDID = "";
	private static String		mGameVersion = "";

	/**
	 * Receives the asynchronous results of CheckRoot and CheckGameCheat, which arrive in
	 * handleMessage.
	 */
	private WeakRefHandler mHandler = new WeakRefHandler(this);

	/**
	 * Counts attempts started by the timer, while retryLitmusUpdateReplyCnt counts LitmusUpdate
	 * calls that have finished; only the reply count is reset when the timer is created.
	 */
	private int retryLitmusUpdateCnt = 0;
	private int retryLitmusUpdateReplyCnt = 0;
	private Timer mRetryTimer = null;

	private ForceExitListener mForceExitListener;
	
	public LitmusModule() {
	}

	public LitmusModule(ForceExitListener forceListener) {
		mLitmus = new LitmusLine();

		mForceExitListener = forceListener;
	}

	@Override
	public void onCreate(Context context) {
		mContext = context;
		initLitmusAsync(mContext);
	}

	@Override
	public void onResume() {
		// Before success, a resume starts initialization only if none was ever started; after
		// success, it reruns the root check and then the cheat check.
		if (mIsLitmusInitSuccess == false) {
			if (mIsInitializingStarted == false) {
				initLitmusAsync(mContext);
			}
		} else {
			detectRootingAsync();
		}
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onDestroy() {
	}

	public void setListener(LitmusDetectListener listener) {
		mDetectListener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 11000: {
			// cheat check result
			Bundle litmusResult = msg.getData().getBundle(LitmusLine.LITMUS_KEY);
			// A non-null bundle under LITMUS_KEY counts as a detection; a missing bundle means
			// nothing was reported.
			if (litmusResult != null) {
				mDetectListener.onDetectCheating();
			}
			break;
		}
		case 11001:
			// root check result, followed by the cheat check
	           if (msg.getData().getBoolean(LitmusLine.LITMUS_KEY)) {
	            	mDetectListener.onDetectRooting();
	            }

	            // The cheat check runs after every root result, whether or not rooting was found.
	            detectCheatingAsync();
			break;
		}
	}

	private void initLitmusAsync(final Context context) {
		mIsInitializingStarted = true;

        Thread thread = new Thread(new Runnable() {
            public void run() {
            	mIsLitmusInitSuccess = initLitmus(context);

            	if( mIsLitmusInitSuccess) {
                    detectRootingAsync();
            	}
            }
        });
        thread.start();
	}

	private boolean	initLitmus(Context context) {
 		boolean result = false;

		try {
			int litmusResult = mLitmus.LitmusInit(context);
			// LitmusInit has already run at this point; if the integrity check fails, the init
			// code is ignored and result stays false, so no root check follows.
			if (checkIntegrity() == false) {
			    mDetectListener.onDetectModified();
			} else {
				if(mLitmus.CheckBlueStacks() == true) {
				    mDetectListener.onDetectBluestacks();
				}
	
				// For example, a code of 1 takes this branch; only 0 and -1 are treated specially.
				if (litmusResult != 0 && litmusResult != -1) {
					
					LitmusLine.setFuncLogOpt(FUNC_LOG_OPT);
	
					if( mIsGameInfoIsWaitingForSetting) {
						setGameInfoToLitmus(mGameUserId, mGameUDID, mGameVersion);
						mIsGameInfoIsWaitingForSetting = false;
					}
					result = true;
					// Persisted so that forceExitIfNeverSucceed never exits on this device once
					// any initialization has succeeded.
					LCPrefUtil.getInstance().putBoolean("_LITMUS_HAS_UPDATED",true);
				} else if (litmusResult == 0) {
					/**
					 * The library is not initialized. Please call
					 * LitmusUpdate() to initialize the library.
					 */
					if (retryLitmusUpdateCnt == 0 && mRetryTimer == null) {
						TimerTask task = new TimerTask() {
				            @Override
				            public void run() {
				            	if (retryLitmusUpdateCnt < MAX_UPDATE_CHECK) {
				            		retryLitmusUpdateCnt++;
			                        asyncUpdateLitmus();
				            	}
				            }			
				        };
				        retryLitmusUpdateReplyCnt = 0;
			            mRetryTimer = new Timer();
			            mRetryTimer.schedule(task, UPDATE_DELAY_IN_MS, UPDATE_PERIOD_IN_MS);
					}
				}  else if (litmusResult == -1) {
					forceExitIfNeverSucceed();
				}
			}
		} catch (Throwable e) {
			// Any error or exception drops the LitmusLine reference and reports failure.
			mLitmus = null;
			result = false;
		}

		return result;
	}

	public void asyncUpdateLitmus() {

        Thread thread = new Thread(new Runnable() {
            public void run() {
            	// Skips the work when an earlier attempt already succeeded, for example a timer
            	// tick that fires after success.
            	if (mIsLitmusInitSuccess == false) {
                	int litmusUpdateResult = mLitmus.LitmusUpdate(mContext);
                	retryLitmusUpdateReplyCnt++;
                	// Only 2 counts as ready; any other value counts toward the failure limit.
                	if (litmusUpdateResult == 2) {
				        // library is ready to use
                		if(mIsGameInfoIsWaitingForSetting) {
							setGameInfoToLitmus(mGameUserId, mGameUDID, mGameVersion);
							mIsGameInfoIsWaitingForSetting = false;
						}
				        LitmusLine.setFuncLogOpt(FUNC_LOG_OPT);
            	        stopRetryTimer();
						mIsLitmusInitSuccess = true;
		               	detectRootingAsync();
		            } else {
		            	// For example, three replies that are not 2 bring the reply count to 3,
		            	// which stops the timer and runs the force-exit check.
		            	if (retryLitmusUpdateReplyCnt >= MAX_UPDATE_CHECK && mIsLitmusInitSuccess == false) {
		            		// library initialization failure
		            		stopRetryTimer();
	        				forceExitIfNeverSucceed();
		                }
		            }
                }
            }
        });
        thread.start();
    }

	private void detectRootingAsync() {
		mLitmus.CheckRoot(mHandler);
	}

	private void detectCheatingAsync() {
		mLitmus.CheckGameCheat(mHandler);
	}

	private void forceExitIfNeverSucceed() {
		// Exits only if the stored flag shows that no initialization ever succeeded, so a code of
		// -1 on a device that once succeeded keeps the game running.
		boolean bUpdated = LCPrefUtil.getInstance().getBoolean("_LITMUS_HAS_UPDATED",false);
		if( !bUpdated && mForceExitListener!= null){
			mForceExitListener.onForceExit(
					mContext.getString(R.string.cheating_popup_title),
					mContext.getString(R.string.security_update_error), null);
		}
	}

	/**
	 * Synchronized because several update threads and the success path can call it at the same
	 * time.
	 */
	synchronized private void stopRetryTimer() {
		if (mRetryTimer != null) {
			mRetryTimer.cancel();
			mRetryTimer.purge();
			mRetryTimer = null;
    	}
	}

	/**
	 * Before the library is ready, only the latest values are kept; they are applied once by
	 * whichever path succeeds first.
	 */
	public static void setGameInfo(String mid, String appId, String version) {
		if (mIsLitmusInitSuccess) {
			setGameInfoToLitmus(mid, appId, version);
		} else {
			mGameUserId = mid;
			mGameUDID = appId;
			mGameVersion = version;
			mIsGameInfoIsWaitingForSetting = true;
		}
	}

	private static void setGameInfoToLitmus(String mid, String appId, String version) {
		// The user id needs a context and is skipped without one, while the UDID and version are
		// still set.
		if (mContext != null) {
			LitmusLine.setGameUserID(mContext, mid);
		}
        LitmusLine.setGameUDID(appId);
        LitmusLine.setGameVersion(version);
	}

	private boolean checkIntegrity() {
		boolean result = true;

		try {
			if( mLitmus != null ) {
				// CheckIntegrity signals failure by throwing IntegrityCheckError, so a normal
				// return means the check passed; a null library counts as failure.
				mLitmus.CheckIntegrity();
			} else {
				result = false;
			}
		} catch(IntegrityCheckError ice) {
			result = false;
		}

		return result;
	}
}
