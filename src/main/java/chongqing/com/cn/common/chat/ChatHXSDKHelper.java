/*
 * Eager singleton that decides chat login state from the stored chat credentials.
 */
package chongqing.com.cn.common.chat;

import chongqing.com.cn.WuerbaApplication;
import chongqing.com.cn.common.util.SharedPreferencesKeeper;

public class ChatHXSDKHelper {
	private static final ChatHXSDKHelper instance = new ChatHXSDKHelper();

	public static ChatHXSDKHelper getInstance() {
		return instance;
	}

	/** 保存过聊天账号（WuerbaApplication.setUserName / setPassword）即为已登录 */
	public boolean isLogined() {
		// Needs WuerbaApplication.onCreate to have run; keys never written read as "", so a fresh
		// install counts as logged out.
		WuerbaApplication app = WuerbaApplication.getInstance();
		return !"".equals(SharedPreferencesKeeper.readInfomation(app, 31))
				&& !"".equals(SharedPreferencesKeeper.readInfomation(app, 32));
	}
}
