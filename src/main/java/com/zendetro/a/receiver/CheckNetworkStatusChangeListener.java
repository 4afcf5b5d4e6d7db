package com.zendetro.a.receiver;

/**
 * 网络状态监听器接口
 */
public interface CheckNetworkStatusChangeListener {
	/**
	 * 网络连接类型
	 */
	enum Status {
		/**
		 * 没网
		 */
		TYPE_UN_NETWORK, 
		/**
		 * wifi
		 */
		TYPE_WIFI, 
		/**
		 * gprs
		 */
		TYPE_MOBILE
	}

	/**
	 * 监听事件方法
	 * @param status
	 */
	void onEvent(Status status);
}
