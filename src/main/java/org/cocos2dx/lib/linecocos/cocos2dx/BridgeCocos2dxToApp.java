/*
 * Routes requests from the Cocos2d-x side to app-side handler classes, chosen by a caller-type
 * string and a method name. request posts the work to the main looper and maps the caller type to
 * a return flag. One of the request* helpers then finds a public method taking two Strings on the
 * matching handler class and invokes it statically with key and param. Reflection failures are
 * answered through AppToCocos2dx.nativeResponse under the same key, as an error JSON string with
 * that flag, while an unknown caller type is only logged.
 */
package org.cocos2dx.lib.linecocos.cocos2dx;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2dx.lib.linecocos.utils.LogObjects;

public class BridgeCocos2dxToApp {

	/**
	 * These strings are matched case-sensitively with equals; each picks one handler class below
	 * and, through getReturnFlag, the flag sent with error responses.
	 */
	private final static String CALLER_TYPE_DATABASE = "DATABASE";
	private final static String CALLER_TYPE_NATIVE = "NATIVE";
	private final static String CALLER_TYPE_PURCHASE = "PURCHASE";
	private final static String CALLER_TYPE_RESOURCE = "RESOURCE";
	private final static String CALLER_TYPE_LOGIN = "LOGIN";
	private final static String CALLER_TYPE_LAN = "LAN";
	private final static String CALLER_TYPE_NELO = "NELO";

	public static void request(final String key, final String param,
			final String callerType, final String methodName) {
		// The Runnable runs on the main thread whatever thread calls request, and request returns
		// before it runs, so results come back only through nativeResponse.
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				// The flag is worked out first so that every catch below can report errors with
				// the same flag the handler family uses.
				final int retFlag = getReturnFlag(callerType);

				// An unknown type, such as "db" in lower case, is only logged, so the caller
				// receives no response for this key.
				if (retFlag == -1) {
					LogObjects.COCOS2DX_TO_APP_LOG
							.error("Wrong callerType : " + callerType);
				} else {
					try {
						// These seven branches cover the same seven types getReturnFlag accepts,
						// so once retFlag is not -1 exactly one branch runs.
						if (callerType.equals(CALLER_TYPE_DATABASE)) {
							requestDatabase(key, param, methodName);
						} else if (callerType.equals(CALLER_TYPE_NATIVE)) {
							requestNative(key, param, methodName);
						} else if (callerType.equals(CALLER_TYPE_PURCHASE)) {
							requestPurchase(key, param, methodName);
						} else if (callerType.equals(CALLER_TYPE_RESOURCE)) {
							requestResource(key, param, methodName);
						} else if (callerType.equals(CALLER_TYPE_LOGIN)) {
							requestLogin(key, param, methodName);
						} else if (callerType.equals(CALLER_TYPE_LAN)) {
							requestLAN(key, param, methodName);
						} else if (callerType.equals(CALLER_TYPE_NELO)) {
							requestNelo(key, param, methodName);
						}
					} catch (SecurityException e) {
						e.printStackTrace();
						// Each catch sends the exception class name, " : " and its message as the
						// error text, so the Cocos2d-x side can see which reflection step failed.
						AppToCocos2dx.nativeResponse(key,
								NativeJsonResponseGenerator
										.getErrJsonString("SecurityException : "
												+ e.getMessage()), retFlag);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
						AppToCocos2dx.nativeResponse(
								key,
								NativeJsonResponseGenerator
										.getErrJsonString("IllegalArgumentException : "
												+ e.getMessage()), retFlag);
					} catch (NoSuchMethodException e) {
						// Raised when the chosen class has no public method of that name with two
						// String parameters, for example a typo in methodName.
						e.printStackTrace();
						AppToCocos2dx.nativeResponse(key,
								NativeJsonResponseGenerator
										.getErrJsonString("NoSuchMethodException : "
												+ e.getMessage()), retFlag);
					} catch (IllegalAccessException e) {
						e.printStackTrace();
						AppToCocos2dx.nativeResponse(key,
								NativeJsonResponseGenerator
										.getErrJsonString("IllegalAccessException : "
												+ e.getMessage()), retFlag);
					} catch (InvocationTargetException e) {
						e.printStackTrace();
						// The message used is the InvocationTargetException's own, not that of the
						// exception the handler method threw.
						AppToCocos2dx.nativeResponse(key,
								NativeJsonResponseGenerator
										.getErrJsonString("InvocationTargetException : "
												+ e.getMessage()), retFlag);
					}
				}

			};
		});
	}

	// Returns the callback flag for the caller type, or -1 if the type is unknown.
	private static int getReturnFlag(String callerType) {
		// DATABASE, NATIVE and LAN give 0; PURCHASE, RESOURCE, LOGIN and NELO give 1. For example
		// "LOGIN" yields 1 and "LAN" yields 0.
		if (callerType.equals(CALLER_TYPE_DATABASE)
				|| callerType.equals(CALLER_TYPE_NATIVE)
				|| callerType.equals(CALLER_TYPE_LAN)) {
			return 0;

		} else if (callerType.equals(CALLER_TYPE_PURCHASE)
				|| callerType.equals(CALLER_TYPE_RESOURCE)
				|| callerType.equals(CALLER_TYPE_LOGIN)
				|| callerType.equals(CALLER_TYPE_NELO)) {
			return 1;

		} else {
			return -1;
		}
	}

	private static void requestDatabase(String key, String param,
			String methodName) throws SecurityException,
			NoSuchMethodException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException {

		// getMethod finds only public methods with exactly the parameter types (String, String);
		// with methodName "select" this resolves DBCocos2dxToApp.select(String, String).
		Method method = DBCocos2dxToApp.class.getMethod(methodName,
				new Class[] { String.class, String.class });
		// The Class object is passed as the receiver, which reflection ignores for a static
		// method; a non-static target makes invoke throw IllegalArgumentException, which request
		// reports.
		method.invoke(DBCocos2dxToApp.class, key, param);
	}

	private static void requestNative(String key, String param,
			String methodName) throws SecurityException,
			NoSuchMethodException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException {

		// Same lookup and static call as requestDatabase, against NativeCocos2dxToApp.
		Method method = NativeCocos2dxToApp.class.getMethod(methodName,
				new Class[] { String.class, String.class });
		method.invoke(NativeCocos2dxToApp.class, key, param);
	}

	private static void requestPurchase(String key, String param,
			String methodName) throws SecurityException,
			NoSuchMethodException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException {

		Method method = PurchaseCocos2dxToApp.class.getMethod(methodName,
				new Class[] { String.class, String.class });
		method.invoke(PurchaseCocos2dxToApp.class, key, param);
	}

	private static void requestResource(String key, String param,
			String methodName) throws SecurityException,
			NoSuchMethodException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException {

		Method method = ResourceCocos2dxToApp.class.getMethod(methodName,
				new Class[] { String.class, String.class });
		method.invoke(ResourceCocos2dxToApp.class, key, param);
	}

	private static void requestLogin(String key, String param,
			String methodName) throws SecurityException,
			NoSuchMethodException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException {

		// Same lookup and static call as requestDatabase, against LoginCocos2dxToApp.
		Method method = LoginCocos2dxToApp.class.getMethod(methodName,
				new Class[] { String.class, String.class });
		method.invoke(LoginCocos2dxToApp.class, key, param);
	}

	private static void requestLAN(String key, String param, String methodName)
			throws SecurityException, NoSuchMethodException,
			IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {

		Method method = LANCocos2dxToApp.class.getMethod(methodName,
				new Class[] { String.class, String.class });
		method.invoke(LANCocos2dxToApp.class, key, param);
	}

	private static void requestNelo(String key, String param, String methodName)
			throws SecurityException, NoSuchMethodException,
			IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {

		// Same lookup and static call as requestDatabase, against NeloCocos2dxToApp; its errors
		// are reported with flag 1.
		Method method = NeloCocos2dxToApp.class.getMethod(methodName,
				new Class[] { String.class, String.class });
		method.invoke(NeloCocos2dxToApp.class, key, param);
	}
}
