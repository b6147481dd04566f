/*
 * Receives push service callbacks. A successful registration sends the device token to the service
 * server and broadcasts the event, reporting true only if neither step throws; registration errors
 * and unregistration are only logged. A received message is dropped if blank; otherwise,
 * non-release builds append it to a daily log file in an external folder before it is broadcast to
 * push listeners.
 */
package com.linecorp.LGSTAGE;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.naver.android.commons.AppConfig;
import jp.naver.android.commons.lang.Phase;
import jp.naver.android.commons.lang.StringUtils;

import org.cocos2dx.lib.linecocos.LineCocosApplication;
import org.cocos2dx.lib.linecocos.push.OfflinePushRegistrationManager;
import org.cocos2dx.lib.linecocos.push.PushController;
import org.cocos2dx.lib.linecocos.push.core.AbstractPushReceiver;
import org.cocos2dx.lib.linecocos.utils.DeviceUUIDUtil;
import org.cocos2dx.lib.linecocos.utils.FileUtils;
import org.cocos2dx.lib.linecocos.utils.LogObjects;

public class NPushIntentService extends AbstractPushReceiver {
	
	/**
	 * @param context
	 * @param registrationId 푸시서버에 등록 성공한 device token.
	 **/
	@Override
	public boolean onPushRegistratered(Context context, String registrationId) {
		LogObjects.PUSH_LOG.debug("onPushRegistratered(): " + registrationId);
		// Stays false if either call throws; the exception is printed and swallowed, and a failed
		// server registration skips the broadcast.
		boolean result = false;
		
		// Registers the device token with the service server, then notifies listeners.
		try {
			OfflinePushRegistrationManager.registerToServiceServer(registrationId);
			PushController.broadcastRegisteredEvent(context, registrationId);
			
			result = true;
		} catch (Exception e) { 
			e.printStackTrace();
		}
		
		return result;
	}

	@Override
	public void onPushRegistrationError(Context context, String errorMessage) {
		LogObjects.PUSH_LOG.debug("onPushRegistrationError(): " + errorMessage);
	}

	@Override
	public void onPushUnRegistratered(Context context, String oldDeviceToken) {
		LogObjects.PUSH_LOG.debug("onPushUnRegistratered(): " + oldDeviceToken);
	}

	/**
	 * 
	 * @param context
	 * @param intent
	 * @param message
	 * <p>
	 * 푸시 서버로부터 수신받은 커스텀 푸시 메시지.
	 * Non-release builds also write it to the push log; then it is broadcast to the listeners.
	 */
	@Override
	public void onPushReceivePush(Context context, Intent intent, String message) {
		LogObjects.PUSH_LOG.debug("onPushReceivePush(): " + message);
		// Messages that StringUtils.isBlank accepts are only logged and never broadcast.
		if (StringUtils.isBlank(message)) {
			LogObjects.PUSH_LOG.debug("message was blank or empty ....");

		} else {
			if (AppConfig.getPhase() != Phase.RELEASE) {
				writePushLog(message);
			}
			PushController.broadcastPushMessageToListeners(context, message);
		}
	}
	
	/**
	 * Write Push log.
	 * @param message 
	 */
	private void writePushLog(String message) {
		LogObjects.PUSH_LOG.debug("try write pushLog  message: " + message);
		long startTime = System.currentTimeMillis();
		// A null folder skips writing entirely.
		File folder = FileUtils.getExternalFolder(LineCocosApplication.getContext(), "pushlog");
		if(folder != null) {
			FileOutputStream fos = null;
			try {
		        Date date = new Date(startTime);
		        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		        String strDate = dateFormat.format(date);
				// Opened in append mode with the yyyy-MM-dd date in the name, so each day's
				// messages collect in one file.
				fos = new FileOutputStream(folder.getAbsolutePath() + "/push_" + strDate + ".log", true);
				// One tab-separated line per message: full date string, message, device UUID.
				String data = date.toString() + "\t" + message + "\t" + DeviceUUIDUtil.getInstance().getDeviceUUID() + "\n";
				fos.write(data.getBytes());  
			} catch (Exception ee) {
			} finally {
				// Closed in finally, so the stream is released even when writing fails; close
				// errors are ignored.
				if(fos != null) {
					try {fos.close();} catch (Exception e) {}
				}
			}
		}
	}

}
