/*
 * Native entry points through which Java hands login and payment results to native code.
 */
package com.GalraVio.sdk;

public class JniCallback {
	public static native void nativeLoginResultCallback(int iResult, String userId, String userName);
	public static native void nativePayCallback(int iResult, String productId, String orderId, String result);
}
