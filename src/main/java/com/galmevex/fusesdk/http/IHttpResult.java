package com.galmevex.fusesdk.http;

/**
 * HTTP请求的结果接口，服务端传过来的结果都会通过这个接口来获取
 */
public interface IHttpResult {

	/**
	 * HTTP请求结果
	 * 
	 * @param args
	 *            状态结果、请求标识（用于根据不同请求作不同的业务判断）、要传的参数
	 */
	public void result(Object... args);
}
