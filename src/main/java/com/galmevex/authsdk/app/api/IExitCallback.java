/*
 * Callback interface with a single no-argument method, exitSuc.
 */
package com.galmevex.authsdk.app.api;

/**
 * 退出回调
 */
public interface IExitCallback {

	void exitSuc();
}
