/*
 * Defines the single callback delivered once an exit request succeeds.
 */
package com.galmevex.fusesdk;

public interface IExitResult {

	/**
	 * 退出成功
	 * cp需要自己在此实现退出游戏动作
	 *
	 */
	public void exitSuc();

}
